package de.torrino.dxf.file;

/**
 * An object that lies on a layer.
 */
public interface LayeredObject {
    /** The layer; may be null. */
    DxfLAYER getLayer();
}
