/*
 * Renderer whose drawing, visiting and begin/end methods do nothing, exposed as Renderer.NO_OP for
 * callers that must pass a renderer but want no output.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.Shape2;
import unnamed.ClipResult;
import unnamed.Transform2;
import unnamed.Point33;

final class NoOpRenderer implements Renderer {
    @Override
    public final void beginDrawing() {
    }

    @Override
    public final void endDrawing() {
    }

    @Override
    public final void drawSegment(Point33 p1, Point33 p2, Color color, double width) {
    }

    @Override
    public final void drawVertices(Point33[] vertices, int count, Color color, double width, DrawMode mode) {
    }

    @Override
    public final void drawShape(Shape2 shape, Color color, double lineWidth) {
    }

    /**
     * Reports no text renderer, so callers that check this before visit skip text.
     */
    @Override
    public final boolean hasTextRenderer() {
        return false;
    }

    @Override
    public final void visit(String text, Transform2 transf, Bounds b) {
    }

    /**
     * Returns Areas.CLIPPED_AWAY for any bounds, so text extent is always reported as clipped, as
     * in LengthMeasurer.
     */
    @Override
    public final ClipResult getTextExtent(Bounds bounds, Transform2 transf) {
        return Areas.CLIPPED_AWAY;
    }

    @Override
    public final Transform2 getIdentityTransform() {
        return Transform2.IDENTITY;
    }

    @Override
    public final void drawInstance(ShapeInstance shape) {
    }
}
