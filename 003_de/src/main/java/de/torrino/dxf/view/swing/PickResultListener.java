/*
 * Receives the document and the selected property source; the panel may pass null for both.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.PropertyContributor;

public interface PickResultListener {
    void onUpdate(DxfFile source, PropertyContributor selected);
}
