/*
 * Mouse tool that rotates a DrawingView around a movable center. A press within 12 pixels of the
 * center starts moving the center. A press farther out starts a rotation: each drag step rotates
 * the view by the change in the angle between the center and the mouse, and the release commits
 * the rotation and adds a history mark. startAngle and currentAngle use NEGATIVE_INFINITY to mean
 * unset, and RotatePainter reads them together with rotationCenter and viewSize to draw the
 * overlay. Moving the mouse without dragging only updates currentAngle for that overlay.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import unnamed.Config;
import unnamed.DrawingView;
import unnamed.LayerOverlay;
import unnamed.Point22;

/**
 * Werkzeug zum Drehen der Ansicht.
 *
 */
public final class RotateTool extends PickCursorTool {
    private static final boolean useCustomCursors = Config.getBoolean("use.custom.cursors", false);

    /**
     * Startwinkel.
     */
    double startAngle = Double.NEGATIVE_INFINITY;

    /**
     * Aktueller Winkel.
     */
    double currentAngle = Double.NEGATIVE_INFINITY;

    /**
     * Aktuelle Ansichtsgröße.
     */
    Dimension viewSize;

    /**
     * Position des Rotationsmittelpunkts.
     */
    final Point22 rotationCenter;

    /**
     * Mauskoordinaten des letzten Ereignisses.
     */
    private int lastX, lastY;

    private boolean dragCenter;
    private final LayerOverlay painter = new RotatePainter(this);

    /**
     * Konstruktor.
     *
     * @param view eine Drawing View
     */
    public RotateTool(final DrawingView view) {
        super(view, 32L, "rotateAnyState");
        this.viewSize = view.getCanvasSize();
        this.rotationCenter = new Point22(viewSize.width / 2.0, viewSize.height / 2.0);
    }

    /**
     * True when the point lies more than 12 pixels from the center, compared squared so no root is
     * needed. An offset of (20, 0) gives 400 > 144 and counts as far; (8, 8) gives 128 and counts
     * as near.
     */
    private static boolean isFarFromCenter(int x, int y, double centerX, double centerY) {
        final double dx = x - centerX;
        final double dy = y - centerY;
        return 12 * 12 < dx * dx + dy * dy;
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        this.updateViewSize(view.getCanvasSize());
        lastX = e.getX();
        lastY = e.getY();
        final boolean farFromCenter = isFarFromCenter(lastX, lastY, rotationCenter.getX(), rotationCenter.getY());
        if (farFromCenter) {
            // The y difference is center minus mouse because screen y grows downward. A point
            // straight above the center gives π/2.
            this.currentAngle = Math.atan2(rotationCenter.getY() - e.getY(), e.getX() - rotationCenter.getX());
            // Setting both angles here means the first drag step rotates only by the movement made
            // after the press.
            startAngle = currentAngle;
            dragCenter = false;
        } else {
            // A press near the center makes the drag move the center, and the angles stay as they
            // were.
            dragCenter = true;
        }
        view.refresh(false);
    }

    void updateViewSize(final Dimension newSize) {
        // Keeps the center at the same relative position: x 100 in a 400-wide view becomes 200 at
        // width 800. An old dimension of zero gives no ratio, so the center is put at half the new
        // size instead.
        if (!newSize.equals(this.viewSize)) {
            // Rotationsmittelpunkt neu bestimmen
            this.rotationCenter.setXY(
                    this.viewSize.width > 0
                            ? this.rotationCenter.getX() * newSize.width / this.viewSize.width
                            : newSize.width / 2,
                    this.viewSize.height > 0
                            ? this.rotationCenter.getY() * newSize.height / this.viewSize.height
                            : newSize.height / 2
            );
            this.viewSize = newSize;
        }
    }

    private void dragRotate(final MouseEvent e, final boolean commitTransformation) {
        // Passes true while dragging and false on the committing release.
        view.setReducing(!commitTransformation);
        final boolean farFromCenter = isFarFromCenter(e.getX(), e.getY(), rotationCenter.getX(), rotationCenter.getY());
        if (farFromCenter) {
            final double angle = Math.atan2(rotationCenter.getY() - e.getY(), e.getX() - rotationCenter.getX());
            // The view is rotated only when the previous point was also outside the 12-pixel zone.
            // Otherwise the mouse returning to the outer area would rotate by the difference from
            // a stale angle.
            final boolean wasFarFromCenter = isFarFromCenter(lastX, lastY, rotationCenter.getX(), rotationCenter.getY());
            if (wasFarFromCenter && currentAngle != angle) {
                view.rotateAround(angle - currentAngle, rotationCenter, commitTransformation);
            }
            currentAngle = angle;
            // Fills in the start angle if none is set yet, so the overlay can draw the sweep.
            if (startAngle == Double.NEGATIVE_INFINITY) {
                startAngle = currentAngle;
            }
            lastX = e.getX();
            lastY = e.getY();
        } else {
            // Keine Transformation, nur Overlay zeichnen
            view.refresh(commitTransformation);
        }

        // Only the release commits, so a whole drag adds one history mark.
        if (commitTransformation) {
            view.addHistoryMark();
        }
    }

    @Override
    public final void mouseDragged(final MouseEvent e) {
        if (dragCenter) {
            // Moves the center by the mouse movement since the last event. A move from (200, 150)
            // to (205, 148) shifts the center by (5, -2).
            rotationCenter.x += e.getX() - lastX;
            rotationCenter.y += e.getY() - lastY;
            lastX = e.getX();
            lastY = e.getY();
            view.refresh(false);
        } else {
            dragRotate(e, false);
        }
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
        if (dragCenter) {
            // Last-Koordinaten werden von mouseDragged gesetzt
            mouseDragged(e);
        } else {
            dragRotate(e, true);
            // Clearing the start angle ends the rotation, which lets mouseClicked and cancel
            // change the current angle again.
            this.startAngle = Double.NEGATIVE_INFINITY;
        }
        view.refresh(false);
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        // Does nothing while a rotation is running, which a set start angle marks.
        if (startAngle == Double.NEGATIVE_INFINITY) {
            updateViewSize(view.getCanvasSize());
            final int x = e.getX();
            final int y = e.getY();
            // Inside the 12-pixel zone the angle is cleared, so the overlay shows only the
            // circles.
            if (isFarFromCenter(x, y, rotationCenter.x, rotationCenter.y)) {
                this.currentAngle = Math.atan2(rotationCenter.y - y, x - rotationCenter.x);
            } else {
                this.currentAngle = Double.NEGATIVE_INFINITY;
            }
            view.refresh(false);
        }
    }

    @Override
    public final void mouseMoved(final MouseEvent e) {
        // Mouse movement uses the same logic, so the overlay ray follows the mouse.
        mouseClicked(e);
    }

    @Override
    public final void cancel() {
        // Clears only the hover angle; a running rotation is left alone.
        if (startAngle == Double.NEGATIVE_INFINITY) {
            currentAngle = Double.NEGATIVE_INFINITY;
            view.refresh(false);
        }
    }

    @Override
    public final boolean activate() {
        if (super.activate()) {
            view.setCursor(useCustomCursors
                    ? Config.createCustomCursor(
                    (Icon) this.getValue("ACTIVE_ICON"),
                    Color.black,
                    null,
                    (String) this.getValue("LABEL_TEXT"),
                    DrawingView.moveCursor)
                    : DrawingView.moveCursor
            );
            // The overlay is added only when activation succeeds. On failure it is removed and the
            // angle is cleared instead.
            view.getRenderSurface().addOverlay(this.painter, false);
            view.refresh(false);
            return true;
        } else {
            view.getRenderSurface().removeOverlay(this.painter, false);
            currentAngle = Double.NEGATIVE_INFINITY;
            return false;
        }
    }

    @Override
    public final void deactivate() {
        super.deactivate();
        view.getRenderSurface().removeOverlay(this.painter, false);
        // Clearing the angle on deactivation means no stale ray shows when the tool is activated
        // again.
        currentAngle = Double.NEGATIVE_INFINITY;
        view.refresh(false);
    }

    /**
     * Liefert den Startwinkel in Bogenmaß.
     *
     * @return der Startwinkel
     */
    public final double getStartAngle() {
        return startAngle;
    }

    /**
     * Liefert den aktuellen Winkel in Bogenmaß.
     *
     * @return der Winkel. Wenn kein Winkel definiert ist, ist das Ergebnis {@link Double#NEGATIVE_INFINITY}.
     */
    public final double getCurrentAngle() {
        return currentAngle;
    }

    public final void showContextMenu(final Component invoker, final int x, final int y) {
        final String clearText = this.getValue("LABEL_TEXT").toString();
        final JPopupMenu myPopup = new JPopupMenu(clearText);
        myPopup.setLabel(clearText);
        // A new menu is built on every call, with a fresh reset action bound to this tool.
        myPopup.add(new ResetCenterAction(this, "resetRotCenterAction"));
        myPopup.show(invoker, x, y);
    }

    public final boolean isContextMenuEnabled() {
        return true;
    }

}
