/*
 * Keeps the zoom, center and rotation of a drawing view and turns them into the screen transform
 * the host paints with. Mouse events forwarded to it either draw a zoom rectangle or pan. Releases
 * then zoom into that rectangle, step through the view history or finish the pan, and the two
 * scroll listeners feed bar moves back in. Zoom, pan, scroll and history steps all end in
 * setViewState, which stores the clamped zoom and center fractions, refreshes the host, syncs the
 * bars and can record a ViewTransform for undo and redo. fitToWindow, setRotation and resizes
 * recompute the model bounds and the base fit scale.
 */
package unnamed;

import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.model.standard.flat.FlatDrawable;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *	Controls zooming, panning and rotation of a drawing view.
 */
public class ViewportController extends AbstractCanvas
									 implements LayerOverlay, DrawingController,
									 			MouseListener, MouseMotionListener {
  
  /**
   *	Graphic view partially managed by this object.
   */
  private AbstractDrawingView	host;
  
  /**
   * Either bar may be null; every use checks for that, and no scroll listener is attached then.
   */
  private final RangeAdjustable	horizontalBar;
  private final RangeAdjustable	verticalBar;
  /**
   * Panel size in pixels; fitToWindow sets it to null so that applyViewSize always takes the new
   * size and recomputes baseScale.
   */
  private Dimension				viewSize;
  
  /**
   *	Scale making the view fit into the window.
   */
  private double				baseScale;
  
  /**
   * Divides every fit scale, so the model fills about 1/1.05, roughly 95 percent, of the limiting
   * view side.
   */
  private double				fitMargin = 1.05;
  
  /**
   *	Current zoom scale (relative to base scale).
   */
  private double				zoom;
  
  /**
   *	Center of view, relative to the model extent.
   */
  private Point22				center = new Point22();

  /**
   *	Model world - lower left corner.
   */
  private Point3				minBounds;
  /**
   *	Model world - upper right corner.
   */
  private Point3				maxBounds;
  /**
   * maxBounds minus minBounds; center fractions and pan offsets are measured in units of it.
   */
  private Vector3				extent = Vector3.ZERO;
  
  private double				rotation = 0;
  
  private boolean				panEnabled = true;
  
  
  /**
   * After setViewState these always equal zoom and center; the scroll listeners read them to keep
   * the axis they do not change.
   */
  protected double				zoomLevel = 1;
  protected double				scrollX = .5;
  protected double				scrollY = .5;

  // 0x8000 enables wheel zooming, the mouse button masks select zooming and panning
  private int					modifierMask =
								  0x8000 |
								  MouseEvent.BUTTON1_MASK |
								  MouseEvent.BUTTON2_MASK |
								  MouseEvent.BUTTON3_MASK;

  /**
   * Zoom rectangle in screen pixels, set on the first button 1 drag event and cleared when a
   * release hands it to the zoom animation; width and height go negative when dragging up or left.
   */
  private Rectangle				selectionRect = null;
  /**
   * Press position; while panning it follows each drag position, so each drag event pans only the
   * new step.
   */
  private final Point			dragStart = new Point(0, 0);
  /**
   * Holds ViewTransform entries; zoomOut steps back (undo) and zoomIn steps forward (redo).
   */
  private final UndoHistory		history = new UndoHistory();

  private Color					selectionColor = Color.red;
 
  private final List			overlays = new LinkedList();

  private EntityVisitor2        viewListener = null;
  
  private AdjustmentListener	verticalListener;
  private AdjustmentListener	horizontalListener;
  
  /**
   *	Animation interval.
   */
  private long					animationDelay = 500L;
  
  /**
   * Bounds of the drawing as shown at the current rotation; when null, screenToModel returns null.
   */
  private Bounds				visibleState;
  
  /**
   *	Last transform applied to model.
   */
  private Transform				lastTransform;
  
  /**
   * Package visible so that ForwardingMouseListener can pass wheel events straight to it.
   */
  final WheelZoomController		wheelHandler;
  
  private final CanvasMouseListener	forwarder;
  
  private final Collection		selectionListeners = new LinkedList();
  
  private double				pickRadius = 2;
  
  private final Reporter			logger;
  
  private final Collection		listeners = new LinkedList();
  
  
  private final SwatchModel	panelDesc;
  
  
  /**
   * Computed once from system properties; only paintOverlay reads it.
   */
  private static final boolean	netscapeWindows = (System.getProperty("os.name").startsWith("Win") &&
														System.getProperty("java.vendor").startsWith("Netscape") &&
														System.getProperty("java.version").startsWith("1.1"));
  
  
  private FillMode	mode = FillMode.Default;
  
  
  public ViewportController(AbstractDrawingView view,
								RangeAdjustable horizontal, RangeAdjustable vertical) {
	this(view, null, horizontal, vertical);
  }
  
  
  private ViewportController(AbstractDrawingView view, Reporter reporter,
							RangeAdjustable horizontal, RangeAdjustable vertical) {
	host = view;
	logger = null;
	
	final Component panel;
	panel = host.getPanel();
	panel.addMouseListener(drawHelper);
	panel.addMouseMotionListener(drawHelper);
	panel.addMouseWheelListener(drawHelper);
	
	// Wheel zooming is on only while the 0x8000 bit is set in modifierMask.
	wheelHandler = new WheelZoomController(this);
	wheelHandler.setEnabled((modifierMask & 0x8000) != 0);
	
	forwarder = new ForwardingMouseListener(this);
	
	horizontalBar = horizontal;
	verticalBar = vertical;
	
	// Scroll listeners exist only for bars that exist; updateScrollBar detaches and reattaches
	// them around its own writes.
	if (verticalBar != null) {
	  verticalListener = new VerticalScrollListener(this);
	  verticalBar.addAdjustmentListener(verticalListener);
	}
	
	if (horizontalBar != null) {
	  horizontalListener = new HorizontalScrollListener(this);
	  horizontalBar.addAdjustmentListener(horizontalListener);
	}
	
	// Runs after both bars are stored, since fitToWindow ends in setViewState, which writes them.
	fitToWindow();
	
	host.setController(this);
	// Registers as the host's controller and as one of its overlays, so paintOverlay can draw the
	// zoom rectangle.
	host.addOverlay(this, false);
	
	panelDesc = new DefaultPanelModel(this);
  }
  
  
  @Override
  public final Transform getTrafo() {
	Debug.standard("normScale=%0", baseScale);
	
	// Maps a model point p to pixels as s*(p.x - cx) + w/2 and s*(cy - p.y) + h/2, with s =
	// baseScale/zoom, cx = minX + center.x*extentX and cy = maxY - center.y*extentY. The center
	// point therefore lands at the view middle, and y grows downward. Example: s 2, minX 0, extent
	// 100, center.x 0.5 and width 400 map x 50 to 200 and x 60 to 220. The rotation is combined in
	// as well.
	return new AffineMatrix2D(
					baseScale / zoom, 0, - baseScale / zoom *
							(minBounds.getX() + center.x * extent.getX()) + viewSize.width / 2.0,
		  			0, -baseScale / zoom,
					baseScale / zoom *
							(maxBounds.getY() - center.y * extent.getY()) + viewSize.height / 2.0)
			.concatenate(GeometryFactory.rotationOf(rotation));
  }
  
  
  /**
   * Same mapping as getTrafo, but fitted into area and offset by its origin.
   */
  @Override
  public final Transform trafoFor(Rectangle2D area) {
	double nscale;  // normalized scale
	// Same fit rule as applyViewSize, applied to area: the smaller of the two side ratios wins, so
	// the whole extent fits inside it.
	if (area.getWidth() / extent.getX() > area.getHeight() / extent.getY()) {
	  nscale = area.getHeight() / extent.getY() / fitMargin;
	} else {
	  nscale = area.getWidth() / extent.getX() / fitMargin;
	}
	
	return new AffineMatrix2D(
				nscale / zoom, 0, -nscale / zoom *
						(minBounds.getX() + center.x * extent.getX()) + area.getWidth() / 2.0 + area.getX(),
	   			0, -nscale / zoom,
				nscale / zoom *
						(maxBounds.getY() - center.y * extent.getY()) + area.getHeight() / 2.0 + area.getY())
			.concatenate(GeometryFactory.rotationOf(rotation));
  }
  
  
  /**
   * Puts the model point now at the view middle at area's center, scaled by scale with y flipped
   * and rotated.
   */
  @Override
  public final Transform trafoForZoom(Rectangle2D area, double scale) {
	Dimension size = host.getViewSize();
	Point22 middle = screenToModel(0.5 * size.width, 0.5 * size.height);
	// Falls back to the model origin when no visible bounds are known.
	if (middle == null) middle = new Point22();
	return GeometryFactory.translation2D(area.getCenterX(), area.getCenterY())
			.concatenate(GeometryFactory.scale2D(scale, -scale))
			.concatenate(GeometryFactory.rotationOf(rotation))
			.concatenate(GeometryFactory.negativeTranslation2D(middle));
  }
  
  
  /**
   * Pans point to the view middle, rotates by angle there, then pans back so the same point stays
   * under point. Only the last pan uses record for history.
   */
  @Override
  public final void rotateAround(double angle, Point22 point, boolean record) {
	double dx = point.x - viewSize.width / 2.0;
	double dy = point.y - viewSize.height / 2.0;
	
	// Panning point to the middle first makes the rotation turn around it; these inner pans are
	// not recorded.
	panBy(-dx, -dy, false);
	
	Point22 middle;
	if ((middle = screenToModel(viewSize.width / 2.0, viewSize.height / 2.0)) != null) {
	  // transform point
	  double norm = baseScale;
	  setRotation(rotation + angle);
	  // Turns the unrotated middle into the frame rotated by the new angle, whose bounds
	  // setRotation has just loaded.
	  GeometryFactory.rotationOf(rotation).transformInPlace(middle);
	  // setRotation has recomputed baseScale for the rotated bounds; scaling zoom by the same
	  // ratio keeps baseScale/zoom, the on-screen scale, unchanged. Example: baseScale 4 before
	  // and 5 after, with zoom 1, gives 1.25.
	  double newZoom = zoom * baseScale / norm; // calculate new zoom scale
	  
	  // Converts the rotated middle into center fractions, x measured from minX and y downward
	  // from maxY, as in getTrafo.
	  middle.x = (middle.x - minBounds.getX()) / extent.getX();
	  middle.y = (maxBounds.getY() - middle.y) / extent.getY();
	  setViewState(newZoom, middle.x, middle.y, true, false);
	}
	
	panBy(dx, dy, record);
  }
  
  
  @Override
  public final void zoomToArea(Rectangle2D area, boolean zoomingOut, boolean record) {
	// Areas of 2 pixels or less on both sides count as clicks and change nothing.
	if (Math.abs(area.getWidth()) > 2 || Math.abs(area.getHeight()) > 2) {
	  Rectangle2D	rect;
	  // Works on a copy, so the caller's area is left untrimmed.
	  rect = (Rectangle2D) area.clone();
	  clampToView(rect);
	  
	  // calculate zoom, also correct according to current scale
	  double factor;
	  double width = Math.abs(rect.getWidth());
	  double height = Math.abs(rect.getHeight());
	  double centerX = rect.getX() + rect.getWidth() / 2.0;
	  double centerY = rect.getY() + rect.getHeight() / 2.0;
	  
	  // The larger ratio makes the whole area fit. Example: 100x50 in a 400x400 view gives 0.25,
	  // so zoom times 0.25 magnifies 4x; with zoomingOut true the factor is 4, zooming out.
	  if (width / viewSize.width > height / viewSize.height) {
		factor = width / viewSize.width;
	  } else {
		factor = height / viewSize.height;
	  }
	  
	  if (zoomingOut) factor = 1 / factor;
	  
	  // The pixel offset of the area center from the view middle is divided by the old scale
	  // baseScale/zoom and by the extent to give a center shift. Example: an offset of 100 px,
	  // baseScale/zoom 2 and extent 100 move the center by 0.5.
	  setViewState(factor * zoom,
					   center.x + (centerX - viewSize.width / 2.0) / extent.getX() * zoom / baseScale,
					   center.y + (centerY - viewSize.height / 2.0) / extent.getY() * zoom / baseScale,
					   true, record);
	}
  }
  
  
  /**
   * Zoom is clamped to [1e-20, 1e20]; center fractions are not clamped. updateBars updates the
   * scroll bars; record records a history entry.
   */
  protected final void setViewState(double newZoom, double x, double y,
									  boolean updateBars, boolean record) {
	Debug.trace("setValues(" + newZoom + "," + x + "," + y + "," + updateBars + "," + record + ")");
	
	zoomLevel = newZoom;
	if (zoomLevel <= 1e-20) {
	  zoomLevel = 1e-20;
	} else if (zoomLevel >= 1e20) {
	  zoomLevel = 1e20;
	}
	
	scrollX = x;
	scrollY = y;
	zoom = zoomLevel;
  center.x = scrollX;
  center.y = scrollY;
		
  // Clears the host cache and tells transform listeners, but only when getTrafo differs from the
  // last transform.
  refresh(true);
  
	// The scroll listeners pass false here, since their bar already shows the new position.
	if (updateBars) {
	  updateScrollBar(horizontalBar, horizontalListener, zoomLevel, x);
	  updateScrollBar(verticalBar, verticalListener, zoomLevel, y);
	}
	
	// Recorded after the fields are stored, so the entry holds the new view.
	if (record) pushHistory();
  }
  
  
  /**
   * Trims rect to the view. A left or top edge below zero moves to zero and the size shrinks by
   * the same amount, and edges past the right or bottom are cut back. Example: x -10 and width 50
   * in a 400 wide view become x 0 and width 40.
   */
  private void clampToView(Rectangle2D rect) {
	Dimension size = new Dimension(viewSize);
	double x = rect.getX();
	double y = rect.getY();
	double w = rect.getWidth();
	double h = rect.getHeight();
	
	if (x < 0) {
	  w += x;
	  x = 0;
	}
	if (y < 0) {
	  h += y;
	  y = 0;
	}
	if (x + w > size.width) {
	  w = size.width - x;
	}
	if (y + h > size.height) {
	  h = size.height - y;
	}
	
	rect.setRect(x, y, w, h);
  }
  
  
  @Override
  public final void setZoomMode(int zoomMode) {
	// The mode argument is not used; any mode refits the whole model.
	fitToWindow();
  }
  
  
  @Override
  public final void fitToWindow() {
	Bounds bounds;
	if ((bounds = host.getTransformedModel()) != null && bounds.isValid()) {
		minBounds = bounds.getMin();
		maxBounds = bounds.getMax();
	} else {
	  minBounds = new Point33();
	  maxBounds = new Point33();
	}
	
	// extent must be set before applyViewSize, whose fit scale divides by it.
	extent = maxBounds.vectorFrom(minBounds);
	Debug.trace("extent=%0", extent);
		
	// Clearing viewSize makes applyViewSize treat the size as new, so baseScale is always
	// recomputed.
	viewSize = null;
	applyViewSize(host.getViewSize());
	// History starts over; the setViewState below records the full view as its first entry.
	history.clear();
	// setRotation reads viewSize, so it must follow applyViewSize; it also reloads the bounds for
	// angle zero.
	setRotation(0);
	setViewState(1.0, 0.5, 0.5, true, true);
	refresh(true);
  }
  
  
  private void setRotation(double angle) {
	// Angle zero uses the host's transformed model bounds; any other angle uses the bounds of the
	// drawing rotated by that angle.
	if ((rotation = angle) == 0) {
	  visibleState = host.getTransformedModel();
	} else {
	  visibleState = host.scaledDrawing(rotation);
	}
	
	// Without valid bounds, both corners are replaced, while extent and baseScale keep their old
	// values.
	if (visibleState == null || !visibleState.isValid()) {
	  minBounds = new Point33();
	  maxBounds = new Point33();
	} else {
	  minBounds = visibleState.getMin();
	  maxBounds = visibleState.getMax();
	  extent = maxBounds.vectorFrom(minBounds);
	  
	  // First test if height or width determines relative scale
	  if (viewSize.width / extent.getX() > viewSize.height / extent.getY()) {
		// recalculate Scale
		this.baseScale = viewSize.height / extent.getY() / fitMargin;
	  } else {
		// recalculate Scale
		this.baseScale = viewSize.width / extent.getX() / fitMargin;
	  }
	}
  }
  
  
  @Override
  public final void setSize(Dimension size) {
	applyViewSize(size);
  }
  
  
  private void applyViewSize(Dimension size) {
	Debug.standard("resized(%0)", size);
	
	// Only an actual size change recomputes baseScale and refreshes. The smaller side ratio
	// decides: view 800x600 with extent 100x50 gives ratios 8 and 12, so baseScale = 8/1.05 ≈ 7.62
	// and the width fits.
	if (!size.equals(viewSize)) {
	  // First test if height or width determines relative scale
	  if (size.width / extent.getX() > size.height / extent.getY()) {
		// recalculate Scale
		this.baseScale = size.height / extent.getY() / fitMargin;
	  } else {
		// recalculate Scale
		this.baseScale = size.width / extent.getX() / fitMargin;
	  }
	  
	  viewSize = size;
	  refresh(true);
	}
  }
  
  
  @Override
  public final void refresh(boolean changed) {
	// With changed, the host's cache is dropped; without it, the host only repaints.
	if (changed) {
	  host.clearCache();
	  
	  Transform transform;
	  // Listeners hear onModelChanged only when the new transform differs from lastTransform, so
	  // repeated refreshes of the same view do not notify again.
	  if (!(transform = getTrafo()).equals(lastTransform)) {
		lastTransform = transform;
		
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
		  ((Listener) it.next()).onModelChanged();
		}
	  }
	} else {
	  host.redraw();
	}
  }
  
  
  /**
   * visible is the zoom, the visible fraction of the extent. The listener is detached while setting
   * values, so the update does not call setViewState again and push history.
   */
  private static void updateScrollBar(RangeAdjustable bar,
										AdjustmentListener listener,
										double visible, double center) {
	if (bar != null) {
	  bar.removeAdjustmentListener(listener);
	  
	  // A thumb smaller than the bar is set only when the visible span lies wholly inside 0..1;
	  // otherwise the thumb covers the whole bar. Example: visible 0.25, center 0.5 and range 1000
	  // give value 375 and thumb 250.
	  if (visible < 1 && center - visible / 2 >= 0 && center + visible / 2 <= 1) {
		int		range = bar.getMaximum() - bar.getMinimum();
		
		bar.setValues((int) ((center - visible / 2) * range),
					 (int) (visible * range),
					 bar.getMinimum(),
					 bar.getMaximum());
	  } else {
		bar.setValues(0, bar.getMaximum(), bar.getMinimum(), bar.getMaximum());
	  }
	  
	  // Reattached last, so later moves by the user reach setViewState again.
	  bar.addAdjustmentListener(listener);
	}
  }
  
  
  @Override
  public void mouseDragged(MouseEvent e) {
	// Reports the model point under the pointer to the visitors on every drag, before any zoom or
	// pan.
	notifyCenter(screenToModel(e.getX(), e.getY()));
	
	int modifiers;
	// An event without modifier bits is handled as button 1.
	if ((modifiers = e.getModifiers()) == 0) modifiers = MouseEvent.BUTTON1_MASK;
	
	if ((modifierMask & MouseEvent.BUTTON1_MASK &	modifiers) != 0) { // zooming
	  // The first drag event opens the rectangle at the press point; later events only change its
	  // size.
	  if (selectionRect == null) {
		selectionRect =
			new Rectangle(dragStart.x, dragStart.y,
						  e.getX() - dragStart.x,
						  e.getY() - dragStart.y);
	  } else {
		selectionRect.width = e.getX() - dragStart.x;
		selectionRect.height = e.getY() - dragStart.y;
	  }
	  
	  // Trimmed to the view, then the host repaints so that paintOverlay draws it.
	  clampToView(selectionRect);
	  host.redraw();
	} else if (panEnabled && (modifierMask & MouseEvent.BUTTON2_MASK &
							  modifiers) != 0) {
	  // if the panner is currently active...
	  panBy(e.getX() - dragStart.x,
				e.getY() - dragStart.y, false);
	  // dragStart follows the pointer, so each event pans only the step since the last one, and
	  // none of these steps is recorded.
	  dragStart.x = e.getX();
	  dragStart.y = e.getY();
	}
  }
  
  
  @Override
  public void mouseMoved(MouseEvent e) {
	notifyCenter(screenToModel(e.getX(), e.getY()));
  }
  
  
  @Override
  public void mouseClicked(MouseEvent e) { }
  
  
  @Override
  public void mouseEntered(MouseEvent e) {
	mouseMoved(e);
  }


  @Override
  public void mousePressed(MouseEvent e) {
	int modifiers;
	if ((modifiers = e.getModifiers()) == 0) modifiers = MouseEvent.BUTTON1_MASK;
	
	if ((modifierMask & MouseEvent.BUTTON1_MASK &
		 modifiers) != 0) { // zooming
	  dragStart.x = e.getX();
	  dragStart.y = e.getY();
	} else if (panEnabled && (modifierMask & MouseEvent.BUTTON2_MASK &
							  modifiers) != 0) {
	  dragStart.x = e.getX();
	  dragStart.y = e.getY();
	  // The hand cursor shows only for panning; mouseReleased restores the default cursor for
	  // every button.
	  host.getPanel().setCursor(handCursor); // now we'll drag
	}
  }
  
  
  @Override
  public void mouseReleased(MouseEvent e) {
	int modifiers;
	if ((modifiers = e.getModifiers()) == 0) modifiers = MouseEvent.BUTTON1_MASK;
	
	if ((modifierMask & MouseEvent.BUTTON1_MASK & modifiers) != 0 &&
		selectionRect != null) {
	  // Hands the rectangle to a ZoomedView animation; clearing selectionRect before start stops
	  // paintOverlay from drawing it.
	  ZoomedView	animation = new ZoomedView(this, selectionRect, false);
	  selectionRect = null;
	  animation.start();
	} else if ((modifierMask & MouseEvent.BUTTON3_MASK & modifiers) != 0) {
	  // Button 3 steps back through the view history.
	  zoomOut();
	} else if (!panEnabled && (modifierMask &
							   MouseEvent.BUTTON2_MASK & modifiers) != 0) {
	  // With panning off, button 2 steps forward through the history instead.
	  zoomIn();
	} else if (panEnabled && (modifierMask &
							  MouseEvent.BUTTON2_MASK & modifiers) != 0) {
	  // The final pan covers the step since the last drag event and is the only pan of the drag
	  // that gets recorded.
	  panBy(e.getX() - dragStart.x,
				e.getY() - dragStart.y, true);
	}
	
	host.getPanel().setCursor(defaultCursor);
  }
  
  
  private void panBy(double dx, double dy, boolean record) {
	// The difference of two unrotated screen-to-model conversions gives the model vector for the
	// pixel delta, and dividing it by the extent turns it into a center shift. Example:
	// baseScale/zoom 2, dx 20 and extent 100 give 0.1, so center.x 0.5 becomes 0.4 and the content
	// follows the pointer.
	Point22   origin = screenToWorldRaw(0, 0);
	Point22	moved = screenToWorldRaw(dx, dy);

 	Vector22	delta;
	(delta = moved.minus(origin)).x /= extent.getX();
 	delta.y /= extent.getY();
 	
 	// Model y grows upward while center.y counts down from maxY, so the y shift is added rather
 	// than subtracted.
 	setViewState(zoomLevel,
 					 center.x - delta.x,
 					 center.y + delta.y, true, record);
	
	// Reduction stays enabled for intermediate pans (record false) and is switched off for the
	// recorded final one.
	host.setReduceEnabled(!record);
	refresh(true);
  }
  
  
  @Override
  public void mouseExited(MouseEvent e) {
	// null tells the visitors that the pointer has left the view.
	notifyCenter(null);
  }
  
  
  @Override
  public final void setWheelZoomingIn(boolean flag) {
	wheelHandler.setDirection(flag);
  }
  
  
  @Override
  public final boolean isWheelZoomingIn() {
	return wheelHandler.isZoomingIn();
  }
  
  
  @Override
  public final void addListener(UndoStateListener listener) {
	history.addListener(listener);
  }
  
  
  @Override
  public final boolean canRedo() {
	return history.canRedo();
  }
  
  
  @Override
  public final boolean canUndo() {
	return history.canUndo();
  }
  
  
  @Override
  public final void zoomIn() {
	ViewTransform	state;
	// When redo yields null, nothing changes; a restored state is not recorded again.
	if ((state = (ViewTransform) history.redo()) != null) {
	  // Rotation comes first, since setRotation reloads the bounds and baseScale that the stored
	  // center fractions refer to.
	  setRotation(state.rotation);
	  setViewState(state.zoom, state.x, state.y, true, false);
	}
  }
  
  
  @Override
  public final void zoomOut() {
	ViewTransform	state;
	if ((state = (ViewTransform) history.undo()) != null) {
	  setRotation(state.rotation);
	  setViewState(state.zoom, state.x, state.y, true, false);
	}
  }
  
  
  private void pushHistory() {
	// Zoom, center fractions and rotation are enough for setRotation plus setViewState to rebuild
	// the view.
	history.push(new ViewTransform(zoomLevel, center.x, center.y, rotation));
  }
  
  
  @Override
  public final void scaleZoom(double factor) {
	// zoom is the visible fraction, so factor 2 shows twice as much of the model and factor 0.5
	// magnifies 2x; the center stays.
	setViewState(zoomLevel * factor, center.x, center.y, true, true);
  }
  
  
  /**
   * Keeps the model point under point fixed: new center = p - factor*(p - center). Example: p=0.8,
   * center 0.5, factor 0.5 gives 0.65.
   */
  @Override
  public final void zoomAt(double factor, Point point, boolean record) {
	Point22	target;
	
	target = screenToWorldRaw(point.x, point.y);
	
	// target is the model point below the argument point. In order to
	// use it as view center, it is converted into a value in the
	// range [0..1]^2 relative to the model extent.
	
	target.x = (target.x - minBounds.getX()) / extent.getX();
	// y is measured downward from maxY, matching how getTrafo places center.y.
	target.y = (maxBounds.getY() - target.y) / extent.getY();
	setViewState(zoomLevel * factor,
				target.x - factor * (target.x - center.x),
				target.y - factor * (target.y - center.y), true, record);
  }
  
// overlay painting
  
  @Override
  public final void paintOverlay(Graphics g, Dimension size, boolean flag) {
	// Draws only once the rectangle exceeds 2 pixels on a side, the same threshold zoomToArea
	// uses.
	if (selectionRect != null &&
		(Math.abs(selectionRect.width) > 2 ||
		 Math.abs(selectionRect.height) > 2)) {
	  g.setColor(selectionColor);
	  
	  int x = selectionRect.x;
	  int y = selectionRect.y;
	  int w = selectionRect.width;
	  int h = selectionRect.height;

	  // drawRect needs a nonnegative size, so a rectangle dragged up or left is flipped to start
	  // at its top-left corner.
	  if (w < 0) {
		x += w;
		w = -w;
	  }
		
	  if (h < 0) {
		y += h;
		h = -h;
	  }
		
	  if (netscapeWindows) {
		g.drawRect(x, y, w, h);
	  }
		
	  g.drawRect(x, y, w, h);	
	}
  }
  
  
  @Override
  public final void reset() {
	// Keeps the current angle but reloads its bounds, then returns to the full view and records
	// it.
	setRotation(rotation);
	setViewState(1.0, 0.5, 0.5, true, true);
  }
  
  
  private Point22 screenToWorldRaw(double x, double y) {
	// Inverse of getTrafo without the rotation: x = (sx - w/2)/s + minX + center.x*extentX and y =
	// maxY - center.y*extentY - (sy - h/2)/s, with s = baseScale/zoom. Example: s 2, width 400,
	// minX 0, extent 100 and center.x 0.5 map pixel 220 to x 60.
	double scale = baseScale / zoom;
	return new Point22(
			(x + scale *
				(minBounds.getX() + center.x * extent.getX()) -
					viewSize.width / 2.0) / scale,
			(-y + scale *
				(maxBounds.getY() - center.y * extent.getY()) +
				viewSize.height / 2.0) / scale);
  }
  
  
  public final Point22 screenToModel(double x, double y) {
	if (visibleState != null) {
	  Point22	point;
	  point = screenToWorldRaw(x, y);
	  
	  // Undoes the view rotation so the point is in unrotated model coordinates.
	  GeometryFactory.rotationOf(-rotation).transformInPlace(point);
	  
	  return point;
	} else {
	  return null;
	}
  }
  
  
  @Override
  public final void paintTo(Graphics2D g, Transform transform) {
	for (Object overlay : overlays) {
	}
  }
  
  
  @Override
  public final void drawTo(Painter painter, Transform transform) {
	for (Object overlay : overlays) {
	}
  }
  
  
  @Override
  public final Collection getOverlays() {
	return Collections.unmodifiableCollection(overlays);
  }
  

  @Override
  public final void addVisitor(EntityVisitor2 visitor) {
	viewListener = CompositeVisitor.combine(viewListener, visitor);
  }
  
  
  @Override
  public final void removeVisitor(EntityVisitor2 visitor) {
	viewListener = CompositeVisitor.remove(viewListener, visitor);
  }
  
  
  protected void notifyCenter(Point22 point) {
	CompositeVisitor.dispatch(viewListener, point);
  }
  
  
  protected final void notifyZoom(Point22 point, double scale, boolean makeToMin) {
	EntityVisitor2 visitor;
	// Nothing happens when no visitor is registered.
	if ((visitor = viewListener) != null) {
	  visitor.visitScaled(point, scale, makeToMin);
	}
  }
  
  
  public final void setAnimationDelay(long delay) {
	// Negative delays become 0; getAnimationTime reports this value.
	if (delay < 0) delay = 0;
	animationDelay = delay;
  }
  
  
  @Override
  public final ReduceMode getReduceMode() {
	return host.getReduceMode();
  }
  
  
  @Override
  public final void setReduceMode(ReduceMode reduceMode) {
	host.setReduceMode(reduceMode);
  }
  
  
  @Override
  public final void addSelectionListener(EntitySelectionListener listener) {
	selectionListeners.add(listener);
  }
  
  
  @Override
  public final void removeSelectionListener(EntitySelectionListener listener) {
	selectionListeners.remove(listener);
  }
  
  
  @Override
  public final void pickAt(Point point) {
	// Hit-test square of side 2*pickRadius centered on point. setPickRadius and getPickRadius read and write
	// pickRadius.
	pickArea(new Rectangle2D.Double(point.x - pickRadius, point.y - pickRadius,
										   2 * pickRadius, 2 * pickRadius));
  }
  
  
  @Override
  public final void setPickRadius(double size) {
	pickRadius = size;
  }
  
  
  @Override
  public final double getPickRadius() {
	return pickRadius;
  }
  
  
  @Override
  public final void pickArea(Rectangle2D area) {
	// The same hits array goes to every selection listener, in registration order.
	LayerNode[]	hits = host.findHits(area);
	
	for (Iterator it = selectionListeners.iterator(); it.hasNext(); ) {
	  ((EntitySelectionListener) it.next()).onEntities(hits);
	}
  }
  
  
  @Override
  public final void setCursor(Cursor cursor) {
	host.getPanel().setCursor(cursor);
  }
  
  
  @Override
  public final Cursor getCursor() {
	return host.getPanel().getCursor();
  }
  
  
  @Override
  public final void setText(String message) {
	// Messages are dropped while logger is null.
	if (logger != null) logger.printMessage(message);
  }
  
  
  @Override
  public final Color getForegroundColor() {
	return selectionColor;
  }
  
  
  @Override
  public final void scrollBy(int dx, int dy, boolean record) {
	panBy(dx, dy, record);
  }
  
  
  @Override
  public final void setReducing(boolean enabled) {
	host.setReduceEnabled(enabled);
  }
  
  
  @Override
  public final RenderSurface getRenderSurface() {
	return host;
  }
  
  
  @Override
  public final Dimension getCanvasSize() {
	return host.getViewSize();
  }
  
  
  @Override
  public final void addHistoryMark() {
	pushHistory();
  }
  
  
  @Override
  public final long getFrameTime() {
	return host.getRenderTime();
  }
  
  
  @Override
  public final long getAnimationTime() {
	return animationDelay;
  }
  
  
  @Override
  public final void addListener(Listener listener) {
	listeners.add(listener);
  }
  
  
  @Override
  public final void removeListener(Listener listener) {
	listeners.remove(listener);
  }
  
  
  @Override
  public final void collectEntities(Collection entities) {
	host.collectEntities(entities);
  }
  
  
  @Override
  public final void save(OutputStream out) throws IOException {
	ObjectOutputStream	stream;
	
	stream = new ObjectOutputStream(out);
	// Only the current history entry is written, not the whole history; load reads back exactly
	// one object.
	stream.writeObject(history.current());
	stream.flush();
  }
  
  
  @Override
  public final void load(InputStream in) throws IOException {
	// The stream refuses to resolve any class that ViewTransform is not assignable to, and any
	// proxy class, so other content fails with InvalidClassException.
	ObjectInputStream	stream = new ObjectInputStream(in) {
	  @Override
	  protected Class<?> resolveClass(ObjectStreamClass desc)
			  throws IOException, ClassNotFoundException {
		Class<?> cls = super.resolveClass(desc);
		if (!cls.isAssignableFrom(ViewTransform.class)) {
		  throw new InvalidClassException(desc.getName(), "Unexpected class in view info");
		}
		return cls;
	  }
	  
	  @Override
	  protected Class<?> resolveProxyClass(String[] interfaces)
			  throws IOException, ClassNotFoundException {
		throw new InvalidClassException("Unexpected proxy class in view info");
	  }
	};
	ViewTransform		state;
	
	try {
	  state = (ViewTransform) stream.readObject();
	  // Rotation comes before the view state, as in zoomIn, and the loaded view is recorded as a
	  // new history entry.
	  setRotation(state.rotation);
	  setViewState(state.zoom, state.x, state.y, true, true);
	} catch (ClassNotFoundException e) {
	  // ClassNotFoundException is reported as IOException, keeping the method to one checked
	  // exception type.
	  throw new IOException("Cannot view info from stream: " + e.getMessage());
	}
  }
  
  
  @Override
  public final SwatchModel getPanelModel() {
	return panelDesc;
  }
  
  
  @Override
  public final double getScale() {
	// 0 when the host has no entries; otherwise pixels per model unit.
	if (host.hasEntries()) {
	  return baseScale / zoom;
	} else {
	  return 0;
	}
  }
  
  
  @Override
  public final Iterable getEntities() {
	Collection	result = new LinkedList();
	
	for (Iterator it = host.collectEntityRefs().iterator(); it.hasNext(); ) {
	  final LayerSource ref
							= (LayerSource) it.next();
	  // Each ref is cast to FlatDrawable, so any other type throws ClassCastException; the result
	  // pairs its settings with its flat model, in the host's order.
	  result.add(Pair.of(ref.getSettings(), ((FlatDrawable) ref).getFlatModel()));
	}
	
	return result;
  }
  
  
  @Override
  public final FillMode getDrawMode() {
	return mode;
  }
  
  
  @Override
  public final void setDrawMode(FillMode drawMode) {
	// Refreshes only on an actual change of mode.
	if (mode != drawMode) {
	  mode = drawMode;
	  refresh(true);
	}
  }
  
  
  @Override
  public final CanvasMouseListener getMouseListener() {
	// Every call returns the same ForwardingMouseListener, which passes wheel events to
	// wheelHandler.
	return forwarder;
  }
  
}
