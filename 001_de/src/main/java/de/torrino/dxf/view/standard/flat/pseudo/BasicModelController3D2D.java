package de.torrino.dxf.view.standard.flat.pseudo;

import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.BasicViewStack;
import de.torrino.dxf.view.BorderListener;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.dxf.view.standard.PickListener;
import de.torrino.dxf.view.standard.ResizeListener;
import de.torrino.dxf.view.standard.flat.InlayModelPainter2D;
import de.torrino.dxf.view.standard.flat.ModelController2D;
import de.torrino.dxf.view.standard.flat.ModelPositionListener2D;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Component;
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

/**
 * A {@link ModelController2D ModelController2D} which operates on a {@link ModelDrawArea3D2D ModelDrawArea3D2D}
 * to view 3D model in 2D (ie. a pseudo 2D view).
 * The controller listens to mouse and mouse wheel and implements panning and zooming.
 */
public class BasicModelController3D2D implements OverlayPainter,ResizeListener,ModelController2D,MouseListener,MouseMotionListener,MouseWheelListener {
  /**
   * Evaluated once at class load; it is true only for a Windows OS with a Netscape vendor and a
   * 1.1 Java version, and only paintOverlay reads it.
   */
  private static final boolean isOldNetscapeWindows=System.getProperty("os.name").startsWith("Win") && System.getProperty("java.vendor").startsWith("Netscape") && System.getProperty("java.version").startsWith("1.1");

  /** The mask for drag zoom operation */
  public static final int DRAG_ZOOM=16;

  /** The mask for history redo */
  public static final int HISTORY_REDO=8;

  /** The mask for history undo */
  public static final int HISTORY_UNDO=4;

  /** The mask for wheel zooming */
  public static final int WHEEL_ZOOM=0x8000;

  /** The mask for history operations */
  public static final int HISTORY_BUTTONS=HISTORY_UNDO+HISTORY_REDO;

  /** The mask for all operations */
  public static final int ALL_BUTTONS=DRAG_ZOOM+HISTORY_BUTTONS+WHEEL_ZOOM;

  /** The ModelDrawArea3D2D to use */
  protected ModelDrawArea3D2D modelDrawArea;

  /** Scroll bar for horizontal operations */
  private ExtendedAdjustable horizontalScrollBar;

  /** Scroll bar for vertical operations */
  private ExtendedAdjustable verticalScrollBar;

  /** Size of view canvas inside the draw area */
  private Dimension viewSize;

  /**
   * Initial zoom factor, applied to the view when {@link #reInitialize} is called.
   * Zooming in (zoom values less than 1) will be applied additionally. Using a
   * starting factor bigger than 1 will give you a little optimal view room.
   */
  private double startZoom=1.05;

  /** The scale of the model to fit into the viewSize, using startZoom */
  private double baseScale;

  /** Scale values. Optical zoom is reciprocal to scale. Reset to 1. for right-one view. */
  protected double scale,zoom=1.0;

  /**
   * The center of the view (related to {@link #modelSize modelSize}).
   *
   * Using this, it is easy to move and to zoom with mouse wheel.
   * Valid values are in the range [0,1) (for the default parallel view) where
   * 0 is the left / top border and 1 is the right / bottom border.
   */
  protected Point2D center=new Point2D();

  /** Lower point of the DXFEntity or the model to be shown. */
  private Point3D minCorner;

  /** Higher point of the DXFEntity or the model to be shown. */
  private Point3D maxCorner;

  /** Vector from minCorner to maxCorner. Contains the x,y,z size of the model */
  private Vector3D modelSize=new Vector3D();

  /** The last mouse location, corrected to not zoom outside the scroll bars */
  protected double lastX=0.5,lastY=0.5;

  /** A mask for the buttons which should cause a controller operation. Default is ALL_BUTTONS. */
  private int buttonMask=ALL_BUTTONS;

  /** Rectangle for drawing the zoom-area */
  private Rectangle zoomRectangle=null;

  /** Starting point of mouse drag area. Used to calculate boundaries of view. */
  private Point dragStart=new Point(0,0);

  /** Viewstack for {@link #mouseHistoryUndo mouseHistoryUndo} and {@link #mouseHistoryRedo mouseHistoryRedo} */
  private BasicViewStack viewStack=new BasicViewStack();

  /** The color to draw the zoom rectangle */
  private Color zoomRectangleColor=Color.red;

  /** A Collection of {@link de.torrino.dxf.view.standard.flat.InlayModelPainter2D InlayModelPainter2D}'s which paint inlay model stuff. */
  private List inlayModelPainters=new LinkedList();

  /**
   * A Collection of {@link de.torrino.dxf.view.standard.flat.ModelPositionListener2D ModelPositionListener2D}'s,
   * which are notified while the mouse moves
   */
  private List modelPositionListeners=new LinkedList();

  /** A vertical AdjustmentListener which is necessary for later removing. */
  private AdjustmentListener verticalListener;

  /** A horizontal AdjustmentListener which is necessary for later removing. */
  private AdjustmentListener horizontalListener;

  /** Maximum time for one animation (zoom or pan). Default is 500 ms */
  private long maxAnimationTime=500;

  /** The List of pick listeners */
  private Collection pickListeners=new LinkedList();

  /** The wheel direction mode. -1 is mouse wheel down = zoom in as default, 1 is reversed mode */
  private int wheelDirection=-1;

  /**
   * Creates a BasicModelController3D2D without scroll bars
   * @param drawArea the draw area
   */
  public BasicModelController3D2D(final ModelDrawArea3D2D drawArea) {
    this(drawArea,null,null);
  }

  /**
   * Creates a BasicModelController3D2D with scroll bars
   *
   * @param modelDrawArea the draw area
   * @param horizontalScrollBar an (optional) horizontal scroll bar
   * @param verticalScrollBar an (optional) vertical scroll bar
   */
  public BasicModelController3D2D(final ModelDrawArea3D2D modelDrawArea,final ExtendedAdjustable horizontalScrollBar,final ExtendedAdjustable verticalScrollBar) {
    this.modelDrawArea=modelDrawArea;
    final Component viewComponent;
    (viewComponent=this.modelDrawArea.getViewComponent()).addMouseListener(this);
    viewComponent.addMouseMotionListener(this);
    viewComponent.addMouseWheelListener(this);

    this.horizontalScrollBar=horizontalScrollBar;
    this.verticalScrollBar=verticalScrollBar;

    if (this.verticalScrollBar!=null) {
      verticalListener=new AdjustmentListener() {
        public final void adjustmentValueChanged(final AdjustmentEvent event) {
          final ExtendedAdjustable adjustable=(ExtendedAdjustable)event.getAdjustable();
          // Inverse of updateScrollBar: the center is (value + visible/2)/range, with visible/2 as
          // integer division. Example: 400, 200 and 1000 give 0.5. Scroll bars are not updated
          // again here, but history is.
          setValues(zoom,lastX,
                     (double)(event.getValue()+adjustable.getVisibleAmount()/2)/
                     (adjustable.getMaximum()-adjustable.getMinimum()),
                     false,true);
        }
      };
      this.verticalScrollBar.addAdjustmentListener(verticalListener);
    }
    if (this.horizontalScrollBar!=null) {
      horizontalListener=new AdjustmentListener() {
        public final void adjustmentValueChanged(final AdjustmentEvent event) {
          final ExtendedAdjustable adjustable=(ExtendedAdjustable)event.getAdjustable();
          setValues(zoom,
                     (double)(event.getValue()+adjustable.getVisibleAmount()/2)/
                     (adjustable.getMaximum()-adjustable.getMinimum()),
                     lastY,
                     false,true);
        }
      };
      this.horizontalScrollBar.addAdjustmentListener(horizontalListener);
    }
    // Must follow listener creation, because setValues inside reInitialize detaches and reattaches
    // those listeners on the scroll bars.
    reInitialize();
    this.modelDrawArea.setController(this);
    // Registered as an overlay so paintOverlay can draw the rubber band rectangle.
    this.modelDrawArea.addOverlayPainter(this,false);
  }

  // -----------------------------------------------------------------------------
  //                        stuff for ModelController2D
  // -----------------------------------------------------------------------------

  /**
   * Gets the 2D-3D transformation object for this model controller.
   * @return the transformation object
   */
  public Transformation2D getTransformation() {
    // Maps model to view with the y axis flipped, since view y grows downward. The point at
    // fraction center lands mid-view. Example: baseScale 2, scale 1, minCorner.x 0, modelSize.x
    // 100, center.x 0.5 and width 200 map model x 50 to view x 100.
    return new Matrix3X2(baseScale/scale,0.0,
                     -baseScale/scale*(minCorner.x+center.x*modelSize.x)+viewSize.width/2.,
                     0.0,-baseScale/scale,
                     baseScale/scale*(maxCorner.y-center.y*modelSize.y)+viewSize.height/2.
    );
  }

  /**
   * Returns the scale factor applied by the user (zoom / pan)
   * @return the zoom factor
   */
  public double getZoomFactor() {
    return scale;
  }

  /**
   * Returns the tranformation object for printing the current view
   *
   * @return the transformation object
   */
  public Transformation2D getPrintTransformation(final Rectangle2D area) {
    final double printScale;

    // Takes the smaller of the two fit ratios, as reInitialize does, so the whole model fits the
    // print area.
    if (area.getWidth()/modelSize.x>area.getHeight()/modelSize.y)
      printScale=area.getHeight()/modelSize.y/startZoom;
    else
      printScale=area.getWidth()/modelSize.x/startZoom;

    return new Matrix3X2(
                     printScale/scale,0.,
                     -printScale/scale*(minCorner.x+center.x*modelSize.x)+area.getWidth()/2.+area.getX(),
                     0.0,-printScale/scale,
                     printScale/scale*(maxCorner.y-center.y*modelSize.y)+area.getHeight()/2.+area.getY()
    );
  }

  /**
   * Applies zoom and center to the internal values
   * @param scale the new zoom value
   * @param newCenterX new x-center (0..1)
   * @param newCenterY new y-center (0..1)
   */
  public void setZoomAndCenter(final double scale,final double newCenterX,final double newCenterY) {
    this.scale=scale;
    this.center.x=newCenterX;
    this.center.y=newCenterY;
    updateView();
  }

  /**
   * Applies a zoom value to the internal variable.
   * @param zoomValue the zoom value to apply to the internal value
   */
  protected void setZoom(final double zoomValue) {
    setZoomAndCenter(zoomValue,center.x,center.y);
  }

  /**
   * Calculates the new parallel or perspective view depending on a zoom rectangle (or point with border)
   * @param rectangle a rectangle to which the view is scaled
   * @param inverse if this zoom should inverted (outwards)
   */
  protected void mouseZoomTo(final Rectangle rectangle,final boolean inverse) {
    // A box of at most 2 pixels on both sides is treated as a click and causes no zoom;
    // paintOverlay never draws such a box either.
    if (Math.abs(rectangle.width)>2 || Math.abs(rectangle.height)>2) {
      final Rectangle clipped=new Rectangle(rectangle);
      clipToViewSize(clipped);

      final double clippedWidth =Math.abs(clipped.width );
      final double clippedHeight=Math.abs(clipped.height);
      // Width and height may be negative after an up or left drag; x + width/2 is the midpoint
      // either way.
      final double centerX=clipped.x+(double)clipped.width /2.;
      final double centerY=clipped.y+(double)clipped.height/2.;

      final double zoomFactor;

      // Uses the larger covered fraction of the view so the whole rectangle stays visible.
      // Example: a 100x50 box in a 400x400 view gives 0.25, so a quarter of the former area is
      // shown.
      if (clippedWidth/viewSize.width>clippedHeight/viewSize.height)
        zoomFactor=clippedWidth/(double)viewSize.width;
      else
        zoomFactor=clippedHeight/(double)viewSize.height;

      // invert zoom factor if inverse zoom is switched
      final double zf=inverse ? 1./zoomFactor : zoomFactor;

      // The redraw time is floored at 10 ms, so the step count below never exceeds
      // maxAnimationTime/10 and is never a division by zero.
      final long max=Math.max(modelDrawArea.getLastRedrawTimeMillis(),10);

      // run an animation if draw time is not too long
      if (maxAnimationTime>0 && max<maxAnimationTime/5) {
        // The condition above allows at least 5 steps. Example: with the default 500 ms and a 40
        // ms redraw, there are 12 steps.
        final int steps=(int)(maxAnimationTime/max);

        // calculate step values
        final double stepX=(centerX-(double)viewSize.width /2.)/modelSize.x*scale/baseScale/(double)steps;
        final double stepY=(centerY-(double)viewSize.height/2.)/modelSize.y*scale/baseScale/(double)steps;
        final Vector2D[] points=new Vector2D[steps];
        // The n-th root of zf, so applying it once per step multiplies scale by zf overall.
        // Example: zf=0.25 and 2 steps give 0.5 per step.
        final double stepZoom=Math.pow(zf,1./(double)steps);

        for (int i=1;i<=steps;i++) {
          // Points are absolute centers measured from the current center, so the last point equals
          // the target used by the non-animated branch below.
          points[i-1]=new Vector2D(center.x+(i*stepX),center.y+(i*stepY));
        }

        // The animation runs on its own thread and this method returns at once; each step is
        // applied on the event thread, and only the last one enters the history.
        new Thread(new AnimationRunner(
          this,steps,points,stepZoom
        )).start();
      } else {
        setValues(zf*scale,
                   center.x+(centerX-(double)viewSize.width /2.)/modelSize.x*scale/baseScale,
                   center.y+(centerY-(double)viewSize.height/2.)/modelSize.y*scale/baseScale
        );
      }
    }
  }


  /**
   * Calls {@link #goForward goForward},
   * called if mouse button "redo" is released
   */
  protected void mouseHistoryRedo() {
    goForward();
  }

  /**
   * Calls {@link #goBackward goBackward},
   * called if mouse button "undo" is released
   */
  protected void mouseHistoryUndo() {
    goBackward();
  }

  /**
   * Applies zoom, lastX and lastY to the internal variables.
   * The method first checks the zoom value, if it is less than 1E-20, it is reset to 1E-20
   * and if it is greater than 1E20 than it is reset to 1E20.
   * Then, validates lastX and lastY: if they are lesser zoom/2 they are reset to zoom/2 and,
   * if they are greater 1-zoom/2 they are set to 1-zoom/2
   * @param newZoom the new zoom value
   * @param newLastX the x-center (0..1)
   * @param newLastY the y-center (0..1)
   */
  protected void setValues(final double newZoom, double newLastX, double newLastY) {
    setValues(newZoom,newLastX,newLastY,true,true);
  }

  /**
   * Applies zoom, lastX and lastY to the internal variables.
   * The method first checks the zoom value, if it is less than 1E-20, it is reset to 1E-20
   * and if it is greater than 1E20 than it is reset to 1E20.
   * Then, validates lastX and lastY: if they are lesser zoom/2 they are reset to zoom/2 and,
   * if they are greater 1-zoom/2 they are set to 1-zoom/2
   * @param newZoom the new zoom value
   * @param newLastX the x-center (0..1)
   * @param newLastY the y-center (0..1)
   * @param newUpdateScrollBars if scroll bars should be updated
   * @param updateHistory if the view stack should be updated
   */
  protected void setValues(double newZoom,double newLastX,double newLastY,final boolean newUpdateScrollBars,final boolean updateHistory) {
    Config.debug("setValues("+newZoom+","+newLastX+","+newLastY+","+newUpdateScrollBars+","+updateHistory+")");

    // Zoom is clamped to 1e-20..1e20 before it is used to bound the center.
    zoom=newZoom;
    if (zoom<=1e-20)
      zoom=1e-20;
    else if (zoom>=1e20)
      zoom=1e20;

    // Keeps the visible window of width zoom inside 0..1. Example: zoom 0.2 limits the center to
    // 0.1..0.9, and zoom 1 forces 0.5.
    if (newLastX<zoom/2)
      newLastX=zoom/2;
    else if (newLastX>1-zoom/2)
      newLastX=1-zoom/2;

    if (newLastY<zoom/2)
      newLastY=zoom/2;
    else if (newLastY>1-zoom/2)
      newLastY=1-zoom/2;

    // The scroll bar listeners reuse lastX/lastY for the axis they do not change, so the clamped
    // values must be stored here.
    this.lastX=newLastX;
    this.lastY=newLastY;
    // This sets scale to the clamped zoom, so scale and zoom hold the same value after every
    // setValues.
    setZoomAndCenter(zoom,newLastX,newLastY);

    if (newUpdateScrollBars) {
      updateScrollBar(horizontalScrollBar,horizontalListener,zoom,newLastX);
      updateScrollBar(verticalScrollBar,verticalListener,zoom,newLastY);
    }
    // History receives the clamped values, the same ones restored later by goForward/goBackward.
    if (updateHistory)
      viewStack.add(new ViewState(zoom,center.x,center.y));
  }

  private void clipToViewSize(final Rectangle rectangle) {
    // Crops the rectangle in place to 0..viewSize. Example: x=-10 with width 50 becomes x=0 with
    // width 40.
    final Dimension dimension=new Dimension(viewSize);
    if (rectangle.x<0) {
      rectangle.width+=rectangle.x;
      rectangle.x=0;
    }
    if (rectangle.y<0) {
      rectangle.height+=rectangle.y;
      rectangle.y=0;
    }
    if (rectangle.x+rectangle.width>dimension.width) {
      rectangle.width=dimension.width-rectangle.x;
    }
    if (rectangle.y+rectangle.height>dimension.height) {
      rectangle.height=dimension.height-rectangle.y;
    }
  }

  /**
   * Same as {@link #reInitialize() reInitialize}
   */
  public void reset(final int state) {
    reInitialize();
  }

  /**
   * Returns if the controller is in the reset state.
   * @param state the state to check
   * @return true for state 0
   */
  public boolean isResetState(final int state)
  {
    // Only state 0 counts as the reset state.
    switch (state)
    {
      case 0: return true;
    }
    return false;
  }

  /**
   * Resets all zooms, the current position and resets scroll bars.
   * Also calculates the baseScale value (base zooming factor)
   */
  public void reInitialize() {
    // viewSize must be read before baseScale is computed from it.
    viewSize=modelDrawArea.getSize();

    final Bounds modelBounds;

    if ((modelBounds=modelDrawArea.getModelBounds())!=null) {
      minCorner=modelBounds.getMinimalCorner();
      maxCorner=modelBounds.getMaximalCorner();
    } else {
      minCorner=new Point3D();
      maxCorner=new Point3D();
    }

    modelSize=maxCorner.minus(minCorner);

    // baseScale is the smaller fit ratio divided by startZoom. Example: an 800x600 view with a
    // 400x100 model gives 800/400/1.05 ≈ 1.905.
    if ((double)viewSize.width/modelSize.x>
         viewSize.height/modelSize.y)
      baseScale=(double)viewSize.height/modelSize.y/startZoom;
    else
      baseScale=(double)viewSize.width/modelSize.x/startZoom;

    // History is cleared first, so the reset view becomes its first entry.
    viewStack.clear();
    setValues(1.,0.5,0.5);
    updateView();
  }

  /**
   * Re-adjusts the view to use the maximum magnification possible
   */
  public void resized(final ViewComponentProvider source, final Dimension newSize) {
    // Only baseScale follows the new size; zoom and center stay as they are. An unchanged size
    // causes no redraw.
    if (!newSize.equals(viewSize)) {
      if ((double)newSize.width/modelSize.x>newSize.height/modelSize.y)
        baseScale=(double)newSize.height/modelSize.y/startZoom;
      else
        baseScale=(double)newSize.width/modelSize.x/startZoom;

      viewSize=newSize;
      updateView();
    }
  }

  /**
   * Paints all needed changes to the screen
   */
  public void updateView() {
    modelDrawArea.updateView();
  }

  /**
   * Updates the given scroll bar
   */
  private static void updateScrollBar(final ExtendedAdjustable scrollBar,final AdjustmentListener listener,final double zoom,final double last) {
    if (scrollBar!=null) {
      final int range=scrollBar.getMaximum()-scrollBar.getMinimum();
      // value is the window's leading edge and vis its length in scroll units. Example: range
      // 1000, zoom 0.2 and last 0.5 give value 400 and vis 200.
      final int value=(int)((last-zoom/2.)*(double)range);
      final int vis=(int)(range*zoom);

      // The listener is detached while the bar is set, so the change does not call back into
      // setValues.
      scrollBar.removeAdjustmentListener(listener);
      scrollBar.setValues(value,vis,scrollBar.getMinimum(),scrollBar.getMaximum());
      scrollBar.addAdjustmentListener(listener);
    }
  }

  /**
   * Calculates the point of interest and repaints the draw area. If in  rubber bound mode,
   * draws a rubber band
   *
   * @param event     contains mouse event information
   */
  public void mouseDragged(final MouseEvent event) {
    informModelPositionListeners(getModelLocation(event.getX(),event.getY())); // update last mouse vector

    int modifiers;
    // Modifier bits are matched against the masks; 16, 8 and 4 equal AWT's BUTTON1_MASK,
    // BUTTON2_MASK and BUTTON3_MASK. Events without modifiers count as drag zoom.
    if ((modifiers=event.getModifiers())==0) modifiers=DRAG_ZOOM; // mode 1: set DRAG_ZOOM as button if 0 was passed

    if ((buttonMask&DRAG_ZOOM&modifiers)!=0) { // if drag zoom is enabled for the pressed button
      // The rectangle starts on the first drag event from the point stored in mousePressed; later
      // events only change its size.
      if (zoomRectangle==null) {
        zoomRectangle=new Rectangle(dragStart.x,
                                     dragStart.y,
                                     event.getX()-dragStart.x,
                                     event.getY()-dragStart.y);
      } else {
        zoomRectangle.width=event.getX()-dragStart.x;
        zoomRectangle.height=event.getY()-dragStart.y;
      }
      clipToViewSize(zoomRectangle);
      modelDrawArea.repaint(); // update as fast as possible
    }
  }

  /**
   * Informs all model position listeners about the new position
   *
   * @param event     contains mouse event information
   */
  public void mouseMoved(final MouseEvent event) {
    informModelPositionListeners(getModelLocation(event.getX(),event.getY()));
  }

  /** Implementation of {@link java.awt.event.MouseListener MouseListener} */
  public void mouseClicked(final MouseEvent event) { }

  /**
   * Calls mouseMoved(MouseEvent) to recalculate all needed values.
   *
   * @param event     contains mouse event information
   */
  public void mouseEntered(final MouseEvent event) {
    mouseMoved(event);
  }

  /**
   * If the rubber band working mode is active, stores the drag start point
   *
   * @param event     contains mouse event information
   */
  public void mousePressed(final MouseEvent event) {
    int modifiers;

    if ((modifiers=event.getModifiers())==0) modifiers=DRAG_ZOOM; // mode 1: set DRAG_ZOOM as button if 0 was passed

    if ((buttonMask&DRAG_ZOOM&modifiers)!=0) {
      dragStart.x=event.getX();
      dragStart.y=event.getY();
    }
  }

  /**
   * If the rubber band working mode is active, calculates the final
   * zooming parameters and repaints the canvas. Else performs history undo or redo.
   *
   * @param event     contains mouse event information
   */
  public void mouseReleased(final MouseEvent event) {
    int modifiers;

    if ((modifiers=event.getModifiers())==0) modifiers=DRAG_ZOOM; // mode 1: set DRAG_ZOOM as button if 0 was passed

    // Drag zoom takes priority but needs a rectangle, i.e. an actual drag. Otherwise the event
    // falls through to the undo/redo checks.
    if ((buttonMask&DRAG_ZOOM&modifiers)!=0 && zoomRectangle!=null) {
      mouseZoomTo(zoomRectangle,false);
      zoomRectangle=null;
    } else if ((buttonMask&HISTORY_UNDO&modifiers)!=0) {
      mouseHistoryUndo();
    } else if ((buttonMask&HISTORY_REDO&modifiers)!=0) {
      mouseHistoryRedo();
    }
  }

  /**
   * Called when the mouse leaves the canvas, calls {@link #informModelPositionListeners} with null
   *
   * @param event     contains mouse event information
   */
  public void mouseExited(final MouseEvent event) {
    informModelPositionListeners(null);
  }

  /**
   * Wheel mouse moved
   *
   * @param event     contains mouse wheel event information
   */
  public void mouseWheelMoved(final MouseWheelEvent event) {
    // The factor is 1.05 to the power of direction times rotation. With the default -1, a rotation
    // of 2 gives about 0.907, which is a smaller zoom and therefore zooms in.
    if ((buttonMask&WHEEL_ZOOM)!=0) scaleZoomAround(Math.pow(1.05,wheelDirection*event.getWheelRotation()),event.getPoint());
  }

  /**
   * Adds a border listener
   * @param borderListener a new border listener
   */
  public void addBorderListener(final BorderListener borderListener) {
    viewStack.addBorderListener(borderListener);
  }

  /**
   * Removes a border listener
   * @param borderListener a border listener to remove
   */
  public void removeBorderListener(final BorderListener borderListener) {
    viewStack.removeBorderListener(borderListener);
  }

  /**
   * Returns if a forward operation would cause a change of the displayed area
   * @return true if you may call forward
   */
  public boolean canGoForward() {
    return viewStack.canGoForward();
  }

  /**
   * Returns if a backward operation would cause a change of the displayed area
   * @return true if you may call backward
   */
  public boolean canGoBackward() {
    return viewStack.canGoBackward();
  }

  /**
   * Goes forward in "view-stack" (Redo)
   */
  public void goForward() {
    final ViewState view;
    if ((view=(ViewState)viewStack.forward())!=null)
      setValues(view.zoom,view.x,view.y,true,false);
  }

  /**
   * Goes backward in "view-stack" (Undo)
   */
  public void goBackward() {
    final ViewState view;
    if ((view=(ViewState)viewStack.backward())!=null)
      setValues(view.zoom,view.x,view.y,true,false);
  }

  /**
   * Scales the current zoom factor and calls {@link #scaleZoom(double,boolean)}
   * @param factor zoom factor to apply to the current value.
   */
  public void scaleZoom(final double factor) {
    scaleZoom(factor,true);
  }

  /**
   * Scales the current zoom factor around the given view point (wheel mouse effect).
   *
   * @param factor zoom factor to apply to the current value.
   * @param point the point to scale around
   */
  public void scaleZoomAround(final double factor,final Point point) {
    final Point2D modelPoint;

    modelPoint=getModelLocation(point);
    // Converts the model point to the same 0..1 fractions as center; y is measured down from
    // maxCorner because the view's y axis is flipped.
    modelPoint.x=(modelPoint.x-minCorner.x)/modelSize.x;
    modelPoint.y=(maxCorner.y-modelPoint.y)/modelSize.y;
    // Keeps the model point under the cursor fixed: the new center is p - factor*(p - c). Example:
    // p=0.8, c=0.5, factor 0.5 gives a center of 0.65.
    setValues(zoom*factor,modelPoint.x-factor*(modelPoint.x-center.x),modelPoint.y-factor*(modelPoint.y-center.y),true,true);
  }

  /**
   * Scales the current zoom factor and optionally store this value to the zoom-history.
   * If you want to control the zooming step after this method (like operations in {@link #mouseZoomTo mouseZoomTo}) you may pass
   * false and manually add a zoom history value by calling {@link #setValues setValues}
   * @param factor zoom factor to apply to the current value.
   * @param updateHistory update view stack?
   */
  protected void scaleZoom(final double factor,final boolean updateHistory) {
    setValues(zoom*factor,center.x,center.y,true,updateHistory);
  }

  /**
   * Paints zoom rectangle if in rubber band mode.
   *
   * @param graphics graphics context for painting the zoom rectangle
   * @param modelSize model dimension (ignored)
   */
  public void paintOverlay(final Graphics graphics,final Dimension modelSize) {
    if (zoomRectangle!=null) {
      if (Math.abs(zoomRectangle.width)>2 || Math.abs(zoomRectangle.height)>2) {
        graphics.setColor(zoomRectangleColor);

        int x=zoomRectangle.x;
        int y=zoomRectangle.y;
        int w=zoomRectangle.width;
        int h=zoomRectangle.height;

        if (w<0) { x+=w; w=-w; }
        if (h<0) { y+=h; h=-h; }
        graphics.drawRect(x,y,w,h);

        // paint the rect a second time on old Netscape VMs on Windows
        if (isOldNetscapeWindows) {
          graphics.drawRect(x,y,w,h);
        }
      }
    }
  }

  /**
   * Returns the zoom factor used for newly {@link #reInitialize reinitialized} views.
   * @return the zoom startup factor
   */
  public double getStartZoom() {
    return startZoom;
  }

  /**
   * Sets the zoom factor used for newly {@link #reInitialize reinitialized} views.
   * @param newStartZoom the new zoom startup factor
   */
  public void setStartZoom(final double newStartZoom) {
    if (startZoom!=newStartZoom) {
      startZoom=newStartZoom;
      reInitialize();
    }
  }

  /**
   * Returns the window scaling factor, i.e. the base scale multiplied by the start zoom.
   *
   * @return window scaling factor
   */
  public double getWindowScaling() {
    return baseScale*startZoom;
  }

  /**
   * Sets the color of the expanding (i.e. zoom) rectangle
   * @param zoomRectangleColor the color to draw the zoom area
   */
  public void setZoomRectangleColor(final Color zoomRectangleColor) {
    this.zoomRectangleColor=zoomRectangleColor;
  }

  /**
   * Returns the color of the expanding (i.e. zoom) rectangle
   * @return the color to draw the zoom area
   */
  public Color getZoomRectangleColor() {
    return zoomRectangleColor;
  }

  /**
   * Defines operations which this controller should use.
   * You may use one or more of:<ul>
   *   <li>DRAG_ZOOM</li>
   *   <li>HISTORY_UNDO</li>
   *   <li>HISTORY_REDO</li>
   *   <li>HISTORY_BUTTONS</li>
   *   <li>WHEEL_ZOOM</li>
   *   <li>ALL_BUTTONS</li>
   * </ul>
   *
   * @param newButtonMask the operations mask
   */
  public void setButtonMask(final int newButtonMask) {
    buttonMask=newButtonMask;
  }

  /**
   * Returns the operations mask
   * @return the operations mask
   */
  public int getButtonMask() {
    return buttonMask;
  }

  /**
   * Returns the minimal corner of the current view
   *
   * @return the minimal view corner
   */
  public Point2D getMinimalViewCorner() {
    // View y = height is the bottom edge, which because of the flip is the lowest model y.
    return getModelLocation(0,viewSize.height);
  }

  /**
   * Returns the maximal corner of the current view
   *
   * @return the maximal view corner
   */
  public Point2D getMaximalViewCorner() {
    return getModelLocation(viewSize.width,0);
  }

  /**
   * Maps the view location to model coordinates
   * @param location an Point in view-coordinates
   * @return the 2D point in model-coordinates
   */
  public Point2D getModelLocation(final Point location) {
    return getModelLocation(location.x,location.y);
  }

  /**
   * Maps the view location to model coordinates
   * @param vx X-value in view-coordinates
   * @param vy Y-value in view-coordinates
   * @return the 2D point in model-coordinates, or <code>null</code> if there are no model bounds
   */
  public Point2D getModelLocation(final int vx,final int vy) {
    if (modelDrawArea.getModelBounds()!=null) {
      final double scale=baseScale/this.scale;

      // Inverse of getTransformation; here scale is pixels per model unit.
      final double mx=(vx+scale*(minCorner.x+center.x*modelSize.x)-viewSize.width/2. )/scale;
      final double my=(-vy+scale*(maxCorner.y-center.y*modelSize.y)+viewSize.height/2.)/scale;
      return new Point2D(mx,my);
    } else {
      return null;
    }
  }

  /**
   * Maps the model location to view coordinates
   * @param mx X-value in model-coordinates
   * @param my Y-value in model-coordinates
   * @return the point in view-coordinates, or <code>null</code> if there are no model bounds
   */
  public Point getViewLocation(final double mx,final double my) {
    if (modelDrawArea.getModelBounds()!=null) {
      final double f;

      final double vx=(f=baseScale/this.scale)*(mx-minCorner.x-center.x*modelSize.x)+viewSize.width /2.;
      final double vy=-f*(my-maxCorner.y+center.y*modelSize.y)+viewSize.height/2.;
      // The int casts truncate toward zero.
      return new Point((int)vx,(int)vy);
    } else {
      return null;
    }
  }

  /**
   * Maps the model location to the view coordinates
   * @param modelPoint an 2D point in model-coordinates
   * @return the point in view-coordinates
   */
  public Point getViewLocation(final Point2D modelPoint) {
    return getViewLocation(modelPoint.x,modelPoint.y);
  }

  /**
   * Calls {@link #showArea(de.torrino.trafo.Point2D,de.torrino.trafo.Point2D,double)} with a margin ratio of 1.
   * @param startCorner minimum edge of the world within the new view-boundaries
   * @param endCorner maximum edge of the world within the new view-boundaries
   */
  public void showArea(final Point2D startCorner, final Point2D endCorner) {
    showArea(startCorner,endCorner, 1.0);
  }

  /**
   * Sets a new zooming/panning from a given model rectangle (or point with direction)
   *
   * @param startCorner minimum edge of the world within the new view-boundaries
   * @param endCorner maximum edge of the world within the new view-boundaries
   * @param margin a margin ratio which describes the region, which should be visible (margin=1.0: area covers whole screen, margin=0.9: 0.9*whole area)
   */
  public void showArea(final Point2D startCorner, final Point2D endCorner, final double margin) {
    // create center point
    final Point2D centerPoint = new Point2D((startCorner.x + endCorner.x) / 2.0 - minCorner.x,
                                (startCorner.y + endCorner.y) / 2.0 - minCorner.y);

    // create vector
    Vector2D boundsSize = endCorner.minus(startCorner);

    // A zero extent is replaced by 1% of the model, so the zoom below never becomes zero; negative
    // extents are mirrored.
    if (boundsSize.x < 0d)
      boundsSize.x=-boundsSize.x;
    else if (boundsSize.x==0d)
      boundsSize.x=modelSize.x/100d;

    if (boundsSize.y<0d)
      boundsSize.y=-boundsSize.y;
    else if (boundsSize.y==0d)
      boundsSize.y=modelSize.y/100d;

    // calculate zooming factor
    double fx=boundsSize.x/modelSize.x;
    double fy=boundsSize.y/modelSize.y;

    // The larger fraction keeps the whole area visible; dividing by margin (below 1) enlarges the
    // shown region around it.
    final double zoom=(fx>fy?fx:fy)/margin;

    // newLastX/Y are the ratio of the center in the model (0 ... 1), so normalize values
    setValues(zoom,centerPoint.x/modelSize.x,1.0-(centerPoint.y/modelSize.y));
  }

  // InlayModelPainters

  /**
   * Adds an {@link InlayModelPainter2D InlayModelPainter2D}
   * @param imp the inlay model painter
   */
  public void addInlayModelPainter(final InlayModelPainter2D imp) {
    // Duplicates are ignored, so each painter is called once.
    if (!inlayModelPainters.contains(imp))
      inlayModelPainters.add(imp);
  }

  /**
   * Removes an {@link InlayModelPainter2D InlayModelPainter2D}
   * @param imp the inlay model painter
   */
  public void removeInlayModelPainter(final InlayModelPainter2D imp) {
    if (inlayModelPainters.contains(imp))
      inlayModelPainters.remove(imp);
  }

  /**
   * Calls {@link InlayModelPainter2D#draw InlayModelPainter2D.draw} for all painters registered
   * @param g2d the Graphics2D context
   * @param trafo the Transformation2D object
   */
  public void callInlayModelPainters(final Graphics2D g2d,final Transformation2D trafo) {
    for (Iterator i=inlayModelPainters.iterator();i.hasNext();) {
      ((InlayModelPainter2D)i.next()).draw(g2d,trafo);
    }
  }

  /**
   * Calls {@link InlayModelPainter2D#draw InlayModelPainter2D.draw} for all painters registered
   * @param sd the ShapeDrawer object
   * @param trafo the Transformation2D object
   */
  public void callInlayModelPainters(final ShapeDrawer sd,final Transformation2D trafo) {
    for (Iterator i=inlayModelPainters.iterator();i.hasNext();) {
      ((InlayModelPainter2D)i.next()).draw(sd,trafo);
    }
  }

  /**
   * Returns all registered inlay painters
   * @return a Collection of the registered painters
   */
  public Collection getInlayModelPainters() {
    // A read-only view of the live list, so later additions show through it.
    return Collections.unmodifiableCollection(inlayModelPainters);
  }

  // a few methods for maintenance of ModelPositionListeners

  /**
   * Adds a {@link ModelPositionListener2D ModelPositionListener2D}, which gets informed on mouse move.
   * @param mpl the modelPositionListener
   */
  public void addModelPositionListener(final ModelPositionListener2D mpl){
    if (!modelPositionListeners.contains(mpl))
      modelPositionListeners.add(mpl);
  }

  /**
   * Remove a {@link ModelPositionListener2D ModelPositionListener2D}
   * @param mpl the modelPositionListener
   */
  public void removeModelPositionListener(final ModelPositionListener2D mpl){
    if (modelPositionListeners.contains(mpl))
      modelPositionListeners.remove(mpl);
  }

  /**
   * Sets actual zooming mode to normal (-1) or inverse mode (1). Default is -1; mouse wheel down = zoom in<br>
   * If inverseMode is set to true, mouse wheel up = zoom in
   * @param inverseMode if the inverse mode should be used
   */
  public void setWheelDirectionMode(final boolean inverseMode) {
    wheelDirection=inverseMode ? 1 : -1;
  }

  /**
   * Gets actual wheel direction mode
   * @return actual wheel mode; true = inverse mode, false = normal (default)
   */
  public boolean getWheelDirectionMode() {
    if (wheelDirection>0) return true; else return false;
  }

  /**
   * Calls all {@link ModelPositionListener2D#positionChanged ModelPositionListener2D.positionChanged} methods
   * @param position the current position in real model coordinates
   */
  protected void informModelPositionListeners(final Point2D position) {
    // Listeners receive null when the mouse exits and when there are no model bounds.
    for (Iterator i=modelPositionListeners.iterator();i.hasNext();)
      ((ModelPositionListener2D)i.next()).positionChanged(position);
  }

  /**
   * Sets the view from a zoom box given in view coordinates.
   *
   * @param x         x coordinate of zoom box start location
   * @param y         y coordinate of zoom box start location
   * @param width     width of zoom box
   * @param height    height of zoom box
   */
  public void setAlexejTransformationParameters(
    int x,
    int y,
    int width,
    int height)
  {
    double ratio;
    if (width < 0) {
      width = -width;
      x -= width;
    }
    if (height < 0) {
      height = -height;
      y -= height;
    }
    int inv_y = -y;

    if ((double) width / viewSize.width > (double) height
      / viewSize.height)
    {
      ratio = (double) height / viewSize.height;
    } else {
      ratio = (double) width / viewSize.width;
    }

    Point2D zoomWindowCenter = new Point2D(
      x + viewSize.width / 2,
      height - inv_y - viewSize.height / 2);

    setValues(1.0 / ratio, zoomWindowCenter.x / width,
            zoomWindowCenter.y / height);
  }

  /**
   * Returns the actual maximum animation time.
   * If the last redraw took too long compared to this time, no animation is shown
   * @return the maximum animation time
   */
  public long getMaxAnimationTime() {
    return maxAnimationTime;
  }

  /**
   * Sets the maximum animation time for zoom operations.
   * @param maxAnimationTime the maximum animation time to set to.
   *   Values less than 0 are set to 0 (no animation)
   */
  public void setMaxAnimationTime(long maxAnimationTime) {
    // Zero disables animation in mouseZoomTo.
    if (maxAnimationTime<0) maxAnimationTime=0;
    this.maxAnimationTime=maxAnimationTime;
  }

  /**
   * Returns the reduced draw mode of the draw area.
   * @return the reduced draw mode
   */
  public int getReducedDrawMode() {
    return modelDrawArea.getReducedDrawMode();
  }

  /**
   * Sets the reduced draw mode of the draw area.
   * @param mode the reduced draw mode
   */
  public void setReducedDrawMode(final int mode) {
    modelDrawArea.setReducedDrawMode(mode);
  }

  /**
   * Sets the maximum number of static lines to draw instead of a whole object.
   * @param maxStaticReducedLines the number of lines to set
   */
  public void setMaxStaticReducedLines(final int maxStaticReducedLines) {
    modelDrawArea.setMaxStaticReducedLines(maxStaticReducedLines);
  }

  /**
   * Gets the maximum number of static lines to draw instead of a whole object.
   * @return the maximum number of static lines to draw instead of a whole object.
   */
  public int getMaxStaticReducedLines() {
    return modelDrawArea.getMaxStaticReducedLines();
  }

  /**
   * Sets the maximum number of entities to draw instead of a whole object.
   * @param maxDynamicReducedObjects the number of objects to set
   */
  public void setMaxDynamicReducedObjects(final int maxDynamicReducedObjects) {
    modelDrawArea.setMaxDynamicReducedObjects(maxDynamicReducedObjects);
  }

  /**
   * Gets the maximum number of entities to draw instead of a whole object.
   * @return maximum number of entities to draw instead of a whole object
   */
  public int getMaxDynamicReducedObjects() {
    return modelDrawArea.getMaxDynamicReducedObjects();
  }

  /**
   * Adds a {@link PickListener}. The pickedAt method is called on pick.
   * @param pickListener the PickListener to add
   */
  public void addPickListener(final PickListener pickListener) {
    // No duplicate check: a listener added twice is notified twice.
    pickListeners.add(pickListener);
  }

  /**
   * Removes a {@link PickListener}
   * @param pickListener the PickListener to remove
   */
  public void removePickListener(final PickListener pickListener) {
    pickListeners.remove(pickListener);
  }

  /**
   * Calls the pickedAt method of all registered {@link PickListener PickListeners}.
   *
   * @param point the pick point
   * @param result the picked {@link PickResultFileNode nodes}
   */
  protected void firePickedAt(final Point point,final PickResultFileNode[] result) {
    for (Iterator i=pickListeners.iterator();i.hasNext();) {
      final PickListener pl;
      (pl=(PickListener)i.next()).pickedAt(point,result);
    }
  }

  /**
   * Calls pick on model view and informs the pick listeners.
   * @param point the view point to pick at
   */
  public void pickAt(final Point point) {
    // A 2x2 pixel area centered on the point.
    final Rectangle2D.Double pickArea=new Rectangle2D.Double(point.x-pickRadius,point.y-pickRadius,2*pickRadius,2*pickRadius);

    // pass to drawArea
    firePickedAt(point,modelDrawArea.getPickResult(pickArea));
  }

  // The rest of ModelController
  private double pickRadius=DEFAULT_PICK_RADIUS;

  public void pickAt(final Rectangle2D area) {
    firePickedAt(new Point((int)area.getCenterX(),(int)area.getCenterY()),modelDrawArea.getPickResult(area));
  }

  public void setPickRadius(final double radius) { pickRadius=radius; }

  public double getPickRadius() { return pickRadius; }

  public void updateView(final boolean paletteChanged) { updateView(); }

  /** The plain controller has no status line to show help on. */
  public void showHelp(final String text) { }

  public void showHelpRes(final String key) { }

  public void showHelpRes(final String key,final String[] parameters) { }

  public Color getSpecialColor() { return zoomRectangleColor; }

  public void setCursor(final Cursor cursor) { modelDrawArea.getViewComponent().setCursor(cursor); }

  public Cursor getCursor() { return modelDrawArea.getViewComponent().getCursor(); }

  /** The flat view has one view type. */
  public int getViewType() { return 0; }

  public void pan(final int dx,final int dy,final boolean finished) {
    final double unit=scale/baseScale;
    setValues(zoom,lastX-dx*unit/modelSize.x,lastY-dy*unit/modelSize.y,true,finished);
  }

  public void setReducedDrawing(final boolean reduced) { modelDrawArea.displayReducedModel(reduced); }

  public void mouseZoomTo(final Rectangle2D mouseArea,final boolean exactZoom,final boolean finished) {
    mouseZoomTo(mouseArea.getBounds(),false);
  }

  public ViewComponentProvider getViewComponentProvider() { return modelDrawArea; }

  public Dimension getViewSize() { return viewSize; }

  public void scaleZoomAround(final double factor,final Point point,final boolean finished) {
    scaleZoomAround(factor,point);
  }

  /** The projected view is not turned in its plane. */
  public void rotateAround(final double angle,final Point2D center,final boolean finished) { }

  public void addHistoryMark() { viewStack.add(new ViewState(zoom,center.x,center.y)); }

  public long getMaxAnimationDuration() { return maxAnimationTime; }

  public long getLastDrawDuration() { return modelDrawArea.getLastRedrawTimeMillis(); }

  public void fitToSize() { setValues(1.0,0.5,0.5,true,true); }

  /**
   * This class implements the zoom history function
   */
  final static class ViewState {
    /**
     * Zoom and the 0..1 center fractions, in the form setValues takes them.
     */
    double zoom,x,y;

    ViewState(final double zoom, final double x, final double y) {
      this.zoom=zoom;
      this.x=x;
      this.y=y;
    }

    @Override
    public final String toString() {
      return "{zoom="+zoom+",x="+x+",y="+y+"}";
    }
  }
}
