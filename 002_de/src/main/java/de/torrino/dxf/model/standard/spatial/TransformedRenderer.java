/*
 * Maps every line, polyline, face and glyph through the current transform and passes the results
 * to a delegate that wraps the given painter with an identity transform. getTransform and
 * checkExtent defer to the delegate, and checkExtent adds the current transform first.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * Transforms all coordinates with its transform before passing them to a renderer
 * wrapping the given painter.
 *
 * @see AntialiasedRenderer
 */
public final class TransformedRenderer extends DecimatingRenderer {

    public TransformedRenderer(final Painter renderer, final Transform2 transform) {
        // A null painter makes the delegate Renderer.NULL_RENDERER instead of a wrapper.
        super(renderer != null ? new TransformedRenderer2(renderer, Transform2.IDENTITY) : Renderer.NULL_RENDERER);
        setTransform(transform);
    }

    @Override
    protected final boolean onLine(Point33 p1, Point33 p2, Color color, double weight) {
        final Transform2 tr = getCurrentTransform();
        delegate.addLine(tr.transformPoint(p1), tr.transformPoint(p2), color, weight);
        return true;
    }

    @Override
    protected final boolean onPolyline(Point33[] p, int len, Color color, double width, DrawMode mode) {
        final Transform2 tr = getCurrentTransform();
        // A new array is built on every call, unlike the reused buffer in TransformingRenderer.
        Point33[] poly = new Point33[len];
        for (int i = 0; i < len; ++i) {
            poly[i] = tr.transformPoint(p[i]);
        }
        delegate.addPolyline(poly, len, color, width, mode);
        return true;
    }

    @Override
    protected final boolean onFace(Shape2 tr, Color color, double weight) {
        delegate.addFace(tr.transformed(getCurrentTransform()), color, weight);
        return true;
    }

    @Override
    protected final boolean onShape(Drawable glyph) {
        delegate.addShape(glyph.transformedBy(getCurrentTransform()));
        return true;
    }

    @Override
    public final Transform2 getTransform() {
        // Reports the delegate's transform, not the one this renderer applies.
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
    public final ClipResult checkExtent(Bounds e, Transform2 tr) {
        // The delegate checks the extent with this renderer's current transform added to tr.
        return delegate.checkExtent(e, tr.concatenate(getCurrentTransform()));
    }

    @Override
    public final Object clone() {
        return super.clone();
    }
}
