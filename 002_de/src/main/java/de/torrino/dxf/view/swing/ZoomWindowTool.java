package de.torrino.dxf.view.swing;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import unnamed.Config;
import unnamed.DrawingView;
import unnamed.LayerOverlay;
import unnamed.ZoomedView;

/**
 * A tool for selecting an area to zoom into.
 */
public final class ZoomWindowTool extends PickCursorTool {

  /**
   * This is the alpha of the fill in a filled zoom box, where 0 or less turns the fill off.
   * java.awt.Color accepts only values from 0 to 255.
   */
  static final int ZOOM_IN_ALPHA = Config.getInt("view.zoomin.alpha", 128);

  /** Minimum drag distance. */
  private final int dragThreshold = Config.getInt("view.zoom.dragmin", 10);
  /** Request filled zoom box. */
  final boolean filled;
  /** Dragging flag. */
  private boolean dragging = false;
  /** Painter for feedback. */
  private final LayerOverlay painter = new ZoomRectPainter(this);
  /** Last x coordinate. */
  int currentX;
  /** Last y coordinate. */
  int currentY;

  /**
   * Constructor.
   * @param mode viewer for this tool.
   * @param cursor cursor of this tool.
   * @param b requests filled zoom box.
   */
  public ZoomWindowTool(DrawingView mode, String cursor, boolean b) {
    super(mode, b ? 1L : 2L, cursor);
    filled = b;
  }

  /**
   * Dragging latches until the next press, so the painter is added only once, at the first
   * crossing.
   */
  private boolean updateDragState(int x, int y) {
    // start dragging when crossing the dragging threshold
    if (! dragging && (Math.abs(x - cursorSize) >= dragThreshold ||
                       Math.abs(y - dirty) >= dragThreshold)) {
      dragging = true;
      // start painting
      view.getRenderSurface().addOverlay(painter, false);
    }
    return dragging;
  }

  /**
   * Mouse pressed event handler.
   *
   * @param mevt
   *     mouse event
   */
  @Override
  public final void mousePressed(MouseEvent mevt) {
    // Current is set to start so the painter never uses the coordinates of the previous drag.
    currentX = cursorSize = mevt.getX();
    currentY = dirty = mevt.getY();
    dragging = false;
  }

  /**
   * Dragged event handler.
   *
   * @param mevt
   *     mouse event
   */
  @Override
  public final void mouseDragged(MouseEvent mevt) {
    currentX = mevt.getX();
    currentY = mevt.getY();
    if (updateDragState(currentX, currentY)) {
      // repaint feedback
      view.refresh(false);
    }
  }

  /**
   * Mouse-released event handler.
   *
   * @param mevt
   *     mouse event
   */
  @Override
  public final void mouseReleased(MouseEvent mevt) {
    currentX = mevt.getX();
    currentY = mevt.getY();
    // A release below the threshold does nothing, and no painter was ever added.
    if (updateDragState(currentX, currentY)) {
      // end zoom box painting
      view.getRenderSurface().removeOverlay(painter, false);

      // perform the zoom action
      Rectangle selectRect = new Rectangle(
          Math.min(cursorSize, currentX), Math.min(dirty, currentY),
          Math.abs(currentX - cursorSize), Math.abs(currentY - dirty));
      final ZoomedView animation;
      animation = new ZoomedView(this.view, selectRect, !filled);
      animation.start();
    }
  }

  @Override
  public final boolean activate() {
    if (super.activate()) {
      // The zoom cursor is set here and not restored by this tool.
      view.setCursor(DrawingView.crosshairCursor);
      view.setText("msgScaleInfo");
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean isRepeating() {
    return false;
  }
}
