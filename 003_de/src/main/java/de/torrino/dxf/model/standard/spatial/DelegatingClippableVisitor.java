/*
 * Combines two visitors into one. The clippable queries refresh, isEmpty and getBounds go to one
 * clippable visitor. The transform stack, depth, hit flag, target and all drawing calls go to a
 * base transforming visitor. Text is the exception: this visitor reports no text renderer and
 * ignores visit, so text reaches neither delegate. Both delegates are kept as given and must be
 * non-null before any forwarding call; cloning clones both, so a copy keeps no state shared
 * through them.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

public final class DelegatingClippableVisitor implements ClippableVisitor {
    /**
     * Receives every call except the three clippable queries and text drawing.
     */
    private final TransformingVisitor base;
    /**
     * Only its refresh, isEmpty, getBounds and clone are ever called.
     */
    private final ClippableVisitor boundsSource;

    public DelegatingClippableVisitor(final TransformingVisitor base, final ClippableVisitor boundsSource) {
        this.base = base;
        this.boundsSource = boundsSource;
    }

    @Override
    public final void refresh() {
        this.boundsSource.refresh();
    }

    @Override
    public final boolean isEmpty() {
        return this.boundsSource.isEmpty();
    }

    @Override
    public final Rectangle2D getBounds() {
        return this.boundsSource.getBounds();
    }

    @Override
    public final void pushTransform(final Transform2 transform) {
        this.base.pushTransform(transform);
    }

    @Override
    public final void popTransform() {
        this.base.popTransform();
    }

    @Override
    public final Transform2 getTransform() {
        return this.base.getTransform();
    }

    @Override
    public final int getDepth() {
        return this.base.getDepth();
    }

    @Override
    public final void setDepth(final int depth) {
        this.base.setDepth(depth);
    }

    @Override
    public final boolean isHit() {
        return this.base.isHit();
    }

    @Override
    public final void setHit(final boolean hit) {
        this.base.setHit(hit);
    }

    @Override
    public final void setTarget(final Renderer target) {
        this.base.setTarget(target);
    }

    @Override
    public final Rectangle2D getClipBounds() {
        return this.base.getClipBounds();
    }

    @Override
    public final void drawSegment(final Point33 point1, final Point33 point2, final Color color, final double size) {
        this.base.drawSegment(point1, point2, color, size);
    }

    @Override
    public final void drawVertices(final Point33[] points, final int count, final Color color, final double size, final DrawMode drawMode) {
        this.base.drawVertices(points, count, color, size, drawMode);
    }

    @Override
    public final void drawShape(final Shape2 renderable, final Color color, final double lineWidth) {
        this.base.drawShape(renderable, color, lineWidth);
    }

    @Override
    public final void drawInstance(final ShapeInstance instance) {
        this.base.drawInstance(instance);
    }

    /**
     * Always false, so callers that check this will not route text here.
     */
    @Override
    public final boolean hasTextRenderer() {
        return false;
    }

    /**
     * Does nothing: text is dropped, not passed to either delegate.
     */
    @Override
    public final void visit(final String text, final Transform2 offset, final Bounds transform) {
    }

    @Override
    public final void beginDrawing() {
        this.base.beginDrawing();
    }

    @Override
    public final void endDrawing() {
        this.base.endDrawing();
    }

    /**
     * Extent queries still go to the base, even though visit drops the text itself.
     */
    @Override
    public final ClipResult getTextExtent(final Bounds transform, final Transform2 offset) {
        return this.base.getTextExtent(transform, offset);
    }

    @Override
    public final Transform2 getIdentityTransform() {
        return this.base.getIdentityTransform();
    }

    @Override
    public final Transform2 getEffectiveTransform() {
        return this.base.getEffectiveTransform();
    }

    @Override
    public final Object clone() {
        try {
            // Each delegate's clone is cast back to its interface type; any failure, including a
            // ClassCastException, is caught below.
            return new DelegatingClippableVisitor((TransformingVisitor)this.base.clone(), (ClippableVisitor)this.boundsSource.clone());
        }
        catch (Throwable t) {
            // rethrowUnchecked throws t itself, so checked exceptions from clone pass through
            // unwrapped; the throw keyword here only satisfies the compiler, since the call never
            // returns normally.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts throwing any
     * Throwable without declaring it; the cast is erased and does no runtime check.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
