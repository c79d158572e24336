/*
 * Holds an image with the shape it is clipped to, the transform placing it and an alpha factor,
 * and derives new instances instead of changing itself. subShape downscales the image, transformed
 * combines a further transform and scaled lowers the alpha. getGeometry applies the alpha on each
 * call, and draw paints that result through the transform, clipped to the shape. getOutline
 * computes the transformed bounding box of the shape once and caches it.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.MipmapImage;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A {@code Drawable} combines an image geometry with a clip shape and a transform.
 * <p>
 * {@code Drawable}s are immutable.
 * </p>
 */
public final class Drawable {

    private final MipmapImage geometry;

    private final Shape shape;
    private final Transform2 transform;

    // outline is lazily initialized
    private Bounds outline;

    // alpha factor applied to the geometry
    private final float scale;

    // used to create filtered versions
    private Drawable(final Drawable d, final int filterFactor, final float scale) {
        // The image is downscaled by filterFactor while shape and transform are shared; the alpha
        // passed in replaces the source's, and subShape passes the current one.
        this.geometry = d.geometry.downscaled(filterFactor);
        this.shape = d.shape; // same shape
        this.transform = d.transform; // same transform
        this.scale = scale;
    }

    public Drawable(
            final MipmapImage geometry, final Transform2 transform) {

        // With no shape given, the image's own bounds serve as the clip shape, and alpha starts at
        // 1.
        this(geometry, geometry.getBounds(), transform, 1);
    }

    // internal use only
    // used to create scaled versions
    private Drawable(
            final MipmapImage geometry,
            final Transform2 transform,
            final float scale) {

        this(geometry, geometry.getBounds(), transform, scale);
    }

    public Drawable(final MipmapImage geometry, final Shape shape, final Transform2 transform) {
        this(geometry, shape, transform, 1);
    }

    private Drawable(
            final MipmapImage geometry,
            final Shape shape,
            final Transform2 transform,
            final float alpha) {

        this.geometry = geometry;
        this.shape = shape;
        this.transform = transform;
        this.scale = alpha;
    }

    public final Drawable subShape(final int factor) {
        return new Drawable(this, factor, scale);
    }

    /**
     * Alpha is applied on each call, so the stored image keeps full opacity and repeated scaling
     * only multiplies the factor.
     */
    public final MipmapImage getGeometry() {
        return geometry.withAlpha(scale);
    }

    public final Shape getShape() {
        return shape;
    }

    public final Transform2 getTransform() {
        return transform;
    }

    /**
     * Synchronized so concurrent callers build and store the cached box once.
     */
    public final synchronized Bounds getOutline() {
        if (outline == null) {
            final Shape s = shape;
            final BoundingBox b = new BoundingBox();
            final double[] coords = new double[6];
            final Point33 point = new Point33();
            final PathIterator pi = s.getPathIterator(null);
            while (!pi.isDone()) {
                // The cases fall through: a cubic segment adds its end point and both control
                // points, a quad adds two points, a move or line adds one and close adds none, so
                // the box covers every control point in transformed space.
                switch (pi.currentSegment(coords)) {
                    case PathIterator.SEG_CUBICTO:
                        point.setXYZ(coords[4], coords[5], 0);
                        transform.transformInPlace(point);
                        b.add(point);
                    case PathIterator.SEG_QUADTO:
                        point.setXYZ(coords[2], coords[3], 0);
                        transform.transformInPlace(point);
                        b.add(point);
                    case PathIterator.SEG_LINETO:
                    case PathIterator.SEG_MOVETO:
                        point.setXYZ(coords[0], coords[1], 0);
                        transform.transformInPlace(point);
                        b.add(point);
                    case PathIterator.SEG_CLOSE:
                }
                pi.next();
            }
            this.outline = b;
        }
        return outline;
    }

    public final Drawable transformed(final Transform2 m) {
        // The new instance takes the image's bounds as its clip shape, keeps the alpha, and holds
        // m combined with the stored transform through concatenate.
        return new Drawable(geometry, m.concatenate(transform), scale);
    }

    public final Drawable scaled(float factor) {
        // Factors of 1 or more return this instance, so alpha can only drop; negative factors
        // clamp to 0. Example: alpha 0.5 scaled by 0.4 gives 0.2.
        if (factor >= 1) {
            return this;
        }
        factor = Math.max(0, factor);
        return new Drawable(geometry, transform, factor * scale);
    }

    public final Shape2 toPath() {
        return new Shape2(geometry.getBounds(), transform);
    }

    public final void draw(final Graphics2D p) {
        getGeometry().draw(p, transform, shape);
    }

}
