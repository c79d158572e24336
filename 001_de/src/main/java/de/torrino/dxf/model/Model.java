package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

/**
 * A model built from a DXF file, to be shown by a view.
 */
public interface Model {
    /** The file the model was built from; may be null. */
    DxfFile getDxfFile();

    /** The layer of objects that have none of their own. */
    DxfLAYER getDefaultLayer();

    /** The layers of the model. */
    DxfLAYER[] getLayers();
}
