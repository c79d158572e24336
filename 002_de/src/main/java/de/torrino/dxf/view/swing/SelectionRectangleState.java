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
 *  A state for picking objects by clicking or by dragging
 *  a selection rectangle.
 */
final class SelectionRectangleState
        extends PickCursorTool
        implements LayerOverlay {

    /**
     * If non-<code>null</code>, the rectangle the user is currently dragging
     * for selecting.
     */
    private Rectangle dragRect;

    /**
     * The point where the last mouse click occurred.
     * This is used to test if the user just clicked somewhere
     * and there should be a pick on that position.
     */
    private Point  pressPoint;


    /**
     * Constructor for the state.
     */
    SelectionRectangleState(DrawingView document) {
        super(document, 128L, "pickState");
        // No rubber band exists until a drag passes the minimum distance.
        dragRect = null;
    }

    /**
     * Activates the state by changing the cursor.
     */
    @Override
    public final boolean activate() {
        if (super.activate()) {
            // update the cursor
            view.setCursor(createPickCursor());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void deactivate() {
        super.deactivate();
        // The overlay is only registered while a rectangle exists, so it is removed only then;
        // deactivating mid-drag drops the rectangle.
        if (dragRect != null) {
            dragRect = null;
            view.getRenderSurface().removeOverlay(this, false);
        }
    }

    /**
     * If a mouse is pressed, store the mouse position.
     * @param ev the mouse event
     */
    @Override
    public final void mousePressed(MouseEvent ev) {
        // A new press starts as a potential click; the rectangle appears only once the drag
        // minimum is reached.
        pressPoint = ev.getPoint();
        dragRect   = null;
    }

    /**
     * If the user drags the mouse, the selection rectangle is updated.
     * @param ev the mouse event
     */
    @Override
    public final void mouseDragged(MouseEvent ev) {
        // dragged the mouse -> calculate the rubber band rect
        if (dragRect != null) {
            // rect already there, update it
            updateRect(ev.getPoint());
        } else if (Math.abs(ev.getX()-pressPoint.x) >= DefaultToolFactory.dragMinimum
                || Math.abs(ev.getY()-pressPoint.y) >= DefaultToolFactory.dragMinimum) {
            // Rectangle is only drawn if dragged minimum distance
            updateRect(ev.getPoint());
            // Registered once per drag, when the threshold is first crossed; later drag events
            // only replace the rectangle. A drag needs a preceding press, since the threshold test
            // reads the press point.
            view.getRenderSurface().addOverlay(this, false);
        // change cursor shape
            view.setCursor(Cursor.getPredefinedCursor(
                        Cursor.CROSSHAIR_CURSOR));
        }
    }

    /**
     * Selects inside the dragged rectangle, or picks at the
     * click position if there was no rectangle.
     * @param ev the mouse event
     */
    @Override
    public final void mouseReleased(MouseEvent ev) {
        if (dragRect != null) {
            view.pickArea(dragRect);

            // reset
            dragRect = null;
            view.getRenderSurface().removeOverlay(this, false);

            // restore cursor
            view.setCursor(createPickCursor());

        // click without drag rect: pick object under mouse
        } else if (pressPoint != null &&
                Math.max(Math.abs(pressPoint.x-ev.getX()),
                Math.abs(pressPoint.y-ev.getY())) < 3) {

            // Reached only when movement stayed under 3 pixels on both axes. For example, a press
            // at (10,10) and release at (12,11) give max 2. If the drag minimum is larger than 3,
            // a release in between neither picks nor selects.
            view.pickAt(ev.getPoint());
        }
        // reset anyway
        pressPoint = null;
    }

    public final boolean isSticky() {
        return false;
    }

    /**
     * Recalculates the drag rectangle.
     * @param current the current mouse position
     */
    private void updateRect(Point current) {
        // calculate top left corner and width and height
        dragRect = new Rectangle(
          Math.min(pressPoint.x, current.x),
          Math.min(pressPoint.y, current.y),
          Math.abs(pressPoint.x - current.x),
          Math.abs(pressPoint.y - current.y)
        );
        // make sure the drag rect is at least 1x1
        if (dragRect.width == 0) {
            // A purely vertical or horizontal drag gives zero width or height; for example, (5,5)
            // to (5,40) yields (5,5,0,35). Forcing 1 keeps the rectangle non-empty.
            dragRect.width = 1;
        }
        if (dragRect.height == 0) {
            dragRect.height = 1;
        }
    }

    @Override
    public final void paintOverlay(Graphics graphics, Dimension size, boolean fastRefresh) {
        if (dragRect != null) {
            // Draw on a copy so the color change does not leak into the caller's graphics; the
            // copy is disposed afterwards.
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(view.getForegroundColor());
            g.draw(dragRect);
            g.dispose();
        }
    }
}
