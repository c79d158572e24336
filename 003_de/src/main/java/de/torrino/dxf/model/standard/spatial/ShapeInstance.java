/*
 * Pairs a MipmapImage context with a shape, the transform that places it, and a scale that
 * getContext passes to the context's withAlpha. All fields except the cached outline are final.
 * transformed, scaled and atLevel return a new instance, or this one unchanged, and never modify
 * it. draw hands the alpha-adjusted context, the transform and the shape to the context's
 * drawTransformed, and getOutline gives the transformed bounds of the shape's points.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import unnamed.AffineMatrix2D;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.MipmapImage;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform;
import unnamed.Transform2;

/**
 * A type of shape that represents an instance of another shape.
 */
public final class ShapeInstance {
    /**
     * Context object of this shape.
     */
    private final MipmapImage context;
    /**
     * A reference to the shape.
     */
    private final Shape shape;
    /**
     * A transformation that transforms this instance to its final position.
     */
    private final Transform2 transform;
    /**
     * Lazily calculated bounds of the transformed shape.
     */
    private Bounds cachedOutline;
    /**
     * Factor handed to the context's withAlpha; it is 1 for instances made through the public
     * constructors.
     */
    private final float scale;
    /**
     * Fixed matrix built from the context's height when the instance is created; later transforms
     * do not change it.
     */
    private final Transform matrix;

    private ShapeInstance(ShapeInstance src, int level, float ratio) {
        // Only the context changes, to its level-scaled form; shape, transform and scale are
        // carried over.
        this.context = src.context.scaledTo(level);
        this.shape = src.shape;
        this.transform = src.transform;
        this.scale = ratio;
        this.matrix = new AffineMatrix2D(1d, 0d, 0d, 0d, -1d, src.getContext().getHeight());
    }

    public ShapeInstance(MipmapImage context, Transform2 transform) {
        // When no shape is given, the context's own bounds serve as the shape.
        this(context, context.getBounds(), transform, 1f);
    }

    private ShapeInstance(MipmapImage context, Transform2 transform, float scale) {
        this(context, context.getBounds(), transform, scale);
    }

    public ShapeInstance(MipmapImage context, Shape shape, Transform2 transform) {
        this(context, shape, transform, 1f);
    }

    private ShapeInstance(MipmapImage context, Shape shape, Transform2 transform, float scale) {
        this.context = context;
        this.shape = shape;
        this.transform = transform;
        this.scale = scale;
        this.matrix = new AffineMatrix2D(1d, 0d, 0d, 0d, -1d, context.getHeight());
    }

    public final ShapeInstance atLevel(int level) {
        return new ShapeInstance(this, level, this.scale);
    }

    /**
     * Returns the context, scaled by the scale of this instance.
     *
     * @return the scaled context
     */
    public final MipmapImage getContext() {
        return this.context.withAlpha(this.scale);
    }

    /**
     * Returns a reference to the shape.
     *
     * @return the underlying shape
     */
    public final Shape getShape() {
        return this.shape;
    }

    /**
     * Returns the transform that is applied to this shape instance.
     *
     * @return the transform instance
     */
    public final Transform2 getTransform() {
        return this.transform;
    }

    /**
     * @return the outline of the shape instance
     */
    public final synchronized Bounds getOutline() {
        // Computed on first use and then kept. Shape and transform are final, so the box stays
        // valid, and synchronized keeps concurrent first calls from building it twice.
        if (this.cachedOutline == null) {
            final BoundingBox box = new BoundingBox();
            final double[] coords = new double[6];
            final Point33 point = new Point33();
            final PathIterator pi = this.shape.getPathIterator(null);
            while (!pi.isDone()) {
                // collect all transformed control points
                switch (pi.currentSegment(coords)) {
                    // By falling through, cubic segments include all three points and quadratic
                    // ones two, so the box covers control points as well as end points and can be
                    // larger than the curve itself.
                    case PathIterator.SEG_CUBICTO:
                        point.setLocation(coords[4], coords[5], 0.0);
                        this.transform.transformInPlace(point);
                        box.includePoint(point);
                        // fall through
                    case PathIterator.SEG_QUADTO:
                        point.setLocation(coords[2], coords[3], 0.0);
                        this.transform.transformInPlace(point);
                        box.includePoint(point);
                        // fall through
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        point.setLocation(coords[0], coords[1], 0.0);
                        this.transform.transformInPlace(point);
                        box.includePoint(point);
                        break;
                    // Close segments carry no coordinates and add nothing; an empty path leaves
                    // the box empty.
                    default:
                        break;
                }
                pi.next();
            }
            this.cachedOutline = box;
        }
        return this.cachedOutline;
    }

    public final ShapeInstance transformed(Transform2 transform) {
        // The given transform is concatenated with the current one; context, shape and scale are
        // kept.
        return new ShapeInstance(this.context, this.shape, transform.concatenate(this.transform), this.scale);
    }

    public final ShapeInstance scaled(float additionalScale) {
        // Factors of 1 or more return this instance unchanged, and negative factors clamp to 0.
        // Other factors multiply in, e.g. scale 1 then 0.5 gives 0.5, and 0.5 again gives 0.25.
        if (additionalScale >= 1f) {
            return this;
        }
        if (additionalScale < 0f) {
            additionalScale = 0f;
        }
        return new ShapeInstance(this.context, this.shape, this.transform, this.scale * additionalScale);
    }

    public final Shape2 getRenderable() {
        // Built from the context's bounds, not the stored shape, with the instance transform.
        return new Shape2(this.context.getBounds(), this.transform);
    }

    public final Transform getMatrix() {
        return this.matrix;
    }

    public final void draw(Graphics2D gi, boolean clipEnabled) {
        getContext().drawTransformed(gi, this.transform, this.shape, clipEnabled);
    }
}
