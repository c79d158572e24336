/*
 * Draws primitives that are already in device coordinates onto a Graphics2D, so getSpace reports
 * the identity and coordinates are cast straight to int pixels. The constructor settles the
 * antialiasing hint once. beginDrawing applies it and endDrawing restores the earlier value, so
 * the two must be called as a pair around a drawing pass. Stroke widths go through a per-instance
 * cache of BasicStroke objects, and polyline coordinates go through reusable int buffers.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.DrawMode;
import unnamed.ClipTolerance;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

public final class GraphicsContext extends RectangleClipFilter {

    private final Graphics2D graphics;
    private final Object originalHint;
    private final Object hint;
    private final boolean hintChanged;

    // only used by drawPolyline, grown on demand
    private int[] xPoints = new int[1024];
    private int[] yPoints = new int[1024];

    private final Map strokeCache = new HashMap();

    static {
        new ClipTolerance(1.0, true);
    }

    public GraphicsContext(final Graphics2D graphics, final boolean antialias) {
        // The graphics' clip bounds as they are at construction are handed to the rectangle
        // filter.
        super(graphics.getClipBounds());
        this.graphics = graphics;
        final Object orgHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        originalHint = orgHint != null ? orgHint : RenderingHints.VALUE_ANTIALIAS_OFF;
        // keep anti-aliasing on if it is already enabled
        hint = originalHint.equals(RenderingHints.VALUE_ANTIALIAS_ON) ? originalHint :
                (antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // A missing hint counts as off. Example: no hint with antialias true gives hint ON and
        // hintChanged true, while an existing ON hint stays ON even when antialias is false.
        hintChanged = !hint.equals(originalHint);
    }

    @Override
    public final void beginDrawing() {
        if (hintChanged) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
        }
    }

    @Override
    public final void endDrawing() {
        if (hintChanged) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalHint);
        }
    }

    @Override
    public final void drawSegment(
            final Point33 p1, final Point33 p2,
            final Color color, final double width) {

        graphics.setColor(color);
        applyStrokeWidth(width);
        graphics.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
    }

    @Override
    public final void drawPolyline(
            final Point33[] points, final int count,
            final Color color, final double width,
            final DrawMode mode) {

        graphics.setColor(color);
        applyStrokeWidth(width);
        // Buffers grow to twice the needed size so somewhat larger later counts reuse them; they
        // never shrink.
        if (xPoints.length < count) {
            xPoints = new int[count * 2];
            yPoints = new int[count * 2];
        }
        for (int i = 0; i < count; ++i) {
            final Point33 point = points[i];
            xPoints[i] = (int) point.x;
            yPoints[i] = (int) point.y;
        }
        // Fewer than three points are always drawn open, even in filled or closed mode; a single
        // point becomes a zero-length line so it still leaves a mark.
        if (count < 3 || mode == DrawMode.DRAW_OPEN) {
            if (count == 1) {
                graphics.drawLine(xPoints[0], yPoints[0], xPoints[0], yPoints[0]);
            } else {
                graphics.drawPolyline(xPoints, yPoints, count);
            }
        } else if (mode == DrawMode.DRAW_FILLED) {
            graphics.fillPolygon(xPoints, yPoints, count);
        } else {	// closed
            graphics.drawPolygon(xPoints, yPoints, count);
        }
    }

    @Override
    public final void drawShape(
            final Shape2 shape, final Color color,
            final double width) {

        graphics.setColor(color);
        if (shape.isFilled()) {
            graphics.fill(shape.getShape());
        } else {
            applyStrokeWidth(width);
            graphics.draw(shape.getShape());
        }
    }

    @Override
    public final void drawObject(final Drawable drawable) {
        drawable.draw(graphics);
    }

    @Override
    public final Transform2 getSpace() {
        return Transform2.IDENTITY;
    }

    private void applyStrokeWidth(final double width) {
        // A negative width leaves whatever stroke is currently set.
        if (width < 0) {
            return;
        }
        // Keyed by the boxed double width, so each distinct width builds one BasicStroke that this
        // context keeps for its lifetime.
        Stroke stroke = (Stroke) strokeCache.get(width);
        if (stroke == null) {    // create and store a new stroke
            stroke = new BasicStroke((float) width);
            strokeCache.put(width, stroke);
        }
        // set the stroke
        graphics.setStroke(stroke);
    }

}
