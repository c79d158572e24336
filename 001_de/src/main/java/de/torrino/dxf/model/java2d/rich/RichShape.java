package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.LayeredObject;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * This is a shape that may contain further data for a better visualisation
 *
 */

public interface RichShape extends LayeredObject, DrawableShape, ShapeChangeListener {
    /**
     * @return the color of this group
     */
    Color getColor();

    /**
     * @return the entity
     */
    DxfEntity getEntity();

    /**
     * @return if the next level contains child shapes
     */
    boolean isLeaf();

    /**
     * Create a transformed version of this shape.
     *
     * @param transformation the transformation a apply
     * @return the transformed RichShape
     */
    RichShape createTransformedCopy(AffineTransform transformation);
    
    /**
     * Pass all children to the given collector.
     * If this object is no in itself constructed out of children,
     * it must simply pass itself back to the collector
     * @param collector the collector to add to
     */
    void collectTo(RichShapeCollector collector);

    /**
     * Adjust the sizes of this shape to the minimum.
     */
    void minimizeMemoryUsage();

    /**
     * @return <code>getBounds2D</code> if the layer of this shape is visible or if it has no layer,
     * <code>null</code> otherwise
     */
    Rectangle2D getVisibleBounds();
}
