package de.torrino.dxf.model.java2d.rich;

import java.awt.geom.AffineTransform;

/**
 * Walks a tree of {@link RichShape}s: groups push a frame with their transformation, color and
 * layer, and leaves are added with the properties of the frames around them.
 */
public interface RichShapeCollector {
    /**
     * @param rs             the shape whose color, layer and entity are inherited by its children
     * @param frameTransform the transformation of the children; null for none
     */
    void pushFrame(RichShape rs, AffineTransform frameTransform);

    void popFrame();

    void addShape(AbstractBasicRichShape shape);
}
