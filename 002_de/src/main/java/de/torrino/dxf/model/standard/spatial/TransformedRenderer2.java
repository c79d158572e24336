package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.measure.PhysicalLength;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Extents;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;

/**
 * Hands every call to the painter along with a fixed transform. Shapes are the exception: they are
 * transformed here before drawing.
 */
public final class TransformedRenderer2
        implements Renderer {

    private final Painter target;
    private final Matrix4 transform;

    public TransformedRenderer2(final Painter target, final Matrix4 transform) {
        this(target, transform, null);
    }
    private TransformedRenderer2(final Painter target, final Matrix4 transform, final PhysicalLength hack) {
        this.target = target;
        this.transform = transform;
    }

    @Override
    public final void drawLine(final Point3D p1, final Point3D p2, final Color effective, final double weight) {
        target.drawLine(p1, p2, transform, effective, weight);
    }
    @Override
    public final void drawPolyline(final Point3D[] points, final int max, final Color effective, final double weight, final DrawMode mode) {
        target.drawPolygon(points, max, transform, effective, weight, mode);
    }
    @Override
    public final void drawShape(final ShapeData shape, final Color effective, final double weight) {
        target.drawShape(shape.transformed(transform), effective, weight);
    }
    @Override
    public final void drawEntity(final Drawable entity) {
        target.drawPattern(entity, transform);
    }
    @Override
    public final void flush() {
        target.beginGroup();
    }
    @Override
    public final void finish() {
        target.endGroup();
    }

    @Override
    public final ClipResult checkExtent(final Extents bounds, final Matrix4 matrix) {
        // The caller's matrix is multiplied by this renderer's transform before the painter tests
        // the bounds.
        return (target.clipVisible(matrix.multiply(transform), bounds))
               ? ClipState.CLIPPED
               : ClipState.VISIBLE;
    }

    @Override
    public final Matrix4 getTransform() {
        return transform;
    }
}
