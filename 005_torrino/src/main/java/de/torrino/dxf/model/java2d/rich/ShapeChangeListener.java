package de.torrino.dxf.model.java2d.rich;

/**
 * Interface for objects who are interested in changes in a shape.
 */
public interface ShapeChangeListener
{
    /**
     * Will be called by a non-leaf RichShape in order
     * to signal one of its children has changed.
     * The child is passed as an argument to allow for
     * more specific reporting.
     *
     * @param shape The shape that changed.
     */
    void shapeChanged(RichShape shape);
}
