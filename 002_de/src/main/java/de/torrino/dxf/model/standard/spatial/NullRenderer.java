/*
 * Implements every Renderer call as a no-op: draw calls and the begin and end signals do nothing,
 * createFill reports full visibility and getSpace returns the identity. Renderer exposes an
 * instance as NOOP for callers that must skip drawing but still need answers to these queries.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

final class NullRenderer implements Renderer {

    @Override
    public final void drawSegment(
            final Point33 p1, final Point33 p2,
            final Color color, final double width) {
    }

    @Override
    public final void drawPolyline(
            final Point33[] points, final int count,
            final Color color, final double width,
            final DrawMode mode) {
    }

    @Override
    public final void drawShape(
            final Shape2 shape, final Color color,
            final double width) {
    }

    @Override
    public final void drawObject(final Drawable drawable) {
    }

    @Override
    public final void beginDrawing() {
    }

    @Override
    public final void endDrawing() {
    }

    @Override
    public final ClipResult createFill(final Bounds fill, final Transform2 space) {
        return ClipState.FULLY_VISIBLE;
    }

    @Override
    public final Transform2 getSpace() {
        return Transform2.IDENTITY;
    }

}
