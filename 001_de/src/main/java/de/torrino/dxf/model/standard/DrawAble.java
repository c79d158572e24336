package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfLAYER;

/**
 * An object of a model, drawn with the layer, color and line style of its entity.
 */
public interface DrawAble {
    void setLayer(DxfLAYER layer);

    /**
     * @param color the DXF color index; 0 is BYBLOCK, 256 BYLAYER
     */
    void setColorIndex(short color);

    void setLineStyleName(String lineStyleName);
}
