/*
 * Pick result node carrying a 2D drawable; getDrawable returns that same object, so code working
 * with the general node type reaches the 2D element.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.dxf.model.standard.PickResultNode;

import java.util.Collection;

public class PickResultNode2D extends PickResultNode {
    private AbstractDrawAble2D drawable2D;

    public PickResultNode2D(AbstractDrawAble2D drawable2D, Collection c) {
        super(c);
        this.drawable2D = drawable2D;
    }


    public PickResultNode2D(AbstractDrawAble2D drawable2D) {
        this.drawable2D = drawable2D;
    }


    public AbstractDrawAble2D getDrawable2D() {
        return drawable2D;
    }


    @Override
    public AbstractDrawAble getDrawable() {
        return getDrawable2D();
    }
}
