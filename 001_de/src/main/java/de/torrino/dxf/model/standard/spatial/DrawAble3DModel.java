package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.AbstractBaseModel;

/**
 * Abstract root class for Models based on DrawAble trees.
 */
public abstract class DrawAble3DModel extends AbstractBaseModel implements SpatialModel {
    /**
     * Stays null until a subclass calls setDrawableRootNode.
     */
    private DrawSet3D drawAbleRoot;

    /**
     * Creates a new Model from a DXF file.
     * @param file the DXF file to convert
     */
    public DrawAble3DModel(DxfFile file) {
        super(file);
    }

    /**
     * Install the root node.
     * @param drawSet the set of all drawable entities/objects
     */
    protected void setDrawableRootNode(DrawSet3D drawSet) {
        // Until this is called, getDrawAbleRoot returns null.
        drawAbleRoot = drawSet;
    }

    /**
     * Returns the root of our DrawAbles
     * @return the root DrawAble
     */
    public DrawSet3D getDrawAbleRoot() {
        return drawAbleRoot;
    }
}
