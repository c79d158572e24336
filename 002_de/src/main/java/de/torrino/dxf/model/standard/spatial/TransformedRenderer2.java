/*
 * Adapts a Painter to the Renderer interface by attaching one fixed transform to every call.
 * Lines, polylines and patterns are passed along with the transform, while shapes are transformed
 * before being passed. flush and finish open and close a group on the painter.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.measure.PhysicalLength;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.Areas;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

public final class TransformedRenderer2
        implements Renderer {

    private final Painter target;
    private final Transform2 transform;

    public TransformedRenderer2(final Painter target, final Transform2 transform) {
        this(target, transform, null);
    }
    private TransformedRenderer2(final Painter target, final Transform2 transform, final PhysicalLength hack) {
        this.target = target;
        this.transform = transform;
    }

    @Override
    public final void drawLine(final Point33 p1, final Point33 p2, final Color effective, final double weight) {
        target.drawLine(p1, p2, transform, effective, weight);
    }
    @Override
    public final void drawPolyline(final Point33[] points, final int max, final Color effective, final double weight, final DrawMode mode) {
        target.drawPolygon(points, max, transform, effective, weight, mode);
    }
    @Override
    public final void drawShape(final Shape2 shape, final Color effective, final double weight) {
        target.drawShape(shape.transformed(transform), effective, weight);
    }
    @Override
    public final void drawEntity(final Drawable entity) {
        target.drawPattern(entity, transform);
    }
    @Override
    public final void flush() {
        // flush maps to beginGroup and finish to endGroup, so the two pair up in that order.
        target.beginGroup();
    }
    @Override
    public final void finish() {
        target.endGroup();
    }

    @Override
    public final ClipResult checkExtent(final Bounds bounds, final Transform2 matrix) {
        // Tests with the caller's matrix concatenated with this renderer's transform. A true
        // answer from clipVisible becomes CLIPPED, false becomes UNCLIPPED.
        return (target.clipVisible(matrix.concatenate(transform), bounds))
               ? Areas.CLIPPED
               : Areas.UNCLIPPED;
    }

    @Override
    public final Transform2 getTransform() {
        return transform;
    }
}
