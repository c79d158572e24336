package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Extents;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;

/**
 * Does nothing on every draw call and reports everything fully visible in identity space; it holds
 * no state, so the single Renderer.NOOP instance can be shared.
 */
final class NullRenderer implements Renderer {

    @Override
    public final void drawSegment(
            final Point3D p1, final Point3D p2,
            final Color color, final double width) {
    }

    @Override
    public final void drawPolyline(
            final Point3D[] points, final int count,
            final Color color, final double width,
            final DrawMode mode) {
    }

    @Override
    public final void drawShape(
            final ShapeData shape, final Color color,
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
    public final ClipResult createFill(final Extents fill, final Matrix4 space) {
        return ClipState.FULLY_VISIBLE;
    }

    @Override
    public final Matrix4 getSpace() {
        return Matrix4.IDENTITY;
    }

}
