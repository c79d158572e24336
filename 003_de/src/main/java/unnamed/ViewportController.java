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
  
  private final RangeAdjustable	horizontalBar;
  private final RangeAdjustable	verticalBar;
  private Dimension				viewSize;
  
  /**
   *	Scale making the view fit into the window.
   */
  private double				baseScale;
  
  /**
   * Dividing the fit scale by this leaves the extent filling about 1/1.05 of the window, a margin
   * of roughly 5%.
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
  private Vector3				extent = Vector3.ZERO;
  
  private double				rotation = 0;
  
  private boolean				panEnabled = true;
  
  
  /**
   * zoomLevel, scrollX and scrollY always equal zoom and center after setViewState; the scroll
   * listeners read them back. 0.5 is the middle of the extent.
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

  private Rectangle				selectionRect = null;
  private final Point			dragStart = new Point(0, 0);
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
  
  private Bounds				visibleState;
  
  /**
   *	Last transform applied to model.
   */
  private Transform				lastTransform;
  
  final WheelZoomController		wheelHandler;
  
  private final CanvasMouseListener	forwarder;
  
  private final Collection		selection = new LinkedList();
  
  private double				grabSize = 2;
  
  private final Reporter			logger;
  
  private final Collection		listeners = new LinkedList();
  
  
  private final SwatchModel	panelDesc;
  
  
  /**
   * True only for Windows with a Netscape 1.1 runtime; paintOverlay then draws the rubber band
   * twice.
   */
  private static final boolean	netscapeWindows = (System.getProperty("os.name").startsWith("Win") &&
														System.getProperty("java.vendor").startsWith("Netscape") &&
														System.getProperty("java.version").startsWith("1.1"));
  
  
  private FillMode	mode = FillMode.Default;
  
  
  public ViewportController(AbstractDrawingView p0,
								RangeAdjustable p1, RangeAdjustable p2) {
	this(p0, null, p1, p2);
  }
  
  
  /**
   * Order matters: the bars and their listeners must exist before fitToWindow, whose setViewState
   * updates them. fitToWindow also sets bounds, viewSize and baseScale, which getTrafo needs
   * before the host receives this controller.
   */
  private ViewportController(AbstractDrawingView p0, Reporter p1,
							RangeAdjustable p2, RangeAdjustable p3) {
	host = p0;
	logger = null;
	
	final Component lv_3;
	lv_3 = host.getPanel();
	lv_3.addMouseListener(drawHelper);
	lv_3.addMouseMotionListener(drawHelper);
	lv_3.addMouseWheelListener(drawHelper);
	
	wheelHandler = new WheelZoomController(this);
	// Wheel zooming is enabled only while bit 0x8000 is set in modifierMask.
	wheelHandler.setEnabled((modifierMask & 0x8000) != 0);
	
	forwarder = new ForwardingMouseListener(this);
	
	horizontalBar = p2;
	verticalBar = p3;
	
	// Either scroll bar may be null. A listener is created only for a present bar, and
	// updateScrollBar skips null bars.
	if (verticalBar != null) {
	  verticalListener = new VerticalScrollListener(this);
	  verticalBar.addAdjustmentListener(verticalListener);
	}
	
	if (horizontalBar != null) {
	  horizontalListener = new HorizontalScrollListener(this);
	  horizontalBar.addAdjustmentListener(horizontalListener);
	}
	
	fitToWindow();
	
	host.setController(this);
	host.addOverlay(this, false);
	
	panelDesc = new DefaultPanelModel(this);
  }
  
  
  /**
   * Model to screen: scale baseScale/zoom with y flipped, so the point at fraction center of the
   * extent lands at the view middle. Example: extent 100x50 from (0,0), view 210x105 gives
   * baseScale 2; with zoom 1 and center 0.5, model (50,25) maps to (105,52.5).
   */
  @Override
  public final Transform getTrafo() {
	Debug.standard("normScale=%0", baseScale);
	
	return new AffineMatrix2D(
					baseScale / zoom, 0, - baseScale / zoom *
							(minBounds.getX() + center.x * extent.getX()) + viewSize.width / 2.0,
		  			0, -baseScale / zoom,
					baseScale / zoom *
							(maxBounds.getY() - center.y * extent.getY()) + viewSize.height / 2.0)
			.concatenate(GeometryFactory.rotationOf(rotation));
  }
  
  
  /**
   * Same mapping as getTrafo, but fitted into p0 and offset by its origin.
   */
  @Override
  public final Transform trafoFor(Rectangle2D p0) {
	double nscale;  // normalized scale
	// The smaller of the two ratios limits the scale, so the whole extent fits both ways.
	if (p0.getWidth() / extent.getX() > p0.getHeight() / extent.getY()) {
	  nscale = p0.getHeight() / extent.getY() / fitMargin;
	} else {
	  nscale = p0.getWidth() / extent.getX() / fitMargin;
	}
	
	return new AffineMatrix2D(
				nscale / zoom, 0, -nscale / zoom *
						(minBounds.getX() + center.x * extent.getX()) + p0.getWidth() / 2.0 + p0.getX(),
	   			0, -nscale / zoom,
				nscale / zoom *
						(maxBounds.getY() - center.y * extent.getY()) + p0.getHeight() / 2.0 + p0.getY())
			.concatenate(GeometryFactory.rotationOf(rotation));
  }
  
  
  /**
   * Puts the model point now at the view middle at p0's center, scaled by p1 with y flipped and
   * rotated.
   */
  @Override
  public final Transform trafoForZoom(Rectangle2D p0, double p1) {
	Dimension lv_4 = host.getViewSize();
	Point22 lv_3 = screenToModel(0.5 * lv_4.width, 0.5 * lv_4.height);
	if (lv_3 == null) lv_3 = new Point22();
	return GeometryFactory.translation2D(p0.getCenterX(), p0.getCenterY())
			.concatenate(GeometryFactory.scale2D(p1, -p1))
			.concatenate(GeometryFactory.rotationOf(rotation))
			.concatenate(GeometryFactory.negativeTranslation2D(lv_3));
  }
  
  
  /**
   * Pans p1 to the view middle, rotates by p0 there, then pans back so the same point stays under
   * p1. Only the last pan uses p2 for history.
   */
  @Override
  public final void zoomAround(double p0, Point22 p1, boolean p2) {
	double lv_6 = p1.x - viewSize.width / 2.0;
	double lv_8 = p1.y - viewSize.height / 2.0;
	
	panBy(-lv_6, -lv_8, false);
	
	Point22 lv_10;
	if ((lv_10 = screenToModel(viewSize.width / 2.0, viewSize.height / 2.0)) != null) {
	  // transform point
	  double norm = baseScale;
	  setRotation(rotation + p0);
	  GeometryFactory.rotationOf(rotation).transformInPlace(lv_10);
	  // setRotation recomputed baseScale for the rotated bounds. Scaling zoom by new/old baseScale
	  // keeps the screen scale baseScale/zoom unchanged.
	  p0 = zoom * baseScale / norm; // calculate new zoom scale
	  
	  // Turns the point into fractions of the new extent. y is counted down from maxBounds, like
	  // center.y.
	  lv_10.x = (lv_10.x - minBounds.getX()) / extent.getX();
	  lv_10.y = (maxBounds.getY() - lv_10.y) / extent.getY();
	  setViewState(p0, lv_10.x, lv_10.y, true, false);
	}
	
	panBy(lv_6, lv_8, p2);
  }
  
  
  @Override
  public final void zoomToArea(Rectangle2D p0, boolean p1, boolean p2) {
	// Areas of 2 pixels or less on both sides are ignored, so a click without a drag does nothing.
	if (Math.abs(p0.getWidth()) > 2 || Math.abs(p0.getHeight()) > 2) {
	  Rectangle2D	lv_8;
	  // The area is cloned so clamping leaves the caller's rectangle untouched.
	  lv_8 = (Rectangle2D) p0.clone();
	  clampToView(lv_8);
	  
	  // calculate zoom, also correct according to current scale
	  double lv_9;
	  double lv_11 = Math.abs(lv_8.getWidth());
	  double lv_13 = Math.abs(lv_8.getHeight());
	  double lv_17 = lv_8.getX() + lv_8.getWidth() / 2.0;
	  double lv_19 = lv_8.getY() + lv_8.getHeight() / 2.0;
	  
	  // The larger ratio makes the whole area fit. Example: 100x50 in a 400x400 view gives 0.25,
	  // so zoom times 0.25 magnifies 4x; with p1 true the factor is 4, zooming out.
	  if (lv_11 / viewSize.width > lv_13 / viewSize.height) {
		lv_9 = lv_11 / viewSize.width;
	  } else {
		lv_9 = lv_13 / viewSize.height;
	  }
	  
	  if (p1) lv_9 = 1 / lv_9;
	  
	  // The pixel offset of the area center from the view middle becomes model units (times
	  // zoom/baseScale), then an extent fraction. Both axes add because center.y grows downward,
	  // like screen y.
	  setViewState(lv_9 * zoom,
					   center.x + (lv_17 - viewSize.width / 2.0) / extent.getX() * zoom / baseScale,
					   center.y + (lv_19 - viewSize.height / 2.0) / extent.getY() * zoom / baseScale,
					   true, p2);
	}
  }
  
  
  /**
   * Zoom is clamped to [1e-20, 1e20]; center fractions are not clamped. p3 updates the scroll
   * bars; p4 records a history entry.
   */
  protected final void setViewState(double p0, double p1, double p2,
									  boolean p3, boolean p4) {
	Debug.trace("setValues(" + p0 + "," + p1 + "," + p2 + "," + p3 + "," + p4 + ")");
	
	zoomLevel = p0;
	if (zoomLevel <= 1e-20) {
	  zoomLevel = 1e-20;
	} else if (zoomLevel >= 1e20) {
	  zoomLevel = 1e20;
	}
	
	scrollX = p1;
	scrollY = p2;
	zoom = zoomLevel;
  center.x = scrollX;
  center.y = scrollY;
		
  setBoolFlag(true);
  
	if (p3) {
	  updateScrollBar(horizontalBar, horizontalListener, zoomLevel, p1);
	  updateScrollBar(verticalBar, verticalListener, zoomLevel, p2);
	}
	
	if (p4) pushHistory();
  }
  
  
  /**
   * A negative origin moves to 0 and shrinks the size by the same amount; the far edge is then cut
   * at the view size. Example: x=-10, w=50 in width 30 gives x=0, w=40, then w=30.
   */
  private void clampToView(Rectangle2D p0) {
	Dimension lv_11 = new Dimension(viewSize);
	double lv_9 = p0.getX();
	double lv_15 = p0.getY();
	double lv_5 = p0.getWidth();
	double lv_7 = p0.getHeight();
	
	if (lv_9 < 0) {
	  lv_5 += lv_9;
	  lv_9 = 0;
	}
	if (lv_15 < 0) {
	  lv_7 += lv_15;
	  lv_15 = 0;
	}
	if (lv_9 + lv_5 > lv_11.width) {
	  lv_5 = lv_11.width - lv_9;
	}
	if (lv_15 + lv_7 > lv_11.height) {
	  lv_7 = lv_11.height - lv_15;
	}
	
	p0.setRect(lv_9, lv_15, lv_5, lv_7);
  }
  
  
  @Override
  public final void setZoomMode(int p0) {
	fitToWindow();
  }
  
  
  /**
   * An empty or invalid model falls back to Point33 bounds.
   */
  @Override
  public final void fitToWindow() {
	Bounds lv_3;
	if ((lv_3 = host.getTransformedModel()) != null && lv_3.isValid()) {
		minBounds = lv_3.getMin();
		maxBounds = lv_3.getMax();
	} else {
	  minBounds = new Point33();
	  maxBounds = new Point33();
	}
	
	extent = maxBounds.vectorFrom(minBounds);
	Debug.trace("extent=%0", extent);
		
	// Cleared so applyViewSize always recomputes baseScale, even for an unchanged size.
	viewSize = null;
	applyViewSize(host.getViewSize());
	// History restarts with the fitted state, which setViewState pushes as its first entry.
	history.clear();
	setRotation(0);
	setViewState(1.0, 0.5, 0.5, true, true);
	setBoolFlag(true);
  }
  
  
  /**
   * Reads viewSize, so applyViewSize must have run first. For invalid bounds, extent and baseScale
   * keep their previous values.
   */
  private void setRotation(double p0) {
	if ((rotation = p0) == 0) {
	  visibleState = host.getTransformedModel();
	} else {
	  visibleState = host.scaledDrawing(rotation);
	}
	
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
  public final void setSize(Dimension p0) {
	applyViewSize(p0);
  }
  
  
  private void applyViewSize(Dimension p0) {
	Debug.standard("resized(%0)", p0);
	
	// Dimension.equals compares width and height, so baseScale is only recomputed on a real size
	// change. It reads extent, which must already be set.
	if (!p0.equals(viewSize)) {
	  // First test if height or width determines relative scale
	  if (p0.width / extent.getX() > p0.height / extent.getY()) {
		// recalculate Scale
		this.baseScale = p0.height / extent.getY() / fitMargin;
	  } else {
		// recalculate Scale
		this.baseScale = p0.width / extent.getX() / fitMargin;
	  }
	  
	  viewSize = p0;
	  setBoolFlag(true);
	}
  }
  
  
  /**
   * true clears the host cache and notifies listeners only when the transform differs from the
   * last one notified. false only redraws.
   */
  @Override
  public final void setBoolFlag(boolean p0) {
	if (p0) {
	  host.clearCache();
	  
	  Transform lv_3;
	  if (!(lv_3 = getTrafo()).equals(lastTransform)) {
		lastTransform = lv_3;
		
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
		  ((Listener) it.next()).onModelChanged();
		}
	  }
	} else {
	  host.redraw();
	}
  }
  
  
  /**
   * p2 is zoom, the visible fraction of the extent. The listener is detached while setting values,
   * so the update does not call setViewState again and push history.
   */
  private static void updateScrollBar(RangeAdjustable p0,
										AdjustmentListener p1,
										double p2, double p3) { // p3 = center
	if (p0 != null) {
	  p0.removeAdjustmentListener(p1);
	  
	  // A proportional thumb is used only when the visible part lies within [0,1]. Otherwise the
	  // thumb covers the full range. Example: zoom 0.25, center 0.5 on range 0..1000 gives value
	  // 375 and size 250.
	  if (p2 < 1 && p3 - p2 / 2 >= 0 && p3 + p2 / 2 <= 1) {
		int		lv_12 = p0.getMaximum() - p0.getMinimum();
		
		p0.setValues((int) ((p3 - p2 / 2) * lv_12),
					 (int) (p2 * lv_12),
					 p0.getMinimum(),
					 p0.getMaximum());
	  } else {
		p0.setValues(0, p0.getMaximum(), p0.getMinimum(), p0.getMaximum());
	  }
	  
	  p0.addAdjustmentListener(p1);
	}
  }
  
  
  /**
   * No modifiers counts as button 1. Button 1 draws the rubber band. Button 2 pans by the delta
   * since the last event without touching history.
   */
  @Override
  public void mouseDragged(MouseEvent p0) {
	notifyCenter(screenToModel(p0.getX(), p0.getY()));
	
	int lv_9;
	if ((lv_9 = p0.getModifiers()) == 0) lv_9 = MouseEvent.BUTTON1_MASK;
	
	if ((modifierMask & MouseEvent.BUTTON1_MASK &	lv_9) != 0) { // zooming
	  if (selectionRect == null) {
		selectionRect =
			new Rectangle(dragStart.x, dragStart.y,
						  p0.getX() - dragStart.x,
						  p0.getY() - dragStart.y);
	  } else {
		selectionRect.width = p0.getX() - dragStart.x;
		selectionRect.height = p0.getY() - dragStart.y;
	  }
	  
	  clampToView(selectionRect);
	  host.redraw();
	} else if (panEnabled && (modifierMask & MouseEvent.BUTTON2_MASK &
							  lv_9) != 0) {
	  // if the panner is currently active...
	  panBy(p0.getX() - dragStart.x,
				p0.getY() - dragStart.y, false);
	  // Moving the drag origin makes the next event pan only the new delta.
	  dragStart.x = p0.getX();
	  dragStart.y = p0.getY();
	}
  }
  
  
  @Override
  public void mouseMoved(MouseEvent p0) {
	notifyCenter(screenToModel(p0.getX(), p0.getY()));
  }
  
  
  @Override
  public void mouseClicked(MouseEvent p0) { }
  
  
  @Override
  public void mouseEntered(MouseEvent p0) {
	mouseMoved(p0);
  }


  @Override
  public void mousePressed(MouseEvent p0) {
	int lv_7;
	if ((lv_7 = p0.getModifiers()) == 0) lv_7 = MouseEvent.BUTTON1_MASK;
	
	if ((modifierMask & MouseEvent.BUTTON1_MASK &
		 lv_7) != 0) { // zooming
	  dragStart.x = p0.getX();
	  dragStart.y = p0.getY();
	} else if (panEnabled && (modifierMask & MouseEvent.BUTTON2_MASK &
							  lv_7) != 0) {
	  dragStart.x = p0.getX();
	  dragStart.y = p0.getY();
	  host.getPanel().setCursor(handCursor); // now we'll drag
	}
  }
  
  
  /**
   * Button 1 animates a zoom to the band, button 3 undoes, and button 2 redoes when panning is
   * off. With panning on, button 2 does a final recorded pan. The cursor is always reset.
   */
  @Override
  public void mouseReleased(MouseEvent p0) {
	int lv_7;
	if ((lv_7 = p0.getModifiers()) == 0) lv_7 = MouseEvent.BUTTON1_MASK;
	
	if ((modifierMask & MouseEvent.BUTTON1_MASK & lv_7) != 0 &&
		selectionRect != null) {
	  ZoomedView	lv_10 = new ZoomedView(this, selectionRect, false);
	  // Cleared before the animation starts, so paintOverlay stops drawing the band.
	  selectionRect = null;
	  lv_10.start2();
	} else if ((modifierMask & MouseEvent.BUTTON3_MASK & lv_7) != 0) {
	  zoomOut();
	} else if (!panEnabled && (modifierMask &
							   MouseEvent.BUTTON2_MASK & lv_7) != 0) {
	  zoomIn();
	} else if (panEnabled && (modifierMask &
							  MouseEvent.BUTTON2_MASK & lv_7) != 0) {
	  panBy(p0.getX() - dragStart.x,
				p0.getY() - dragStart.y, true);
	}
	
	host.getPanel().setCursor(defaultCursor);
  }
  
  
  /**
   * Two mapped points turn the pixel delta into extent fractions. Model y runs opposite to screen
   * y while center.y runs downward, so both axes move the content with the pointer.
   */
  private void panBy(double p0, double p1, boolean p2) {
	Point22   lv_11 = screenToWorldRaw(0, 0);
	Point22	lv_6 = screenToWorldRaw(p0, p1);

 	Vector22	lv_9;
	(lv_9 = lv_6.minus(lv_11)).x /= extent.getX();
 	lv_9.y /= extent.getY();
 	
 	setViewState(zoomLevel,
 					 center.x - lv_9.x,
 					 center.y + lv_9.y, true, p2);
	
	// Reduction stays enabled for intermediate pans (p2 false) and is switched off for the
	// recorded final one.
	host.setReduceEnabled(!p2);
	setBoolFlag(true);
  }
  
  
  @Override
  public void mouseExited(MouseEvent p0) {
	notifyCenter(null);
  }
  
  
  @Override
  public final void setFlag(boolean p0) {
	wheelHandler.setDirection(p0);
  }
  
  
  @Override
  public final boolean isUsingLinestyles() {
	return wheelHandler.isZoomingIn();
  }
  
  
  @Override
  public final void addListener(UndoStateListener p0) {
	history.addListener(p0);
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
	ViewTransform	lv_3;
	// Rotation is restored first because setRotation recomputes the bounds that the stored center
	// refers to. Nothing is pushed; redo returns null at the end.
	if ((lv_3 = (ViewTransform) history.redo()) != null) {
	  setRotation(lv_3.rotation);
	  setViewState(lv_3.zoom, lv_3.x, lv_3.y, true, false);
	}
  }
  
  
  @Override
  public final void zoomOut() {
	ViewTransform	lv_3;
	if ((lv_3 = (ViewTransform) history.undo()) != null) {
	  setRotation(lv_3.rotation);
	  setViewState(lv_3.zoom, lv_3.x, lv_3.y, true, false);
	}
  }
  
  
  private void pushHistory() {
	history.push(new ViewTransform(zoomLevel, center.x, center.y, rotation));
  }
  
  
  @Override
  public final void setZoom2(double p0) {
	setViewState(zoomLevel * p0, center.x, center.y, true, true);
  }
  
  
  /**
   * Keeps the model point under p1 fixed: new center = p - p0*(p - center). Example: p=0.8, center
   * 0.5, p0 0.5 gives 0.65.
   */
  @Override
  public final void zoomAt(double p0, Point p1, boolean p2) {
	Point22	lv_6;
	
	lv_6 = screenToWorldRaw(p1.x, p1.y);
	
	// lv_6 is the model point below the argument point. In order to
	// use it as view center, it is converted into a value in the
	// range [0..1]^2 relative to the model extent.
	
	lv_6.x = (lv_6.x - minBounds.getX()) / extent.getX();
	lv_6.y = (maxBounds.getY() - lv_6.y) / extent.getY();
	setViewState(zoomLevel * p0,
				lv_6.x - p0 * (lv_6.x - center.x),
				lv_6.y - p0 * (lv_6.y - center.y), true, p2);
  }
  
// overlay painting
  
  @Override
  public final void paintOverlay(Graphics p0, Dimension p1, boolean p2) {
	// Uses the same 2-pixel threshold as zoomToArea. A drag up or left is turned into a top-left
	// origin with positive size.
	if (selectionRect != null &&
		(Math.abs(selectionRect.width) > 2 ||
		 Math.abs(selectionRect.height) > 2)) {
	  p0.setColor(selectionColor);
	  
	  int lv_8 = selectionRect.x;
	  int lv_9 = selectionRect.y;
	  int lv_10 = selectionRect.width;
	  int lv_11 = selectionRect.height;

	  if (lv_10 < 0) {
		lv_8 += lv_10;
		lv_10 = -lv_10;
	  }
		
	  if (lv_11 < 0) {
		lv_9 += lv_11;
		lv_11 = -lv_11;
	  }
		
	  if (netscapeWindows) {
		p0.drawRect(lv_8, lv_9, lv_10, lv_11);
	  }
		
	  p0.drawRect(lv_8, lv_9, lv_10, lv_11);	
	}
  }
  
  
  @Override
  public final void reset() {
	// Keeps the current rotation but refreshes its bounds before resetting zoom and center.
	setRotation(rotation);
	setViewState(1.0, 0.5, 0.5, true, true);
  }
  
  
  /**
   * Inverse of getTrafo without rotation. Example from getTrafo: (105,52.5) gives (50,25).
   */
  private Point22 screenToWorldRaw(double p0, double p1) {
	double lv_9 = baseScale / zoom;
	return new Point22(
			(p0 + lv_9 *
				(minBounds.getX() + center.x * extent.getX()) -
					viewSize.width / 2.0) / lv_9,
			(-p1 + lv_9 *
				(maxBounds.getY() - center.y * extent.getY()) +
				viewSize.height / 2.0) / lv_9);
  }
  
  
  /**
   * Returns null until setRotation has set visibleState.
   */
  public final Point22 screenToModel(double p0, double p1) {
	if (visibleState != null) {
	  Point22	lv_8;
	  lv_8 = screenToWorldRaw(p0, p1);
	  
	  GeometryFactory.rotationOf(-rotation).transformInPlace(lv_8);
	  
	  return lv_8;
	} else {
	  return null;
	}
  }
  
  
  @Override
  public final void paintTo(Graphics2D p0, Transform p1) {
	for (Object lv_5 : overlays) {
	}
  }
  
  
  @Override
  public final void drawTo(Painter p0, Transform p1) {
	for (Object lv_5 : overlays) {
	}
  }
  
  
  @Override
  public final Collection getEntities2() {
	return Collections.unmodifiableCollection(overlays);
  }
  

  @Override
  public final void addVisitor(EntityVisitor2 p0) {
	viewListener = CompositeVisitor.combine(viewListener, p0);
  }
  
  
  @Override
  public final void removeVisitor(EntityVisitor2 p0) {
	viewListener = CompositeVisitor.remove(viewListener, p0);
  }
  
  
  protected void notifyCenter(Point22 p0) {
	CompositeVisitor.dispatch(viewListener, p0);
  }
  
  
  protected final void notifyZoom(Point22 p0, double p1, boolean p2) {
	EntityVisitor2 lv_5;
	if ((lv_5 = viewListener) != null) {
	  lv_5.visitScaled(p0, p1, p2);
	}
  }
  
  
  public final void setAnimationDelay(long p0) {
	// Negative delays become 0.
	if (p0 < 0) p0 = 0;
	animationDelay = p0;
  }
  
  
  @Override
  public final ReduceMode getReduceMode() {
	return host.getReduceMode();
  }
  
  
  @Override
  public final void setReduceMode(ReduceMode p0) {
	host.setReduceMode(p0);
  }
  
  
  @Override
  public final void addObject(EntitySelectionListener p0) {
	selection.add(p0);
  }
  
  
  @Override
  public final void removeObject(EntitySelectionListener p0) {
	selection.remove(p0);
  }
  
  
  @Override
  public final void moveTo(Point p0) {
	// Hit-test square of side 2*grabSize centered on p0. setZoom and getZoom read and write
	// grabSize.
	zoomToRectangle(new Rectangle2D.Double(p0.x - grabSize, p0.y - grabSize,
										   2 * grabSize, 2 * grabSize));
  }
  
  
  @Override
  public final void setZoom(double p0) {
	grabSize = p0;
  }
  
  
  @Override
  public final double getZoom() {
	return grabSize;
  }
  
  
  @Override
  public final void zoomToRectangle(Rectangle2D p0) {
	LayerNode[]	lv_8 = host.findHits(p0);
	
	for (Iterator lv_5 = selection.iterator(); lv_5.hasNext(); ) {
	  ((EntitySelectionListener) lv_5.next()).onEntities(lv_8);
	}
  }
  
  
  @Override
  public final void setCursor2(Cursor p0) {
	host.getPanel().setCursor(p0);
  }
  
  
  @Override
  public final Cursor getCursor2() {
	return host.getPanel().getCursor();
  }
  
  
  @Override
  public final void setText(String p0) {
	if (logger != null) logger.printMessage(p0);
  }
  
  
  @Override
  public final Color getForegroundColor() {
	return selectionColor;
  }
  
  
  @Override
  public final void scrollBy(int p0, int p1, boolean p2) {
	panBy(p0, p1, p2);
  }
  
  
  @Override
  public final void setPanning(boolean p0) {
	host.setReduceEnabled(p0);
  }
  
  
  @Override
  public final RenderSurface getSelection() {
	return host;
  }
  
  
  @Override
  public final Dimension getCanvasSize() {
	return host.getViewSize();
  }
  
  
  @Override
  public final void repaintNow() {
	pushHistory();
  }
  
  
  @Override
  public final long getFrameTime() {
	return host.getRenderTime();
  }
  
  
  @Override
  public final long getElapsedTime() {
	return animationDelay;
  }
  
  
  @Override
  public final void addListener(Listener p0) {
	listeners.add(p0);
  }
  
  
  @Override
  public final void removeListener(Listener p0) {
	listeners.remove(p0);
  }
  
  
  @Override
  public final void addAll2(Collection p0) {
	host.collectEntities(p0);
  }
  
  
  @Override
  public final void save(OutputStream p0) throws IOException {
	ObjectOutputStream	lv_4;
	
	lv_4 = new ObjectOutputStream(p0);
	// Only the current history entry is written. The stream is flushed but left open.
	lv_4.writeObject(history.current());
	lv_4.flush();
  }
  
  
  @Override
  public final void load(InputStream p0) throws IOException {
	// Class resolution is filtered by the check below, and proxy classes are always rejected.
	ObjectInputStream	lv_5 = new ObjectInputStream(p0) {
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
	ViewTransform		lv_4;
	
	try {
	  lv_4 = (ViewTransform) lv_5.readObject();
	  // Rotation goes first, as in zoomIn; the loaded state is pushed to history.
	  setRotation(lv_4.rotation);
	  setViewState(lv_4.zoom, lv_4.x, lv_4.y, true, true);
	} catch (ClassNotFoundException lv_6) {
	  throw new IOException("Cannot view info from stream: " + lv_6.getMessage());
	}
  }
  
  
  @Override
  public final SwatchModel getPanelModel() {
	return panelDesc;
  }
  
  
  @Override
  public final double getScale() {
	// The scale is 0 while the host has no entries.
	if (host.hasEntries()) {
	  return baseScale / zoom;
	} else {
	  return 0;
	}
  }
  
  
  @Override
  public final Iterable getEntities() {
	Collection	lv_3 = new LinkedList();
	
	for (Iterator it = host.collectEntityRefs().iterator(); it.hasNext(); ) {
	  final LayerSource ref
							= (LayerSource) it.next();
	  // Every entity reference must be both a LayerSource and a FlatDrawable, or the casts throw.
	  lv_3.add(Pair.of(ref.getSettings(), ((FlatDrawable) ref).getFlatModel()));
	}
	
	return lv_3;
  }
  
  
  @Override
  public final FillMode getDrawMode() {
	return mode;
  }
  
  
  @Override
  public final void setDrawMode(FillMode p0) {
	// Setting the same mode again does not refresh.
	if (mode != p0) {
	  mode = p0;
	  setBoolFlag(true);
	}
  }
  
  
  @Override
  public final CanvasMouseListener get() {
	return forwarder;
  }
  
}
