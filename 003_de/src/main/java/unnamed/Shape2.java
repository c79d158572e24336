package unnamed;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A shape in its own coordinates, the transform that places it, and whether it is filled
 * or only outlined. Instances are immutable: transforming gives a new instance.
 */
public final class Shape2 {
    private final Shape shape;
    private final Transform2 transform;
    private final boolean filled;

    public Shape2(final Shape shape) {
        this(shape, Transform2.IDENTITY, false);
    }

    public Shape2(final Shape shape, final boolean filled) {
        this(shape, Transform2.IDENTITY, filled);
    }

    public Shape2(final Shape shape, final Transform2 transform) {
        this(shape, transform, false);
    }

    public Shape2(final Shape shape, final Transform2 transform, final boolean filled) {
        this.shape = shape;
        this.transform = transform;
        this.filled = filled;
    }

    /**
     * The shape in its own coordinates; getTransform places it.
     */
    public Shape getShape() {
        return shape;
    }

    public Transform2 getTransform() {
        return transform;
    }

    public boolean isFilled() {
        return filled;
    }

    /**
     * The same shape placed by the given transform after its own one: renderers draw getShape()
     * as it is, so the result holds the placed shape.
     */
    public Shape2 transformed(final Transform2 outer) {
        return new Shape2(Areas.newPath(shape, outer.concatenate(transform)), filled);
    }

    /**
     * The bounds of the placed shape: the corners of the shape's own bounds, transformed.
     */
    public BoundingBox getCurve() {
        final BoundingBox box = new BoundingBox();
        final Rectangle2D r = shape.getBounds2D();
        box.add(transform.transformPoint(new Point33(r.getMinX(), r.getMinY(), 0.0)));
        box.add(transform.transformPoint(new Point33(r.getMaxX(), r.getMinY(), 0.0)));
        box.add(transform.transformPoint(new Point33(r.getMaxX(), r.getMaxY(), 0.0)));
        box.add(transform.transformPoint(new Point33(r.getMinX(), r.getMaxY(), 0.0)));
        return box;
    }
}
