/*
 * Wraps another Painter and forwards each call to it with the same arguments, except that
 * drawPolygon turns a filled request into a closed outline. Polygons passed through it therefore
 * reach the delegate as outlines only, while lines, shapes and patterns are painted as requested.
 * Grouping signals and culling questions are answered entirely by the delegate, so this wrapper
 * holds no state beyond it.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A {@code DelegatingRenderer} is a simple Painter implementation which delegates to another Painter.
 * <p>
 * It translates the draw mode from {@code DRAW_FILLED} to
 * {@code DRAW_CLOSED}, otherwise it works like a pass-through painter.</p>
 *
 *
 */
public final class DelegatingRenderer implements Painter {

    private final Painter delegate;

    public DelegatingRenderer(final Painter delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void drawLine(
            final Point33 a, final Point33 b, final Transform2 space,
            final Color color, final double width) {

        delegate.drawLine(a, b, space, color, width);
    }

    @Override
    public final void drawPolygon(
            final Point33[] points, final int n, final Transform2 space,
            final Color color, final double width, final DrawMode mode) {

        // Only DRAW_FILLED is rewritten; DRAW_OPEN and DRAW_CLOSED pass through as they are, so a
        // filled polygon arrives at the delegate as its closed border.
        delegate.drawPolygon(points, n, space, color, width, mode == DrawMode.DRAW_FILLED ? DrawMode.DRAW_CLOSED : mode);
    }

    @Override
    public final void drawShape(
            final Shape2 shape, final Color color,
            final double width) {

        delegate.drawShape(shape, color, width);
    }

    @Override
    public final void drawPattern(
            final Drawable geometry, final Transform2 space) {

        delegate.drawPattern(geometry, space);
    }

    @Override
    public final void beginGroup() {
        delegate.beginGroup();
    }

    @Override
    public final void endGroup() {
        delegate.endGroup();
    }

    @Override
    public final boolean isCulled(final Transform2 space, final Bounds fill) {
        return delegate.isCulled(space, fill);
    }

}
