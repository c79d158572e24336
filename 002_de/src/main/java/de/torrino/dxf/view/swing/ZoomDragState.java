package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

import unnamed.Config;
import unnamed.DrawingView;

/**
 * The state in which dragging the mouse zooms the view.
 */
final class ZoomDragState extends PickCursorTool {

    ZoomDragState(DefaultToolFactory factory, DrawingView document, long mask, String drawableKey) {
        super(document, 4L, drawableKey);
    }


    /**
     * If a mouse is pressed, store the mouse coordinates.
     * @param ev the mouse event
     */
    @Override
    public final void mousePressed(MouseEvent ev) {
        // The press position is the baseline for the first drag delta; each later event measures
        // from the previous one.
        cursorSize = ev.getX();
        dirty = ev.getY();
    }

    private void zoomBy(MouseEvent ev, boolean fastRefresh) {
        int x = ev.getX(), y = ev.getY();

        int dx = x - cursorSize;
        int dy = y - dirty;

        Dimension d = view.getCanvasSize();
        // Each pixel moved right or down multiplies by 1/1.01, and each pixel left or up by 1.01.
        // For example, dx=10 and dy=10 give 1.01^-20 ≈ 0.82, and no movement gives exactly 1.
        double zoomTo = Math.pow(1.01, (-dx-dy));
        // Zooming is always about the view center, not the mouse position.
        Point pt = new Point(d.width/2, d.height/2);
        view.zoomAt(zoomTo, pt, fastRefresh);

        // Advance the baseline so the next event applies only the new movement instead of the
        // whole drag again.
        cursorSize = x;
        dirty = y;

        // Dragging passes false, so smooth rendering stays on while dragging; the release turns it
        // off.
        view.setReducing(!fastRefresh);
        view.refresh(true);
    }

    /**
     * If the user drags the mouse, the view is zoomed.
     * @param ev the mouse event
     */
    @Override
    public final void mouseDragged(MouseEvent ev) {
        zoomBy(ev, false);
    }

    /**
     * Finishes zooming when the mouse button is released.
     * @param ev the mouse event
     */
    @Override
    public final void mouseReleased(MouseEvent ev) {
        zoomBy(ev, true);
    }

    /**
     * Activates the state by changing the cursor.
     */
    @Override
    public final boolean activate() {
        if (super.activate()) {
            DrawingView doc = view;
            ZoomDragState action = this;
            if (DefaultToolFactory.customCursors) {
                Icon ico = (Icon) action.getValue("ACTIVE_ICON");
                Color color = Color.black;
                String message = (String) action.getValue("LABEL_TEXT");
                Cursor c = Config.createCustomCursor(ico, color, message, DrawingView.defaultCursor);
                doc.setCursor(c);
            } else {
                doc.setCursor(DrawingView.defaultCursor);
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSticky() {
        return false;
    }
}
