/*
 * Ties a picked 3D drawable into the pick result tree; getDrawable returns the same object as
 * getDrawable3D, so code that only knows PickResultNode still reaches the 3D element.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.dxf.model.standard.PickResultNode;

import java.util.Collection;

/**
 * A picked 3D drawable, with the picked nodes below it.
 */
public class PickResultNode3D extends PickResultNode {
    /**
     * Fixed at construction; neither constructor checks it for null.
     */
    private final AbstractDrawAble3D drawable3D;

    public PickResultNode3D(AbstractDrawAble3D drawable3D, Collection subNodes) {
        super(subNodes);
        this.drawable3D = drawable3D;
    }

    public PickResultNode3D(AbstractDrawAble3D drawable3D) {
        this.drawable3D = drawable3D;
    }

    public AbstractDrawAble3D getDrawable3D() {
        return drawable3D;
    }

    public AbstractDrawAble getDrawable() {
        return getDrawable3D();
    }
}
