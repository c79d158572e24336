package de.torrino.dxf.model.standard.flat;

import unnamed.DrawMode;
import de.torrino.geom.Bounds;
import unnamed.ClipTolerance;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws through integer device coordinates and counts items drawn or entirely outside the clip
 * rectangle. The coordinate and shape buffers are reused between calls, so calls must not overlap.
 */
public class ClippedIntegerGraphicsDrawer2D extends AbstractBasicGraphicsDrawer2D {

    private final Rectangle clipRect;

    /**
     * Grown on demand in drawPolyline and never shrunk.
     */
    private int[] xCoords=new int[1024];
    private int[] yCoords=new int[1024];
    private Point2D[] linePoints=new Point2D[2];

    private GeneralShape shapeBuffer = GeometryTool.createGeneralShape(0);

    private int drawnCount; // how many were drawn
    private int clippedCount; // how many were clipped

    /**
     * 1 draws every call.
     */
    private int reduceFactor=1; // reduce factor: always draw...
    private int callCounter;    // current times this method was called

    /**
     * Erzeugt einen Drawer für ein "gewöhnliches" (optimiertes) Zeichnen der Objekte.
     * @param g   der Grafikkontext (PDF, Screen, PNG, ...) auf den gezeichnet werden soll
     * @param wysiwygBounds   der Zeichenbereich als awt.geom.Rectangle in "Maßeinheit"
     * @param quality         Qualität des Zeichens
     * @param internAntiAliasing  Wenn true, wird intern antialiased (also die awt.graphics.RenderingHints gesetzt!)
     */
    public ClippedIntegerGraphicsDrawer2D(Graphics2D g, java.awt.Rectangle wysiwygBounds, RenderQuality quality, boolean internAntiAliasing) {
        super(g, quality, internAntiAliasing);
        // Copied, so later changes to the caller's rectangle do not move the clip used for
        // counting.
        clipRect = new Rectangle(wysiwygBounds);
        // Replaces any clip already set on the graphics.
        g.setClip(wysiwygBounds);
    }

    public ClippedIntegerGraphicsDrawer2D(Graphics2D g, java.awt.Rectangle wysiwygBounds, boolean internAntiAliasing) {
        this(g, wysiwygBounds, RENDER_STANDARD, internAntiAliasing);
    }

    /**
     * sets n to reduce factor: to draw on each n-th call
     * @param n reduce factor
     */
    public void setReduceFactor(int n) {
        // 0 would divide by zero in the modulo test.
        if (n < 1)
            throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
        reduceFactor = n;
    }
    
    /**
     * returns the current reduce factor of n. Any n-th call is drawn.
     * @return the current reduce factor.
     */
    public int getReduceFactor() {
        return reduceFactor;
    }
    
    /**
     * Number of all items handled since the last reset
     */
    public int getCompleteItemCounter() {
        return drawnCount+clippedCount;
    }

    /**
     * Number of all items rendered since the last reset
     */
    public int getDrawnItemCounter() {
        return drawnCount;
    }

    /**
     * Number of all items clipped away completely since the last reset
     */
    public int getClippedAwayItemCounter() {
        return clippedCount;
    }

    public void resetCounters() {
        // Resetting leaves callCounter alone, so the reduce phase goes on.
        drawnCount = clippedCount = 0;
    }


    public void drawLine(Point2D start, Point2D end, Transformation2D trafo, Color c) {
        // Reuses one array to avoid allocating on every line.
        linePoints[0] = start;
        linePoints[1] = end;

        drawPolyline(linePoints, 2, trafo, c, DrawMode.DrawOpen);
    }

    public void drawPolyline(Point2D[] points, int count, Transformation2D trafo, Color c,
                             DrawMode polylineType) {
        // only every n-th call is drawn, counting from the first one
        if ( callCounter++ % reduceFactor != 0)
            return;
        
        int didlen = count, usedlen;

        // Closed types with more than 2 points need one extra slot for the repeated first point.
        // Two points are never closed, since that would only retrace the line.
        usedlen = polylineType != DrawMode.DrawOpen && count > 2 ? (didlen = count + 1) : count;
        if (didlen > xCoords.length) {
            // reserve space...
            if (didlen >= 2 * xCoords.length) {
                xCoords = new int[didlen];
                yCoords = new int[didlen];
            }
            else {
                int newLength = 2 * xCoords.length;
                xCoords = new int[newLength];
                yCoords = new int[newLength];
            }
        }

        // transform into the @link{xCoords} and @link{yCoords} arrays
        trafo.transform(points, xCoords, yCoords, count);

        if (polylineType != DrawMode.DrawOpen) {
            // close the polyline by simply adding the first point
            if (didlen > count) {
                xCoords[count] = xCoords[0];
                yCoords[count] = yCoords[0];
            }
        }

        g.setColor(c);
        if (ClipTolerance.drawClippedPolyline(g, xCoords, yCoords, usedlen, clipRect)) {
            drawnCount++;
        }
        else {
            clippedCount++;
        }
    }

    public void drawShape(Shape shape, Transformation2D trafo, Color color, boolean filled) {
        // only every n-th call is drawn, counting from the first one
        if ( callCounter++ % reduceFactor != 0)
            return;
        
        // AffineTransform takes its matrix column by column, so YX comes before XY here.
        AffineTransform transform =
                new AffineTransform(trafo.getXX(), trafo.getYX(),
                        trafo.getXY(), trafo.getYY(),
                        trafo.getXW(), trafo.getYW());

        // Reset and append into one buffer so that the transform never changes the caller's shape.
        shapeBuffer.reset();
        shapeBuffer.append(shape, false);
        shapeBuffer.transform(transform);

        Rectangle2D transformedRect = shapeBuffer.getBounds2D();
        // An empty shape counts as clipped. A bounds box of zero width or height is treated as
        // empty by Rectangle2D.intersects, so such flat shapes fall back to the test against the
        // shape itself.
        if (!shapeBuffer.isEmpty() &&
            (((transformedRect.getWidth() != 0.0 && transformedRect.getHeight() != 0.0) &&
                    transformedRect.intersects(clipRect)) ||
                shapeBuffer.intersects(clipRect))) {
            g.setColor(color);
            if (filled) {
                g.fill(shapeBuffer);
            }
            else {
                g.draw(shapeBuffer);
            }
            drawnCount++;
        }
        else {
            clippedCount++;
        }
    }

    public boolean isClipped(Transformation2D trafo, Bounds b) {
        // True when the transformed bounds miss the clip rectangle entirely.
        if (!GeometryTool.intersects(clipRect, trafo, b))
            return true;
        else
            return false;
    }
}
