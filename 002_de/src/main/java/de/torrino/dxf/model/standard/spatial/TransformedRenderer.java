package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Extents;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;

/**
 * Transforms all coordinates with its transform before passing them to a renderer
 * wrapping the given painter.
 *
 * @see AntialiasedRenderer
 */
public final class TransformedRenderer extends DecimatingRenderer {

    public TransformedRenderer(final Painter renderer, final Matrix4 transform) {
        // A null painter falls back to NULL_RENDERER. Otherwise the inner renderer uses the
        // identity, so only this renderer's transform is applied.
        super(renderer != null ? new TransformedRenderer2(renderer, Matrix4.IDENTITY) : Renderer.NULL_RENDERER);
        setTransform(transform);
    }

    @Override
    protected final boolean onLine(Point3D p1, Point3D p2, Color color, double weight) {
        final Matrix4 tr = getCurrentTransform();
        delegate.addLine(tr.transformPoint(p1), tr.transformPoint(p2), color, weight);
        return true;
    }

    @Override
    protected final boolean onPolyline(Point3D[] p, int len, Color color, double width, DrawMode mode) {
        final Matrix4 tr = getCurrentTransform();
        // A new array is built on every call, so the delegate may keep it.
        Point3D[] poly = new Point3D[len];
        for (int i = 0; i < len; ++i) {
            poly[i] = tr.transformPoint(p[i]);
        }
        delegate.addPolyline(poly, len, color, width, mode);
        return true;
    }

    @Override
    protected final boolean onFace(ShapeData tr, Color color, double weight) {
        delegate.addFace(tr.transform(getCurrentTransform()), color, weight);
        return true;
    }

    @Override
    protected final boolean onShape(Drawable glyph) {
        delegate.addShape(glyph.transformedBy(getCurrentTransform()));
        return true;
    }

    @Override
    public final Matrix4 getTransform() {
        // Reports the delegate's transform, not the one set on this renderer.
        return delegate.getTransform();
    }

    @Override
    public final Rectangle2D getArea() {
        return null;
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
    public final ClipResult checkExtent(Extents e, Matrix4 tr) {
        // The extent check passes tr combined with this renderer's current transform.
        return delegate.checkExtent(e, tr.multiply(getCurrentTransform()));
    }

    @Override
    public final Object clone() {
        return super.clone();
    }
}
