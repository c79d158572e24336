/*
 * Declares what a drawing view offers the rest of the viewer: zooming, scrolling and rotating with
 * a record flag, picking with selection listeners, point visitors, loading and saving, and timing
 * values for animations. Animation.start reads getAnimationTime and getFrameTime, and
 * RotationAnimation calls rotateAround with the canvas center, passing record as true only on its
 * final step.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * View displaying a drawing.
 */
public interface DrawingView extends UndoRedoModel, DrawingDefaults {
  /**
   * Interface fields are implicitly public static final, so these cursors are shared by every
   * implementation.
   */
  Cursor defaultCursor = Cursor.getDefaultCursor();
  Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  void zoomIn();

  void zoomOut();

  void setZoomMode(int zoomMode);

  void fitToWindow();

  void setSize(Dimension d);

  ReduceMode getReduceMode();

  void setReduceMode(ReduceMode reduceMode);

  void addSelectionListener(EntitySelectionListener listener);

  void removeSelectionListener(EntitySelectionListener listener);

  void pickArea(Rectangle2D r);

  void pickAt(Point point);

  void setPickRadius(double radius);

  double getPickRadius();

  void setWheelZoomingIn(boolean zoomIn);

  boolean isWheelZoomingIn();

  void refresh(boolean changed);

  void setText(String name);

  Color getForegroundColor();

  void setCursor(Cursor cursor);

  Cursor getCursor();

  void scrollBy(int x, int y, boolean record);

  void setReducing(boolean enabled);

  void zoomToArea(Rectangle2D area, boolean zoomingOut, boolean record);

  RenderSurface getRenderSurface();

  Dimension getCanvasSize();

  /**
   * Takes an integer point. rotateAround takes a Point22, which RotationAnimation uses for the canvas
   * center.
   */
  void zoomAt(double zoomFactor, Point point, boolean record);

  void rotateAround(double angle, Point22 center, boolean record);

  void addHistoryMark();

  long getAnimationTime();

  /**
   * A negative frame time makes Animation.start run the whole animation as one step.
   */
  long getFrameTime();

  void reset();

  FillMode getDrawMode();

  void setDrawMode(FillMode drawMode);

  void collectEntities(Collection target);

  void save(OutputStream out) throws IOException;

  void load(InputStream in) throws IOException;

  SwatchModel getPanelModel();

  double getScale();

  Iterable getEntities();

  void addVisitor(EntityVisitor2 element);

  void removeVisitor(EntityVisitor2 element);

  /**
   * FilteredMouseListener passes each event that none of its filters consumes to this listener.
   */
  CanvasMouseListener getMouseListener();
}
