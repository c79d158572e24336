/*
 * Forwards rendering calls to a LibraryRenderer, turning points, polylines, faces and glyphs into
 * the shapes and fill flags that target takes. It does no transforming or clipping of its own:
 * checkExtent always reports unclipped, getTransform is always the identity, and flush and finish
 * pass straight through.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Line2D;

import unnamed.AffineTransform2;
import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.Areas;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.LibraryRenderer;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * The adapter that forwards rendering calls to a LibraryRenderer.
 */
public final class LibraryRendererAdapter implements Renderer {
    private final LibraryRenderer target;

    public LibraryRendererAdapter(LibraryRenderer target) {
        this.target = target;
    }

    @Override
    public final void addLine(Point33 p1, Point33 p2, Color color, double lineWeight) {
        // Only x and y of each point are used, and the line is drawn unfilled.
        target.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y), color, false);
    }

    @Override
    public final void addPolyline(Point33[] points, int len, Color color, double lineWeight, DrawMode mode) {
        // Only the first len points are added, so len must not exceed points.length.
        ClosableContour ct = ClipState.createContour(points.length);
        for (int i = 0; i < len; ++i) {
            ct.addPoint(points[i]);
        }
        // DRAW_CLOSED closes the contour without filling it, DRAW_OPEN leaves it open, and only
        // DRAW_FILLED fills.
        ct.setClosed(mode != DrawMode.DRAW_OPEN);
        target.draw(ct, color, mode == DrawMode.DRAW_FILLED);
    }

    @Override
    public final void addFace(Shape2 tr, Color color, double lineWeight) {
        target.draw(tr.getShape(), color, tr.isFilled());
    }

    @Override
    public final void addShape(Drawable glyph) {
        // The glyph's transform is handed over as an AffineTransform2, together with its shape and
        // color.
        target.draw(glyph.getShape(), glyph.getColor(), new AffineTransform2(glyph.getTransform()));
    }

    @Override
    public final void flush() {
        target.flush();
    }

    @Override
    public final void finish() {
        target.finish();
    }

    @Override
    public final ClipResult checkExtent(Bounds e, Transform2 tr) {
        return Areas.UNCLIPPED;
    }

    @Override
    public final Transform2 getTransform() {
        return Transform2.IDENTITY;
    }

}
