/*
 * Turns mouse drags, wheel turns, scrollbar moves and API calls into three values: a zoom, a
 * center given as fractions of the model's bounding box, and a rotation. From these it builds the
 * model-to-view transformation that the draw area paints with. Nearly every change goes through
 * setValues, which clamps the zoom, stores the center, asks the draw area to redraw, and then may
 * resync the scrollbars and push a ViewState onto the history stack used by goForward and
 * goBackward. applyRotation and resized recompute pixelsPerUnit, which fits the bounding box into
 * the window. Animated zooms and rotations run on helper threads that post each step back to the
 * Swing event thread.
 */
package de.torrino.dxf.view.standard.flat;

import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.BasicViewStack;
import de.torrino.dxf.view.BorderListener;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.dxf.view.standard.PickListener;
import de.torrino.dxf.view.standard.ResizeListener;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.trafo.Matrix2X2;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BasicModelController2D implements OverlayPainter, ResizeListener, ModelController2D,
        MouseListener, MouseMotionListener, MouseWheelListener
{
    /**
     * Milliseconds used as the initial maxAnimationTime; the animations derive their step count
     * from this and the last redraw time.
     */
    public static final long DEFAULT_ANIMATION_DURATION     = 500;

	/**
	 * Evaluated once at class load; true only when the OS name starts with Win, the VM vendor with
	 * Netscape and the version with 1.1.
	 */
	private static final boolean isOldWindowsNetscape = System.getProperty("os.name").startsWith("Win") &&
														System.getProperty("java.vendor").startsWith("Netscape") &&
														System.getProperty("java.version").startsWith("1.1");
	
// Bitmasken
	public static final int DRAG_ZOOM = 0x0010;
	/**
	 * These values equal the AWT InputEvent button masks (0x10 BUTTON1_MASK, 0x08 BUTTON2_MASK,
	 * 0x04 BUTTON3_MASK), so the mouse handlers can AND them directly with getModifiers(): left
	 * drag zooms, right release undoes and middle release redoes.
	 */
	public static final int HISTORY_REDO = 0x0008;
	public static final int HISTORY_UNDO = 0x0004;

    /**
     * Never compared with event modifiers; mouseWheelMoved tests it against buttonMask alone.
     */
    public static final int WHEEL_ZOOM =    0x8000;

	public static final int HISTORY_BUTTONS = HISTORY_UNDO|HISTORY_REDO;
	public static final int ALL_BUTTONS = DRAG_ZOOM|HISTORY_BUTTONS|WHEEL_ZOOM;
	
    protected static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
    
    public static final Cursor SCALE_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    public static final Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    public static final Cursor ROTATE_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    protected static final Cursor pickCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    
// Die Referenz auf das zu steuernde ModelDrawArea
    public ModelDrawArea2D modelDrawArea;
    
// Die Referenzen auf die möglichen Scrollbars
    private ExtendedAdjustable horizontalScrollBar;
    private ExtendedAdjustable verticalScrollBar;
    
    /**
     * Window size in pixels last applied by reInitialize or resized; every conversion between view
     * and model coordinates centers on it.
     */
    public Dimension lastSize;
    
// Der Faktor, um den das Modell anfänglich verkleinert wird
    private double startZoom = 1.05;

    /**
     * Pixels per model unit at zoom 1, chosen so the tighter axis of the bounding box fills the
     * window shrunk by startZoom; the transformation divides it by scale.
     */
    private double pixelsPerUnit;
    /**
     * The zoom the transformation actually uses; setZoomAndCenter writes it without clamping,
     * while zoom holds the clamped value from setValues.
     */
    protected double scale;
    /**
     * Fractions of the bounding box: x counts from minCorner.x to the right, y counts from
     * maxCorner.y downward, so 0.5/0.5 puts the box middle in the window middle.
     */
    public Point2D center = new Point2D();
    private Point3D minCorner;
    private Point3D maxCorner;
    /**
     * maxCorner minus minCorner of the current, possibly rotated, bounds; all center fractions are
     * divided by it, so a zero extent gives infinite or NaN values.
     */
    public Vector3D extent = new Vector3D();

// Rotation
    private double rotation = 0.0;

    /**
     * Fraction of the fitted view that is shown: 1 shows the whole model, 0.5 shows half the width
     * and height, i.e. twice magnified. setValues clamps it to 1e-20..1e20.
     */
    public double zoom = 1.0;
    /**
     * Center last passed to setValues; the scrollbar listeners keep the other axis from here, and
     * pan moves from here.
     */
    protected double lastX = 0.5;
    protected double lastY = 0.5;

// Hier werden Bits gesetzt, für welche Mausbuttons das Control die
// Maussteuerung übernehmen soll.
    private int buttonMask = ALL_BUTTONS;
    
    /**
     * Rubber band in view pixels, anchored at pressPoint; width or height turn negative when
     * dragging left or up. It is null while no drag zoom is active.
     */
    private Rectangle zoomRectangle = null;
    private Point pressPoint = new Point(0,0);

// Zoom and history support
   private BasicViewStack viewStack = new BasicViewStack();

// Color of the zoom rectangle overlay
    private Color zoomRectangleColor = Color.red;

    private List inlayModelPainters = new LinkedList();

// model position listeners
    private List modelPositionListeners = new LinkedList();
    // listeners for scrollbar position changes
    private AdjustmentListener verticalListener;
    private AdjustmentListener horizontalListener;

// Animationen
    private long maxAnimationTime = DEFAULT_ANIMATION_DURATION;
    /**
     * Null when the draw area reports no bounds; getModelLocation then returns null and
     * animatedRotateBy does nothing.
     */
    private Bounds modelBounds;

// Speichert die Zeit des Mausrades wegen der reduzierten Darstellung
    private volatile long lastWheelTime;
    /**
     * Non-null only while a watcher thread is running; set and cleared under this object's lock.
     */
    private Thread wheelThread = null;

// Initial view feature
    private ViewState initialView;

// Pick stuff
    private Collection pickListeners = new LinkedList();

// Richtung des Mausrad-Zooms
    private int wheelDirection = -1;

    /**
     * Constructor without associated scrollbars.
     * @param modelDrawArea the model draw area to control
     */
    public BasicModelController2D(ModelDrawArea2D modelDrawArea)
    {
        this(modelDrawArea, null, null);
    }
	
    /**
     * Listeners are attached before reInitialize so its setValues call already syncs both
     * scrollbars; the controller is handed to the draw area only after the first view has been set
     * up.
     */
    public BasicModelController2D(ModelDrawArea2D modelDrawArea, ExtendedAdjustable horizontalScrollBar, ExtendedAdjustable verticalScrollBar)
	{
		this.modelDrawArea = modelDrawArea;
		
		Component cmp = this.modelDrawArea.getViewComponent();
		cmp.addMouseListener(this);
		cmp.addMouseMotionListener(this);
		cmp.addMouseWheelListener(this);
		
		this.horizontalScrollBar = horizontalScrollBar;
		this.verticalScrollBar = verticalScrollBar;
		if (this.verticalScrollBar != null) {
            // Maps the knob middle to center y: (value + visible/2)/(max - min); value 375 and
            // visible 250 on a 0..1000 bar give 0.5. Scrollbars are not corrected back (false),
            // but each move is recorded in history.
            verticalListener = new AdjustmentListener() {
                public final void adjustmentValueChanged(AdjustmentEvent e)
                {
                    ExtendedAdjustable sb = (ExtendedAdjustable)e.getAdjustable();
                    setValues(zoom, lastX,
                        (double)(e.getValue() + sb.getVisibleAmount()/2)/(sb.getMaximum() - sb.getMinimum()),
                       false, true);
                }
            };
			this.verticalScrollBar.addAdjustmentListener(verticalListener);
		}
		
		if (this.horizontalScrollBar != null) {
            // Same mapping for the horizontal bar; lastY is kept as it is.
            horizontalListener = new AdjustmentListener() {
                public final void adjustmentValueChanged(AdjustmentEvent e)
                {
                    ExtendedAdjustable sb = (ExtendedAdjustable)e.getAdjustable();
                    setValues(zoom,
                        (double)(e.getValue() + sb.getVisibleAmount()/2)/(sb.getMaximum() - sb.getMinimum()),
                        lastY, false, true);
                }
            };
			this.horizontalScrollBar.addAdjustmentListener(horizontalListener);
		}

// Erstmal neu initialisieren
		reInitialize();
		
		this.modelDrawArea.setController(this);
        this.modelDrawArea.addOverlayPainter(this, false);
}

    /**
     * Return the _current_ transformation from model to view
     * @return a Transformation2D
     */
    public Transformation2D getTransformation()
    {
        // Pixels per model unit at the current zoom; a smaller scale means a larger magnification.
        double sc = pixelsPerUnit/scale;

        // Maps x to sc*(x - minCorner.x - center.x*extent.x) + width/2, so the model point at the
        // center fractions lands in the window middle; y is negated because view y grows downward
        // while center.y counts down from maxCorner.y.
        Matrix3X2 nmat = new Matrix3X2(
             sc, 0.0, -sc*(minCorner.x+center.x*extent.x) + lastSize.width/2.0,
            0.0,  -sc,  sc*(maxCorner.y-center.y*extent.y) + lastSize.height/2.0);

        // The rotation is the right factor, so model points are rotated before the scaling and
        // shifting, the same order getViewLocation uses.
        return nmat.mult(Matrix2X2.createRotation(rotation));
    }
    
    public double getZoomFactor() {
        // Returns scale, the value the transformation uses, not the clamped zoom field.
        return scale;
    }

    /**
     * Builds the same mapping as getTransformation, but fits the bounding box into printRect
     * instead of the window and shifts by printRect's origin.
     */
    public Transformation2D getPrintTransformation(Rectangle2D printRect)
    {
        double sc;
        // The tighter axis decides: for extent 200×100 in a 400×100 rectangle, 400/200 = 2 >
        // 100/100 = 1, so the height sets the scale.
        if (printRect.getWidth()/extent.x > printRect.getHeight()/extent.y)
        {
            sc = printRect.getHeight()/extent.y/startZoom;
        }
        else
        {
            sc = printRect.getWidth()/extent.x/startZoom;
        }

        sc = sc/scale;

        Matrix3X2 nmat = new Matrix3X2(
             sc, 0.0, -sc*(minCorner.x+center.x*extent.x) + printRect.getWidth()/2.0 + printRect.getX(),
            0.0,   -sc  ,  sc*(maxCorner.y-center.y*extent.y) + printRect.getHeight()/2.0 + printRect.getY());

        return nmat.mult(Matrix2X2.createRotation(rotation));
    }
    
    /**
     * Writes scale and center directly and redraws: no clamp, no scrollbar sync and no history
     * entry; setValues adds those around this call.
     */
    public void setZoomAndCenter(double zoom, double x, double y) {
        scale = zoom;
        center.x = x;
        center.y = y;
        updateView();
    }

// Für Rotationsanimation
    public void animatedRotateBy(double angle)
    {
        if (modelBounds == null) {
            return;
        }

// Ermittle wie gut das Rendering arbeitet
        long renderTime = Math.max(modelDrawArea.getLastRedrawTimeMillis(), 10);
        // Animates only if one redraw takes less than a tenth of the animation time. For example,
        // 500 ms with a 20 ms redraw gives 500/20/2 = 12 steps of angle/12 each.
        if (maxAnimationTime > 0 && renderTime < maxAnimationTime/5/2)
        {
            int nrOfAnimSteps = (int)(maxAnimationTime/renderTime/2);
// Spiele Animation ab
            RotateAnimator anim = new RotateAnimator(this, nrOfAnimSteps, angle/nrOfAnimSteps);
            (new Thread(anim)).start();
            }
            else
            {
            // Without animation, the view jumps to the new angle and exactly one history entry is
            // pushed.
            rotateBy(angle);
            pushTrafo();
            }
    }

// Hier wird das Modell um einen bestimmten Winkel rotiert
    public void rotateBy(double angle)
    {
        // The pivot is the model point under the window middle, in unrotated model coordinates;
        // null means there are no bounds.
        Point2D rotorigin = getModelLocation(
            lastSize.width/2.0,
            lastSize.height/2.0);

        if (rotorigin == null) {
            return;
        }
            double oldPixelsPerUnit = pixelsPerUnit;
            // A new angle changes the rotated bounds and therefore minCorner, extent and
            // pixelsPerUnit.
            applyRotation(rotation + angle);

            // Turns the pivot into the rotated frame, where the center fractions are measured.
            Matrix2X2.createRotation(rotation).transform(rotorigin);
            
            // Scaling zoom by the ratio of pixelsPerUnit keeps sc unchanged, so the model keeps
            // its size on screen. For example, old 2, new 1.6 and scale 1 give zoom 0.8 and sc
            // 1.6/0.8 = 2. The center fractions put the pivot back in the middle, and no history
            // entry is pushed here.
            setValues(
                scale*pixelsPerUnit/oldPixelsPerUnit,
                (rotorigin.x - minCorner.x)/extent.x, (maxCorner.y - rotorigin.y)/extent.y,
                true, false);
        updateView();
    }

    /**
     * Only sets the field; bounds and pixelsPerUnit keep the old angle until applyRotation runs.
     */
    public void resetRotation() {
        rotation = 0.0;
    }

    protected void setZoom(double z) {
        setZoomAndCenter(z, center.x, center.y);
    }

    // Ermittle, welcher Zoomfaktor nötig ist, um ein bestimmtes
    // Rechteck im Fenster darzustellen.
    public void mouseZoomTo(Rectangle area, boolean invert)
    {
    	// Boxes of at most 2 px on both axes count as clicks and are ignored, the same threshold
    	// paintOverlay uses to draw the box.
    	if(Math.abs(area.width) <= 2 && Math.abs(area.height) <= 2)
	{
	    return;
	}
	// korrigiere die Darstellung
	Rectangle ra = new Rectangle(area);
	// Clips a copy, so the caller's rectangle stays unchanged.
	clipToView(ra);
	
	double boxWidth = Math.abs(ra.width);
	double boxHeight = Math.abs(ra.height);
	// x + width/2 gives the midpoint even when the width is negative.
	double boxX = ra.x + ra.width/2.0;
	double boxY = ra.y + ra.height/2.0;
	
	double factor;
	// Taking the larger fraction makes the whole box fit: a 100×50 box in 400×300 gives 0.25
	// against 0.17, so the zoom becomes 0.25×scale.
	if (boxWidth/lastSize.width > boxHeight/lastSize.height) {
            factor = boxWidth/lastSize.width;
        } else {
            factor = boxHeight/lastSize.height;
        }

        // Inverting makes the window shrink into the box instead, which zooms out.
        if (invert) {
// dabei Faktor invertieren
            factor = 1.0/factor;
        }

// Ermittle wie gut das Rendering arbeitet
        long renderTime = Math.max(modelDrawArea.getLastRedrawTimeMillis(), 10);
        // Animates if one redraw takes under a fifth of the animation time; 500 ms at 20 ms per
        // redraw gives 25 steps.
        if (maxAnimationTime > 0 && renderTime < maxAnimationTime/5)
        {
            int nrOfAnimSteps = (int)(maxAnimationTime/renderTime);

// Hier werden die Zwischenschritte schon vorher ermittelt
            double xstep = (boxX-lastSize.width/2.0)/extent.x*scale/pixelsPerUnit/nrOfAnimSteps;
            double ystep = (boxY-lastSize.height/2.0)/extent.y*scale/pixelsPerUnit/nrOfAnimSteps;

            final Vector2D[] centers = new Vector2D[nrOfAnimSteps];
            // Taking the nth root makes the step factors multiply to factor: 0.25 over 25 steps is
            // about 0.946 per step.
            double zoomstep = Math.pow(factor,1.0/nrOfAnimSteps);

            // The entries hold the center for steps 1..n, so the last entry is the final center.
            for (int i = 1; i <= nrOfAnimSteps; i++)
            {
                centers[i - 1] = new Vector2D(
                    center.x + i*xstep,
                    center.y + i*ystep);
            }

            ZoomAnimator anim = new ZoomAnimator(this, nrOfAnimSteps, centers, zoomstep);
            (new Thread(anim)).start();
        }
        else
        {
            // Without animation, the final zoom and center are applied at once with scrollbar sync
            // and one history entry.
            setValues(factor*scale,
                center.x + (boxX-lastSize.width/2.0)/extent.x*scale/pixelsPerUnit,
                center.y + (boxY-lastSize.height/2.0)/extent.y*scale/pixelsPerUnit);
        }
    }

    protected void mouseHistoryRedo()
    {
        goForward();
    }

    protected void mouseHistoryUndo()
    {
        goBackward();
    }

    protected void setValues(double z, double x, double y)
    {
        setValues(z, x, y, true, true);
    }
    
    public void setValues(double z, double x, double y, boolean corrScrollbars, boolean pushViewState)
    {
        Config.debug("setValues("+z+","+x+","+y+","+corrScrollbars+","+pushViewState+")");

        // Clamping keeps pixelsPerUnit/scale finite and non-zero.
        zoom = z;
        if (zoom <= 1e-20)
        {
            zoom = 1e-20;
        }
        else if (zoom >= 1e20)
        {
            zoom = 1e20;
        }
        
        lastX = x;
        lastY = y;

        setZoomAndCenter(zoom, lastX, lastY);
        
// verhindere unendliche Rückkopplungsschleifen mit den Scrollbars
		  if (corrScrollbars) {
              syncScrollBar(this.horizontalScrollBar, horizontalListener, zoom, lastX);
              syncScrollBar(this.verticalScrollBar, verticalListener, zoom, lastY);
		  }

		if (pushViewState) {
	    	pushTrafo();
		}
    }

    /**
     * Trims r in place to 0..lastSize: an overhang on the left or top is removed from width or
     * height as the edge moves to 0, and right or bottom overhangs are cut.
     */
    private void clipToView(Rectangle r)
    {
		Dimension viewSize = new Dimension(lastSize);
		if (r.x < 0) {
		    r.width += r.x;
		    r.x = 0;
		}
		if (r.y < 0) {
		    r.height += r.y;
		    r.y = 0;
		}
		if (r.x+r.width > viewSize.width) {
		    r.width = viewSize.width - r.x;
		}
		if (r.y+r.height > viewSize.height) {
		    r.height = viewSize.height - r.y;
		}
    }

	/**
	 * The mode is ignored; every reset restores the initial view and clears history.
	 */
	public void reset(int mode)
	{
   	reInitialize();
	}

	/**
	 * Only type 0 reports true.
	 */
	public boolean isResetState(int type)
	{
		switch (type) {
			case 0:
			 		return true;
  			default:
  	 				return false;
			}
	}

// Leert den View-Stack und stellt die initiale View wieder her
	public void reInitialize()
	{
	    // lastSize must be current before applyRotation, because pixelsPerUnit is derived from it.
	    lastSize = modelDrawArea.getSize();
    	// After the stack is cleared, the setValues calls below push the starting view as the
    	// first entry.
    	viewStack.clear();

	    if (initialView != null) {
            // A marked initial view brings its own rotation; otherwise rotation 0 and the whole
            // model centered are used.
            applyRotation(initialView.rotation);
	        setValues(initialView.zoom, initialView.x, initialView.y);
	    }
	    else
	    {
    	    applyRotation(0.0);
    	    setValues(1.0, 0.5, 0.5);
		}
    	
    	updateView();
	}

// Setzt die Rotation und berechnet die Modellgrenzen neu
	private void applyRotation(double _rotation)
	{	
	    // Angle 0 asks the draw area for its plain bounds, any other angle for the bounds of the
	    // rotated model.
	    rotation = _rotation;
        if (rotation == 0.0) {
            modelBounds = modelDrawArea.getModelBounds();
        } else {
            modelBounds = modelDrawArea.getModelBounds(rotation);
        }

		if (modelBounds != null) {
			minCorner = modelBounds.getMinimalCorner();
			maxCorner = modelBounds.getMaximalCorner();
			extent = maxCorner.minus(minCorner);
			// Wie groß der Ausschnitt in Fenstereinheiten wird, wird hiermit berechnet.
			if (lastSize.width/extent.x > lastSize.height/extent.y) {
				// For extent 200×100 in a 400×100 window, 2 > 1, so the height rules:
				// pixelsPerUnit = 100/100/1.05 ≈ 0.95.
				pixelsPerUnit = lastSize.height/extent.y/startZoom;
			} else {
				pixelsPerUnit = lastSize.width/extent.x/startZoom;
	    	}
		} else {
			// Without bounds the corners drop to the origin, while extent and pixelsPerUnit keep
			// their previous values.
			minCorner = new Point3D();
			maxCorner = new Point3D();
		}
	}

    /**
     * Only pixelsPerUnit and lastSize change; zoom and center stay, so the same model point
     * remains in the middle. Nothing is pushed to history and the scrollbars are not touched.
     */
    public void resized(ViewComponentProvider provider, Dimension d)
	{
// Only react if the size really changed.
	    if (!d.equals(lastSize))	    {
        // pixelsPerUnit muss an die neue Größe angepasst werden
			if (d.width/extent.x > d.height/extent.y) {
				pixelsPerUnit = d.height/extent.y/startZoom;
			} else {
				pixelsPerUnit = d.width/extent.x/startZoom;
			}

		    lastSize = d;
		    updateView();
		}
	}

	public void updateView()
	{
		modelDrawArea.updateView();
	}

    // Sync the passed scrollbar and suspends the listener
	private static void syncScrollBar(ExtendedAdjustable sb, AdjustmentListener listener, double value,
                                      double position)
    {
		if (sb != null) {
            // The listener is detached while the bar is set, so setting it does not feed back into
            // setValues.
            sb.removeAdjustmentListener(listener);

			// A knob is shown only when zoom < 1 and the visible span lies within 0..1. For a
			// 0..1000 bar, zoom 0.25 at 0.5 gives value 375 and visible 250; otherwise the knob
			// fills the whole bar.
			if (value < 1.0 && position-value/2.0 >= 0 && position+value/2.0 <= 1.0) {
		    	int knobLength = sb.getMaximum() - sb.getMinimum();
		    	int hiddenLength = (int)(knobLength*value);
		    	sb.setValues((int)((position-value/2.0)*knobLength), hiddenLength, sb.getMinimum(), sb.getMaximum());
			} else {
	    		sb.setValues(0, sb.getMaximum(), sb.getMinimum(), sb.getMaximum());
			}

			sb.addAdjustmentListener(listener);
		}
    }

	public void mouseDragged(MouseEvent e)
	{
        // Listeners receive null when no model bounds exist.
        informModelPositionListeners(getModelLocation(e.getX(),e.getY()));

        // getModifiers() carries the button mask bits the constants above match.
        int eventFlags = e.getModifiers();

// Ohne Modifier wird der Drag-Zoom angenommen
		if (eventFlags == 0)
		{
			eventFlags = DRAG_ZOOM;
		}

// Steuerung per Gummiband
		if ((buttonMask & DRAG_ZOOM & eventFlags) != 0)
		{
            // The first drag event creates the box at pressPoint; later events only change its
            // width and height.
            if (zoomRectangle == null) {
                zoomRectangle = new Rectangle(pressPoint.x, pressPoint.y, e.getX()-pressPoint.x, e.getY()-pressPoint.y);
            }
            else {
                zoomRectangle.width = e.getX()-pressPoint.x;
                zoomRectangle.height = e.getY()-pressPoint.y;
            }
// Prevent the zoom rectangle from reaching outside the view
            clipToView(zoomRectangle);
// Force an update, so that the user sees the zoom rectangle all the time
            modelDrawArea.repaint();
		}	}

	public void mouseMoved(MouseEvent e) {
        informModelPositionListeners(getModelLocation(e.getX(),e.getY()));
    }

	public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e)
	{
        mouseMoved(e);
    }

	public void mousePressed(MouseEvent e)
	{
	    int eventFlags = e.getModifiers();

// Ohne Modifier wird der Drag-Zoom angenommen
		if (eventFlags == 0)
		{
			eventFlags = DRAG_ZOOM;
		}
		
        // pressPoint is recorded only when drag zoom is enabled for this button.
        if ((buttonMask & DRAG_ZOOM & eventFlags) != 0) {
			pressPoint.x = e.getX();
			pressPoint.y = e.getY();
        }
    }

	public void mouseReleased(MouseEvent e)
	{
        int eventFlags = e.getModifiers();
        
// Ohne Modifier wird der Drag-Zoom angenommen
		if (eventFlags == 0)
		{
			eventFlags = DRAG_ZOOM;
		}
		
		
// Steuerung per Gummiband
        if ((buttonMask & DRAG_ZOOM & eventFlags) != 0 && zoomRectangle != null)
		{
			// zoomRectangle is set only after a drag, so a plain click falls through to the undo
			// and redo tests; clearing it stops paintOverlay from drawing it.
			mouseZoomTo(zoomRectangle, false);
        	zoomRectangle = null;
        } else if ((buttonMask & HISTORY_UNDO & eventFlags) != 0) {
        	mouseHistoryUndo();
        } else if ((buttonMask & HISTORY_REDO & eventFlags) != 0) {
        	mouseHistoryRedo();
        }
    }

	public void mouseExited(MouseEvent e) {
        // Null tells listeners that the pointer has left the view.
        informModelPositionListeners(null);
    }

	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if ((buttonMask&WHEEL_ZOOM) != 0) {
// Sobald das Mausrad benutzt wird, wird das reduzierte Modell angezeigt.
// Ein Thread überprüft, ob innerhalb von 0.8s weitere Ereignisse
// dazukommen. Ist das nicht der Fall, wird wieder das volle Modell
// angezeigt und der Thread terminiert.
            synchronized (this)  {
                // One watcher serves any number of wheel events; later events only refresh
                // lastWheelTime.
                if (wheelThread == null) {
                    wheelThread = new Thread(new Runnable() {
                        public final void run()
                        {
                            // Sleeps for the rest of an 800 ms quiet window after the latest
                            // event. With events at 0 and 500 ms, it wakes at 800, sees diff 300,
                            // sleeps 500 more, and at 1300 breaks out.
                            long time = 800;
                            do
                            {
                                try
                                {
                                    Thread.sleep(time);
                                }
                                catch (InterruptedException e)
                                {
                                    // An interrupt only cuts the sleep short; the loop checks the
                                    // time again.
                                    e.printStackTrace();
                                }
                                long diff = System.currentTimeMillis()-lastWheelTime;
                                if (diff >= 800) {
                                    break;
                                }
                                time = 800 - diff;
                            }
                            while (true);
                            
// Folgender Block stellt den Normalzustand wieder her
                            synchronized (BasicModelController2D.this) {
                                // Runs under the same lock as the handler, so clearing wheelThread
                                // cannot overlap a handler deciding whether to start a new one.
                                if (modelDrawArea.displayingReducedModel()) {
                                    modelDrawArea.displayReducedModel(false);
                                    modelDrawArea.updateView();
                                }
                                // Gebe den Thread wieder frei
                                wheelThread = null;
                            }
                        }
                    });

// Zeige nun das vereinfachte Modell
                    modelDrawArea.displayReducedModel(true);
                    // The reduced model is switched on before the watcher starts, and the watcher
                    // later switches it off.
                    wheelThread.start();
                }
                lastWheelTime = System.currentTimeMillis();
            }

            // With the default direction -1, one notch of rotation 1 gives 1.05^-1 ≈ 0.952, which
            // lowers the zoom value and magnifies the model.
            scaleZoomAround(
                    Math.pow(1.05, wheelDirection * e.getWheelRotation()),
                    e.getPoint());
        }
    }

    public void setWheelDirectionMode(boolean wheelUp) {
        // true makes a positive wheel rotation give a factor above 1, i.e. zoom out.
        wheelDirection = wheelUp?1:-1;
    }

    public boolean getWheelDirectionMode() {
        return wheelDirection > 0;
    }

    public void addBorderListener(BorderListener bl) {
        viewStack.addBorderListener(bl);
    }

    public void removeBorderListener(BorderListener bl) {
        viewStack.removeBorderListener(bl);
    }
    
    public boolean canGoForward() {
        return viewStack.canGoForward();
    }

    public boolean canGoBackward() {
        return viewStack.canGoBackward();
    }

    public void goForward()
    {
        ViewState vs;
        // forward() yields null at the end of the history, and then nothing changes.
        if ((vs = (ViewState)viewStack.forward()) != null)
        {
            applyRotation(vs.rotation);
            // Restoring does not push, so walking the history adds no entries; the scrollbars
            // follow.
            setValues(vs.zoom, vs.x, vs.y, true, false);
        }
    }

    public void goBackward()
    {
        ViewState vs;
        if ((vs = (ViewState)viewStack.backward()) != null)
        {
            applyRotation(vs.rotation);
            setValues(vs.zoom, vs.x, vs.y, true, false);
        }
    }

    public void pushTrafo()
	{	
		// Records the current zoom, center and angle; after setValues the center equals
		// lastX/lastY.
		viewStack.add(new ViewState(zoom, center.x, center.y, rotation));
    }

    public void scaleZoom(double factor)
    {
        scaleZoom(factor, true);
    }

// Zoom, bei dem der übergebene Punkt an seiner Stelle bleibt
    public void scaleZoomAround(double factor, Point p)
    {
        // The cursor is measured in the rotated frame, the same frame the center fractions use.
        Point2D mp = getRotatedModelLocation(p);
        mp.x = (mp.x - minCorner.x) / extent.x;
        mp.y = (maxCorner.y - mp.y) / extent.y;

        // Keeps the cursor point fixed: its offset from the center shrinks with the factor. For
        // example, point 0.8, center 0.5 and factor 0.5 give a new center of 0.65.
        setValues(
            zoom*factor,
            mp.x - factor*(mp.x - center.x),
            mp.y - factor*(mp.y - center.y), true, true);
    }

    public void scaleZoom(double factor, boolean pushhistory)
    {
        setValues(zoom*factor, center.x, center.y, true, pushhistory);
    }
    
/** Draws an overlay layer over the model that is currently displayed. This
* layer draws the zoom rectangle while the user drags the mouse.
*/
    public void paintOverlay(Graphics g, Dimension viewSize) {
        // Small boxes are not drawn, matching the click threshold in mouseZoomTo.
        if (zoomRectangle != null
            && (Math.abs(zoomRectangle.width) > 2 || Math.abs(zoomRectangle.height) > 2))
        {
            g.setColor(zoomRectangleColor);
            int x = zoomRectangle.x;
            int y = zoomRectangle.y;
            int w = zoomRectangle.width;
            int h = zoomRectangle.height;
            // Rectangles dragged left or up are turned into a positive size for drawRect.
            if (w < 0) {
                x += w;
                w = -w;
            }
            if (h < 0) {
                y += h;
                h = -h;
            }
            g.drawRect(x, y, w, h);
			
// Unter altem Netscape auf Windows wird das Rechteck zweimal gezeichnet
			if (isOldWindowsNetscape)
			{
            g.drawRect(x, y, w, h);
        }
    }
	}

    public double getStartZoom() {
        return startZoom;
    }

    /**
     * pixelsPerUnit depends on startZoom, so the view is rebuilt, which also clears history.
     */
    public void setStartZoom(double z) {
        if (startZoom != z) {
            startZoom = z;
            reInitialize();
        }
    }

    public void fitToSize() {
        // Shows the whole model centered and records it in history.
        setValues(1.0, 0.5, 0.5, true, true);
    }

    /**
     * Returns a double value, indicating how much the modeldata will be scaled
     * when ModelDrawArea is zoom factor = 1 (standard).
     */
    public double getWindowScaling() {
        // Multiplying back by startZoom gives the scale at which the tighter axis exactly fills
        // the window.
        return pixelsPerUnit*startZoom;
    }

    public void setZoomRectangleColor(Color c) {
        zoomRectangleColor = c;
    }

    public Color getZoomRectangleColor() {
        return zoomRectangleColor;
    }

    public void setButtonMask(int flags) {
        buttonMask = flags;
    }

    public int getButtonMask() {
        return buttonMask;
    }

	public Point2D getMinimalViewCorner() {
		// Model point under the bottom-left window corner, with rotation undone; null without
		// bounds.
		return getModelLocation(0,lastSize.height);
	}
	
	public Point2D getMaximalViewCorner() {
		return getModelLocation(lastSize.width,0);
	}

    // Get cursor model location in the rotated model
    protected Point2D getRotatedModelLocation(Point p) {
        return getRotatedModelLocation(p.x, p.y);
    }
	
// Modellkoordinaten eines Viewpunktes, ohne die Rotation aufzuheben
    public Point2D getRotatedModelLocation(double x, double y)
	{
		// Inverts the shift and scale of getTransformation without undoing the rotation.
		double sc = pixelsPerUnit/scale;

		double mx = (x+sc*(minCorner.x+center.x*extent.x) - lastSize.width/2.0)/sc;
		double my = (-y+sc*(maxCorner.y-center.y*extent.y) + lastSize.height/2.0)/sc;
		
		return new Point2D(mx,my);
	}
	
	public Point2D getModelLocation(Point p) {
	    return getModelLocation(p.x, p.y);
	}

// Rückführung eines Viewpunktes zum Modell
	public Point2D getModelLocation(double x, double y)
	{
        if (modelBounds == null) {
            return null;
        }

		Point2D mloc = getRotatedModelLocation(x, y);
		
// Nun die Rotation wieder aufheben
        Matrix2X2.createRotation(-rotation).transform(mloc);
                
        return mloc;
	}

// Umrechnung eines Modellpunktes in Viewkoordinaten, null ohne Modellgrenzen
	public Point2D getViewLocation(double x, double y)
	{
        // Tests the draw area's current bounds, not the cached modelBounds.
        if(modelDrawArea.getModelBounds() == null) {
            return null;
        }

        double sc = pixelsPerUnit/scale;

        Point2D mp = new Point2D(x, y);

        Matrix2X2.createRotation(rotation).transform(mp);

        // The same formula as getTransformation, applied to a point rotated first.
        double vx = sc*(mp.x - minCorner.x - center.x*extent.x) + lastSize.width/2.0;
        double vy = -sc*(mp.y - maxCorner.y + center.y*extent.y) + lastSize.height/2.0;
        return new Point2D(vx, vy);
    }

    public Point2D getViewLocation(Point2D viewP) {
        return getViewLocation(viewP.x, viewP.y);
    }

	public void showArea(final Point2D min, final Point2D max) {
		showArea(min,max,1.0);
    }

// Stellt den Bereich zwischen min und max dar, skaliert mit scalefactor
	public void showArea(final Point2D min, final Point2D max, final double scalefactor)
	{
		// Middle of the requested area relative to minCorner.
		Point2D c = new Point2D(
		    (min.x+max.x)/2.0-minCorner.x,
		    (min.y+max.y)/2.0-minCorner.y);
		Vector2D diff = max.minus(min);
		if (diff.x < 0) {
	    	diff.x = -diff.x;
		} else if (diff.x == 0) {
	    	// A zero span becomes 1% of the extent, so the zoom never becomes 0.
	    	diff.x = extent.x/100;
		}
		
		if (diff.y < 0) {
	    	diff.y = -diff.y;
		} else if (diff.y == 0) {
	    	diff.y = extent.y/100;
		}
		double deltax = diff.x/extent.x;
		double deltay = diff.y/extent.y;
		
		double scl;
		// The larger fraction makes the whole area fit. For extent 100×50 and an area of 20×10 at
		// minCorner 0, both fractions are 0.2, so the zoom is 0.2; scalefactor 2 halves it, making
		// the area twice as large.
		scl = ((deltax > deltay) ? deltax : deltay)/scalefactor;

		// y is flipped because center.y counts down from the top; in the example above the center
		// becomes 0.2/0.7.
		setValues(scl, c.x/extent.x, 1.0-c.y/extent.y);
    }

  	public void addInlayModelPainter(InlayModelPainter2D inlayPainter)
	{
	    // A painter is added once; a repeated add is ignored.
	    if (!inlayModelPainters.contains(inlayPainter)) {
	    	inlayModelPainters.add(inlayPainter);
	    }
    }

  	public void removeInlayModelPainter(InlayModelPainter2D inlayPainter) {
	    if (inlayModelPainters.contains(inlayPainter)) {
	    	inlayModelPainters.remove(inlayPainter);
	    }
    }

// Diese Funktionen rufen die InlayModelPainters auf.
    public void callInlayModelPainters(Graphics2D g2d, Transformation2D localTrafo)
    {
        InlayModelPainter2D painter;
        // Painters are called in the order they were added.
        for(Iterator it = inlayModelPainters.iterator(); it.hasNext();)
        {
            painter = (InlayModelPainter2D)it.next();
            painter.draw(g2d, localTrafo);
        }
    }

    public void callInlayModelPainters(ShapeDrawer drawer, Transformation2D localTrafo)
    {
        InlayModelPainter2D painter;
        for(Iterator it = inlayModelPainters.iterator(); it.hasNext();)
        {
            painter = (InlayModelPainter2D)it.next();
            painter.draw(drawer, localTrafo);
        }
    }

    public Collection getInlayModelPainters() {
        // A read-only view of the live list, so it reflects later adds and removes.
        return Collections.unmodifiableCollection(inlayModelPainters);
    }

    public void addModelPositionListener(ModelPositionListener2D mpl) {
        if (!modelPositionListeners.contains(mpl)) {
            modelPositionListeners.add(mpl);
        }
    }

    public void removeModelPositionListener(ModelPositionListener2D mpl) {
        if (modelPositionListeners.contains(mpl)) {
            modelPositionListeners.remove(mpl);
        }
    }

    public void informModelPositionListeners(Point2D p)
    {
        ModelPositionListener2D mpl;
        for(Iterator i=modelPositionListeners.iterator(); i.hasNext();)
        {
            mpl = (ModelPositionListener2D)i.next();
            mpl.positionChanged(p);
        }
    }

    public void informModelPositionListeners(Point2D p, double zoomfactor,
                                             boolean animation)
    {
        ModelPositionListener2D mpl;
        for(Iterator i=modelPositionListeners.iterator(); i.hasNext();)
        {
            mpl = (ModelPositionListener2D)i.next();
            mpl.positionChanged(p, zoomfactor, animation);
        }
    }

    /**
     * Negative sizes are turned positive with the origin moved, y is negated, and the smaller
     * size-to-window ratio becomes the inverse zoom. For example, 200×100 in a 400×300 window
     * gives ratios 0.5 and 0.33, so the zoom is 3. The center is then divided by the rectangle's
     * size, using integer halves of the window size.
     */
    public void setAlexejTransformationParameters(int x, int y, int width, int height)
    {
// Negative Breite und Höhe werden umgedreht und der Ursprung verschoben.
        if (width < 0)
        {
            width = -width;
            x -= width;
        }
        if (height < 0)
        {
            height = -height;
            y -= height;
        }
        y = -y;
// Fenstergröße und Rechteck vergleichen, um die bestimmende Achse zu finden.
        double scalefactor;
        if ((((double)width)/lastSize.width) > (((double)height)/lastSize.height)) {
            scalefactor = (((double)height)/(double)lastSize.height);
        } else {
            scalefactor = (((double)width)/(double)lastSize.width);
        }

        Point2D rectcenter = new Point2D(x+lastSize.width/2, height-y-lastSize.height/2);
        setValues(1.0/scalefactor, rectcenter.x/width, rectcenter.y/height);
    }
    
/**
 * Gets the maximal animation time that the ZoomAnimation will use to
 * compute animated transitions
 * @return The maximal animation time in milliseconds (ms)
 */
	public long getMaxAnimationTime()
	{
        return maxAnimationTime;
    }

/**
 * Sets the maximal animation time that the ZoomAnimation will use to
 * compute animated transitions.
 * @param timeinms The maximal animation time in milliseconds (ms)
 */
	public void setMaxAnimationTime(long timeinms)
	{
// Negative Zeiten werden auf 0 gesetzt
		if (timeinms < 0) {
        	timeinms = 0;
        }

		// 0 turns off both animations, since each one requires maxAnimationTime > 0.
		maxAnimationTime = timeinms;
	}

// Redirect the method to the appropriate component
    public void setMaxStaticReducedLines(int lines) {
        modelDrawArea.setMaxStaticReducedLines(lines);
    }

    public int getMaxStaticReducedLines() {
        return modelDrawArea.getMaxStaticReducedLines();
    }

    public void setMaxDynamicReducedObjects(int objects) {
        modelDrawArea.setMaxDynamicReducedObjects(objects);
    }

    public int getMaxDynamicReducedObjects() {
        return modelDrawArea.getMaxDynamicReducedObjects();
    }

    public int getReducedDrawMode() {
        return modelDrawArea.getReducedDrawMode();
    }

    public void setReducedDrawMode(int drawMode) {
        modelDrawArea.setReducedDrawMode(drawMode);
    }

// Das initial view feature
    public void markInitialView()
    {
        // Pushes the current view and takes the top entry as the initial view; reInitialize then
        // clears history and restores that view as the first entry.
        pushTrafo();
        initialView = (ViewState)viewStack.peep();
        reInitialize();
    }

    public boolean hasDefaultInitalView()
    {
        // true while no initial view has been marked.
        return initialView == null;
    }

    public void resetInitialView()
    {
        if (initialView != null)
        {
            initialView = null;
            reInitialize();
        }
    }

    /**
     * Snapshot stored in the history stack; goForward and goBackward apply its rotation before its
     * zoom and center.
     */
    static final class ViewState
    {
        double zoom;
        double x, y;
        double rotation;
        
        ViewState(double zoom, double x, double y, double rotation)
        {
            this.zoom = zoom;
            this.x = x;
            this.y = y;
            this.rotation = rotation;
        }
        
        public final String toString()
        {
            return "{zoom="+zoom+",x="+x+",y="+y+",rot="+rotation+"}";
        }
    }

// Die Pick-Methoden
    public void addPickListener(PickListener pl) {
        // Duplicates are not checked, so a listener added twice is told twice.
        pickListeners.add(pl);
    }

    public void removePickListener(PickListener pl) {
        pickListeners.remove(pl);
    }

    protected void firePickedAt(Point pickedAt, PickResultFileNode[] objects)
    {
        PickListener pl;
        for (Iterator it = pickListeners.iterator(); it.hasNext();)
        {
            pl = (PickListener)it.next();
            pl.pickedAt(pickedAt, objects);
        }
    }

    /**
     * Picks within a square of side 2×pickRadius in view pixels, centered on p.
     */
    public void pickAt(Point p)
    {
        // Ermittle die PickResult-Liste
        Rectangle2D.Double pickRect =
            new Rectangle2D.Double(p.x-pickRadius, p.y-pickRadius, 2.0*pickRadius, 2.0*pickRadius);
        firePickedAt(p, modelDrawArea.getPickResult(pickRect));
    }

// The rest of ModelController
    private double pickRadius = DEFAULT_PICK_RADIUS;

    public void pickAt(Rectangle2D area) {
        // The reported point is the area's center, truncated to int.
        firePickedAt(new Point((int)area.getCenterX(), (int)area.getCenterY()), modelDrawArea.getPickResult(area));
    }

    public void setPickRadius(double radius) { pickRadius = radius; }

    public double getPickRadius() { return pickRadius; }

    public void updateView(boolean paletteChanged) { updateView(); }

    /** The plain 2D controller has no status line to show help on. */
    public void showHelp(String text) {}

    public void showHelpRes(String key) {}

    public void showHelpRes(String key, String[] parameters) {}

    public Color getSpecialColor() { return zoomRectangleColor; }

    public void setCursor(Cursor cursor) { modelDrawArea.getViewComponent().setCursor(cursor); }

    public Cursor getCursor() { return modelDrawArea.getViewComponent().getCursor(); }

    /** The flat view has one view type. */
    public int getViewType() { return 0; }

    public void pan(int dx, int dy, boolean finished) {
        // scale/pixelsPerUnit converts pixels to model units. For example, scale 1, pixelsPerUnit
        // 2, extent.x 100 and dx 20 move lastX by -0.1. History is pushed only when finished.
        double unit = scale/pixelsPerUnit;
        setValues(zoom, lastX - dx*unit/extent.x, lastY - dy*unit/extent.y, true, finished);
    }

    public void setReducedDrawing(boolean reduced) {
        modelDrawArea.displayReducedModel(reduced);
    }

    public void mouseZoomTo(Rectangle2D mouseArea, boolean exactZoom, boolean finished) {
        // exactZoom and finished are ignored; it always zooms into the box, and mouseZoomTo
        // decides about animation and history.
        mouseZoomTo(mouseArea.getBounds(), false);
    }

    public ViewComponentProvider getViewComponentProvider() { return modelDrawArea; }

    public Dimension getViewSize() { return modelDrawArea.getSize(); }

    public void scaleZoomAround(double factor, Point center, boolean finished) {
        // finished is ignored; every call pushes a history entry.
        scaleZoomAround(factor, center);
    }

    public void rotateAround(double angle, Point2D center, boolean finished) {
        // center is ignored; the rotation always turns around the window middle.
        rotateBy(angle);
        if (finished) {
            pushTrafo();
        }
    }

    public void addHistoryMark() { pushTrafo(); }

    public long getMaxAnimationDuration() { return maxAnimationTime; }

    public long getLastDrawDuration() { return modelDrawArea.getLastRedrawTimeMillis(); }
}
