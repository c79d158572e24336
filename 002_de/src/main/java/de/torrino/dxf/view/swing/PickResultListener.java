package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.PropertyCollector;

/**
 * An interface to implement for a listener of the pick result panel.
 */
public interface PickResultListener {
    /**
     * Process the given pick information
     * @param source the source file
     * @param props database with additional properties of the pick
     */
    public void accept (DxfFile source, PropertyCollector props);
}
