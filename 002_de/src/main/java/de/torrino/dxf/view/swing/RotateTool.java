/*
 * Mouse tool that rotates the drawing view about a movable pivot. A press within 12 pixels of the
 * pivot makes drags shift the pivot. A press farther out records the start angle, and each drag
 * rotates the view by the change in angle. The release rotates once more with done set and ends
 * the interaction. Angles use screen y flipped, and negative infinity means no angle;
 * RotateRenderer draws them, so each change is followed by a redraw.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import unnamed.OverlayPainter;
import unnamed.Util;
import unnamed.Vector32;
import unnamed.ViewHost;

public final class RotateTool extends DragTool {
  /**
   * Read once when the class loads, default false. It chooses between a cursor built from the
   * ACTIVE_ICON and LABEL_TEXT values and the plain tool cursor.
   */
  private static final boolean USE_CUSTOM_CURSORS = Util.getBooleanProperty("use.custom.cursors", false);
  final Vector32 center;
  Dimension size;
  /**
   * startAngle is set only during a rotation drag; angle is also set while hovering outside the
   * pivot ring.
   */
  double startAngle = Double.NEGATIVE_INFINITY;
  double angle = Double.NEGATIVE_INFINITY;
  /**
   * Set on press; decides whether drags move the pivot or rotate the view.
   */
  private boolean movingCenter;

  public RotateTool(ViewHost q) {
    super(q, 32L, "rotateAnyState");
    this.size = q.getViewSize();
    this.center = new Vector32(this.size.width / 2.0, this.size.height / 2.0);
  }

  private static boolean isFarFromCenter(int mouseX, int mouseY, double centerX, double centerY) {
    final double dX = mouseX - centerX;
    final double dY = mouseY - centerY;
    final double distance = dX * dX + dY * dY;
    // Compares squared distances, so no square root is needed; 12 pixels is the ring radius.
    final double threshold = 12 * 12;
    return distance > threshold;
  }

  @Override
  public final void onMousePressed(MouseEvent event) {
    // The size is synced first so the hit test uses the pivot in current view coordinates.
    this.updateSize(this.view.getViewSize());
    this.lastX = event.getX();
    this.lastY = event.getY();
    if (isFarFromCenter(this.lastX, this.lastY, this.center.getX(), this.center.getY())) {
      this.angle = Math.atan2(this.center.getY() - event.getY(), event.getX() - this.center.getX());
      this.startAngle = angle;
      this.movingCenter = false;
    } else {
      this.movingCenter = true;
    }
    this.view.redraw(false);
  }

  private void updateSize(Dimension newSize) {
    if (!newSize.equals(this.size)) {
      // Keeps the pivot at the same relative spot: with size 800×600 and pivot (400, 300), a new
      // size of 1000×600 moves it to (500, 300). A zero old dimension falls back to the new
      // middle, using integer division.
      this.center.set(
              (this.size.width > 0) ? (this.center.getX() * newSize.width / this.size.width) : (newSize.width / 2),
              (this.size.height > 0) ? (this.center.getY() * newSize.height / this.size.height) : (newSize.height / 2)
      );
      this.size = newSize;
    }
  }

  private void rotateTo(MouseEvent event, boolean done) {
    // Draft mode is on for drag steps and off for the final release.
    this.view.setDraftMode(!done);
    if (isFarFromCenter(event.getX(), event.getY(), this.center.getX(), this.center.getY())) {
      final double newAngle = Math.atan2(this.center.getY() - event.getY(), event.getX() - this.center.getX());
      // Rotation needs both the previous and the current point outside the ring, because near the
      // pivot a small move swings atan2 widely. Example: an angle going from 0.5 to 0.6 rotates
      // the view by 0.1 about the pivot.
      if (isFarFromCenter(this.lastX, this.lastY, this.center.getX(), this.center.getY())) {
        if (this.angle != newAngle) {
          final double rotAngle = newAngle - this.angle;
          this.view.rotate(rotAngle, this.center, done);
        }
      }
      this.angle = newAngle;
      if (this.startAngle == Double.NEGATIVE_INFINITY) {
        this.startAngle = angle;
      }
      this.lastX = event.getX();
      this.lastY = event.getY();
    } else {
      // Inside the ring the last point is not updated, so the next point outside is measured
      // against the last point that was outside.
      this.view.redraw(done);
    }
    if (done) {
      this.view.endInteraction();
    }
  }

  @Override
  public final void onMouseDragged(MouseEvent event) {
    // The pivot follows the mouse by the distance moved since the last event.
    if (this.movingCenter) {
      this.center.x += event.getX() - this.lastX;
      this.center.y += event.getY() - this.lastY;
      this.lastX = event.getX();
      this.lastY = event.getY();
      this.view.redraw(false);
    } else {
      this.rotateTo(event, false);
    }
  }

  @Override
  public final void onMouseReleased(MouseEvent event) {
    if (this.movingCenter) {
      this.onMouseDragged(event);
    } else {
      this.rotateTo(event, true);
      // Clearing startAngle ends the rotation and lets hover tracking in onMouseMoved resume.
      this.startAngle = Double.NEGATIVE_INFINITY;
    }
    this.view.redraw(false);
  }

  @Override
  public final void onMouseMoved(MouseEvent event) {
    // Hover changes the angle only when no rotation is under way.
    if (this.startAngle == Double.NEGATIVE_INFINITY) {
      this.updateSize(this.view.getViewSize());
      final int px = event.getX();
      final int py = event.getY();
      if (isFarFromCenter(px, py, this.center.x, this.center.y)) {
        this.angle = Math.atan2(this.center.y - py, px - this.center.x);
      } else {
        this.angle = Double.NEGATIVE_INFINITY;
      }
      this.view.redraw(false);
    }
  }

  @Override
  public final void onMouseEntered(MouseEvent event) {
    this.onMouseMoved(event);
  }

  @Override
  public final void onMouseExited() {
    if (this.startAngle == Double.NEGATIVE_INFINITY) {
      this.angle = Double.NEGATIVE_INFINITY;
      this.view.redraw(false);
    }
  }

  @Override
  public final boolean activate() {
    // If the parent activation fails, the overlay is removed and the angle cleared instead.
    if (super.activate()) {
      this.view.setToolCursor(USE_CUSTOM_CURSORS ?
              Util.createCursor((Icon) this.getValue("ACTIVE_ICON"), Color.black,
                      null,
                      (String) this.getValue("LABEL_TEXT"),
                      ViewHost.TOOL_CURSOR
              ) : ViewHost.TOOL_CURSOR
      );
      this.view.getOverlays().addOverlay(this.listener, false);
      this.view.redraw(false);
      return true;
    } else {
      this.view.getOverlays().removeOverlay(this.listener, false);
      this.angle = Double.NEGATIVE_INFINITY;
      return false;
    }
  }

  @Override
  public final void deactivate() {
    super.deactivate();
    this.view.getOverlays().removeOverlay(this.listener, false);
    this.angle = Double.NEGATIVE_INFINITY;
    this.view.redraw(false);
  }

  private final OverlayPainter listener = new RotateRenderer(this);

  public final double getStartAngle() {
    return this.startAngle;
  }

  public final double getAngle() {
    return this.angle;
  }

  @Override
  public final void showPopup(Component component, int x, int y) {
    // The popup holds a single action that resets the pivot.
    final String title = this.getValue("LABEL_TEXT").toString();
    final JPopupMenu m = new JPopupMenu(title);
    m.setLabel(title);
    m.add(new ResetRotCenterAction(this, "resetRotCenterAction"));
    m.show(component, x, y);
  }

  @Override
  public final boolean hasPopup() {
    return true;
  }

  /**
   * Lets RotateRenderer sync the size through the private updateSize.
   */
  static void applySize(RotateTool tool, Dimension dimension) {
    tool.updateSize(dimension);
  }
}
