package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfFile;

import java.util.Collection;

/**
 * The root of the objects picked in the model of one file.
 */
public class PickResultFileNode extends PickResultNode {
    private final DxfFile dxfFile;

    public PickResultFileNode(DxfFile dxfFile, Collection subNodes) {
        super(subNodes);
        this.dxfFile = dxfFile;
    }

    public DxfFile getDxfFile() {
        return dxfFile;
    }

    /** The file node has no drawable of its own. */
    public AbstractDrawAble getDrawable() {
        return null;
    }
}
