package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.Extents;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;

/**
 * A {@code DelegatingRenderer} is a simple Painter implementation which delegates to another Painter.
 * <p>
 * It translates the draw mode from {@code DRAW_FILLED} to
 * {@code DRAW_CLOSED}, otherwise it works like a pass-through painter.</p>
 *
 *
 */
public final class DelegatingRenderer implements Painter {

    /**
     * The delegate receives every call unchanged except for the polygon mode below.
     */
    private final Painter delegate;

    /**
     * No null check; a null delegate fails on the first forwarded call.
     */
    public DelegatingRenderer(final Painter delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void drawLine(
            final Point3D a, final Point3D b, final Matrix4 space,
            final Color color, final double width) {

        delegate.drawLine(a, b, space, color, width);
    }

    @Override
    public final void drawPolygon(
            final Point3D[] points, final int n, final Matrix4 space,
            final Color color, final double width, final DrawMode mode) {

        // Only DRAW_FILLED changes, to DRAW_CLOSED, so the delegate outlines what would have been
        // filled; DRAW_OPEN and DRAW_CLOSED pass through as they are.
        delegate.drawPolygon(points, n, space, color, width, mode == DrawMode.DRAW_FILLED ? DrawMode.DRAW_CLOSED : mode);
    }

    @Override
    public final void drawShape(
            final ShapeData shape, final Color color,
            final double width) {

        delegate.drawShape(shape, color, width);
    }

    @Override
    public final void drawPattern(
            final Drawable geometry, final Matrix4 space) {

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
    public final boolean isCulled(final Matrix4 space, final Extents fill) {
        return delegate.isCulled(space, fill);
    }

}
