/*
 * Works as a small state machine. A press records the point. A drag that reaches dragMinDistance
 * on either axis starts the rubber band, registers the overlay and switches to a crosshair cursor.
 * A release then either picks the band's area or, if no band exists and the pointer moved less
 * than 3 pixels on both axes, picks at the pointer.
 */
package de.torrino.dxf.view.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import unnamed.DrawingView;
import unnamed.LayerOverlay;

/**
 * Pick tool: dragging picks the entities in a rectangle and clicking picks at the pointer, for the
 * view's selection listeners. It also paints the rubber band as an overlay.
 */
final class RectangleSelectState extends PickCursorTool implements LayerOverlay
{
    /**
     * Set on press and cleared on release.
     */
    private Point pressPoint;
    /**
     * Non-null only during a drag gesture; while it is non-null, this object is also registered as
     * an overlay.
     */
    private Rectangle rubberBand = null;

    RectangleSelectState(DrawingView view)
    {
        super(view, 0x80L, "pickState");
    }

    @Override
    public final boolean activate()
    {
        if (super.activate())
        {
            view.setCursor(createPickCursor());
            return true;
        }

        return false;
    }

    @Override
    public final void deactivate()
    {
        super.deactivate();

        // If the tool is deactivated mid-drag, the overlay is removed so no stale band stays
        // painted.
        if (rubberBand != null)
        {
            rubberBand = null;
            view.getRenderSurface().removeOverlay(this, false);
        }
    }

    @Override
    public final void mousePressed(MouseEvent mouseEvent)
    {
        pressPoint = mouseEvent.getPoint();
        // Clears any band left from an earlier gesture.
        rubberBand = null;
    }

    @Override
    public final void mouseDragged(MouseEvent mouseEvent)
    {
        if (rubberBand != null)
        {
            updateRubberBand(mouseEvent.getPoint());
        }
        else if (Math.abs(mouseEvent.getX() - pressPoint.x) >= ViewStateFactory.dragMinDistance || Math.abs(mouseEvent.getY() - pressPoint.y) >= ViewStateFactory.dragMinDistance)
        {
            updateRubberBand(mouseEvent.getPoint());
            view.getRenderSurface().addOverlay(this, false);
            view.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
    }

    @Override
    public final void mouseReleased(MouseEvent mouseEvent)
    {
        if (rubberBand != null)
        {
            // Pick first, then restore the pick cursor that the drag cursor replaced.
            view.pickArea(rubberBand);
            rubberBand = null;
            view.getRenderSurface().removeOverlay(this, false);
            view.setCursor(createPickCursor());
        }
        else if (pressPoint != null && Math.max(Math.abs(pressPoint.x - mouseEvent.getX()), Math.abs(pressPoint.y - mouseEvent.getY())) < 3)
        {
            view.pickAt(mouseEvent.getPoint());
        }

        // Cleared so the next gesture has to start with a new press.
        pressPoint = null;
    }

    public final boolean isDragEnabled()
    {
        return false;
    }

    /**
     * Normalises the rectangle to non-negative size whichever way the pointer moves; press (50,40)
     * with point (20,45) gives x=20, y=40, width 30, height 5. A zero width or height becomes 1,
     * so a drag along a straight line still covers an area.
     */
    private void updateRubberBand(Point point)
    {
        rubberBand = new Rectangle(Math.min(pressPoint.x, point.x), Math.min(pressPoint.y, point.y), Math.abs(pressPoint.x - point.x), Math.abs(pressPoint.y - point.y));
        if (rubberBand.width == 0)
        {
            rubberBand.width = 1;
        }

        if (rubberBand.height == 0)
        {
            rubberBand.height = 1;
        }
    }

    @Override
    public final void paintOverlay(Graphics graphics, Dimension size, boolean antiAliasing)
    {
        if (rubberBand != null)
        {
            // Drawing on a copy of the graphics keeps the colour change from reaching later
            // painting; the copy is disposed afterwards.
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setColor(view.getForegroundColor());
            g2.draw(rubberBand);
            g2.dispose();
        }
    }
}
