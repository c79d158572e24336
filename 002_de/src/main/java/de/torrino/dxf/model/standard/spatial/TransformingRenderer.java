/*
 * Maps every line, polyline, face and glyph through the current transform before forwarding it,
 * and reports that transform as its own. Polylines go through a buffer owned by this instance,
 * which grows on demand and is reused across calls; lines get fresh points. Extents are never
 * clipped here, and getArea is null.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.Areas;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Tuple3Base;

/**
 * Transforms all points with the current transform before passing them to the delegate.
 *
 * @see AntialiasedRenderer
 */
public final class TransformingRenderer extends DecimatingRenderer {
    /**
     * Starts with 256 slots and grows only when a longer polyline arrives.
     */
    private Point33 pointBuffer[] = new Point33[256];

    public TransformingRenderer(Renderer delegate, Transform2 originalTransform) {
        super(delegate, originalTransform);
    }

    @Override
    public final Transform2 getTransform() {
        return getCurrentTransform();
    }

    @Override
    protected final boolean onLine(Point33 s, Point33 e, java.awt.Color color, double weight) {
        final Transform2 tr = TransformingRenderer.this.getCurrentTransform();
        delegate.addLine(tr.transformPoint(s), tr.transformPoint(e), color, weight);
        return true;
    }

    @Override
    protected final boolean onPolyline(Point33[] p, int len, Color color, double width, DrawMode mode) {
        // Growth doubles the request: 300 points turn a 256-slot buffer into 600 slots, and the
        // existing points are kept for reuse.
        if (pointBuffer.length < len) {
            // the buffer is too small - allocate a larger buffer
            Point33[] resized = new Point33[2 * len];
            System.arraycopy(pointBuffer, 0, resized, 0, pointBuffer.length);
            pointBuffer = resized;
        }

        final Transform2 tr = TransformingRenderer.this.getCurrentTransform();
        // Empty slots get a new point; filled slots are overwritten and transformed in place.
        for (int i = len - 1; i >= 0; --i) {
            if (pointBuffer[i] == null) {
                pointBuffer[i] = tr.transformPoint(p[i]);
            } else {
                pointBuffer[i].set((Tuple3Base) p[i]);
                tr.transformInPlace(pointBuffer[i]);
            }
        }
        // The buffer may be longer than len and is overwritten by the next call, so the delegate
        // must read only len entries and not keep the array.
        delegate.addPolyline(pointBuffer, len, color, width, mode);
        return true;
    }

    @Override
    protected final boolean onFace(Shape2 tr, Color color, double weight) {
        delegate.addFace(tr.transformed(TransformingRenderer.this.getCurrentTransform()), color, weight);
        return true;
    }

    @Override
    protected final boolean onShape(Drawable glyph) {
        delegate.addShape(glyph.transformedBy(getCurrentTransform()));
        return true;
    }

    @Override
    public final void flush() {
        delegate.flush();
    }

    @Override
    public final void finish() {
        delegate.finish();
    }

    @Override
    public final ClipResult checkExtent(Bounds e, Transform2 tr) {
        // Always reports unclipped, whatever the extent or transform.
        return Areas.UNCLIPPED;
    }

    @Override
    public final Rectangle2D getArea() {
        return null;
    }

    @Override
    public final Object clone() {
        final TransformingRenderer tr = (TransformingRenderer) super.clone();
        // A clone gets its own buffer, so two renderers never overwrite each other's points.
        tr.pointBuffer = new Point33[256];
        return tr;
    }
}
