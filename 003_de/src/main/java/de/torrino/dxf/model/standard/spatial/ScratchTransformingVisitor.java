/*
 * A transforming renderer that maps geometry through the current transform and hands it to the
 * target. For polylines it reuses a point buffer to avoid allocating on each call. It applies no
 * clipping: text extents are always unclipped and there are no clip bounds. Lines, shapes and
 * instances are passed on as freshly transformed copies.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

public final class ScratchTransformingVisitor extends AbstractSpatialRenderer {
    /**
     * Grows but never shrinks; its array and points are overwritten on every polyline, so a target
     * must not keep them after drawVertices returns.
     */
    private Point33[] scratchPoints;

    public ScratchTransformingVisitor(final Renderer target, final Transform2 transform) {
        super(target, transform);
        this.scratchPoints = new Point33[256];
    }

    @Override
    public final Transform2 getTransform() {
        return this.currentTransform();
    }

    @Override
    protected final boolean acceptLine(final Point33 point1, final Point33 point2, final Color color, final double size) {
        final Transform2 transform = this.currentTransform();
        this.target.drawSegment(transform.transformPoint(point1), transform.transformPoint(point2), color, size);
        return true;
    }

    @Override
    protected final boolean acceptPolyline(final Point33[] points, final int count, final Color color, final double size, final DrawMode drawMode) {
        // Grows to twice the needed size: 300 points on a 256-slot buffer gives 600 slots. The old
        // points are copied so they stay reusable.
        if (this.scratchPoints.length < count) {
            final Point33[] bigger = new Point33[2 * count];
            System.arraycopy(this.scratchPoints, 0, bigger, 0, this.scratchPoints.length);
            this.scratchPoints = bigger;
        }

        final Transform2 transform = this.currentTransform();
        // Slots are filled lazily: an empty slot gets a new transformed point, and a used one is
        // overwritten and transformed in place. Only the first count slots hold current data.
        for (int i = count - 1; i >= 0; --i) {
            if (this.scratchPoints[i] == null) {
                this.scratchPoints[i] = transform.transformPoint(points[i]);
            }
            else {
                this.scratchPoints[i].setFrom(points[i]);
                transform.transformInPlace(this.scratchPoints[i]);
            }
        }
        this.target.drawVertices(this.scratchPoints, count, color, size, drawMode);
        return true;
    }

    @Override
    protected final boolean acceptShape(final Shape2 shape, final Color color, final double size) {
        this.target.drawShape(shape.transformed(this.currentTransform()), color, size);
        return true;
    }

    @Override
    protected final boolean acceptPoint(final ShapeInstance instance) {
        this.target.drawInstance(instance.transformed(this.currentTransform()));
        return true;
    }

    @Override
    public final void beginDrawing() {
        this.target.beginDrawing();
    }

    @Override
    public final void endDrawing() {
        this.target.endDrawing();
    }

    @Override
    public final ClipResult getTextExtent(final Bounds transform, final Transform2 offset) {
        return Areas.UNCLIPPED;
    }

    @Override
    public final Rectangle2D getClipBounds() {
        return null;
    }

    @Override
    public final Object clone() {
        final ScratchTransformingVisitor newInstance = (ScratchTransformingVisitor)super.clone();
        // The copy gets its own buffer, so the two instances never overwrite each other's points.
        newInstance.scratchPoints = new Point33[256];
        return newInstance;
    }
}
