package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.view.BasicViewStack;
import de.torrino.dxf.view.BorderListener;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.RotationProvider;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.dxf.view.standard.CoordinateSystemPainter;
import de.torrino.dxf.view.standard.PickListener;
import de.torrino.dxf.view.standard.ResizeListener;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Quaternion;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class controls the interaction with the model.
 * <br>
 * The following actions are supported:<br>
 * <li> MOUSE1: Rotate
 * <li> Shift+MOUSE1 (or MOUSE2): Translate
 * <li> Ctrl+MOUSE1 (or MOUSE3): Scale
 * <li> HOME/z: Standard view
 * <li> x: View along x axis
 * <li> y: View along y axis
 * <li> <i>forward</i>: On top of the view stack, apply last operation again
 * <li> <i>backward</i>: Undo last operation
 * <hr>
 * The controller gets info about drawing via OverlayPainter: controller.paintOverlay( g2, viewSize )
 */
public class BasicModelController3D implements OverlayPainter, RotationProvider, ResizeListener,
                                    ModelController3D, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener
{
  /**
   * For performance reasons
   */
  protected static final double SQRT3 = Math.sqrt( 3.0 );
  
  /**
   * Default cursor
   */
  protected static final Cursor defaultCursor = Cursor.getDefaultCursor();
  
  /**
   * When scaling view
   */
  public static final Cursor scaleCursor = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );
  
  /**
   * When moving (translation of) view
   */
  public static final Cursor moveCursor = Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR );
  
  /**
   * When rotating view
   */
  protected static final Cursor rotateCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
  
  /**
   * For the pick mode
   */
  protected static final Cursor pickCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
  
// --------------------------------------------------------------------------------
  
  /**
   * The model to control (view3D) 
   */
  public ModelDrawArea3D modelDrawArea;
  
  /**
   * Mouse actions
   */
  private int mouseX = -1, mouseY = -1;

  /**
   * View matrix
   */
  private Matrix4X4 viewMatrix = new Matrix4X4();
  
  /**
   * Transformation applyed, when view is rotated/scaled . . .
   * Contains the transformation of the whole model except rotation and scaling
   */
  public Matrix4X3 transTrafo = new Matrix4X3();
  
  /**
   * Rotation quaternion
   */
  public Quaternion rotQuat;
  
  /**
   * Stored quaternion, only used, when mouse action is running
   */
  public Quaternion oldQuat;
  
  /**
   * Start position of mouse, only used, when mouse action is running
   */
  public Vector3D startVec;
  
  // ================================================================================

  /**
   * Size of view display
   */
  private Dimension viewSize;

  /**
   * Needed to detect standard view
   */
  protected char initView;
  
  /**
   * Diameter and view size
   */
  public double diameter, scale, dist;

  private BasicViewStack viewStack = new BasicViewStack();
  
  /**
   * Mouse move/drag shows rotation area
   */
  private boolean rotationCircleShown = false;
  private int rotationCircleRadius = -1;
  private Color rotationCircleColor = Color.red;
  
  /**
   * Reporting
   */
  private DxfReporter reporter;
  
  /**
   * The painter instance that paints the coordinate system
   */
  private CoordinateSystemPainter coordinateSystemPainter;
  
  /**
   * Display mode: perspective
   */
  private boolean perspective;
  
  // **************************************************************************
  // Life cycle functions
  // **************************************************************************
  
  /**
   * Constructor (perspective for regular view components)
   */
  public BasicModelController3D( View3D viewContainer, ModelDrawArea3D modelDrawArea )
  {
    this( viewContainer, modelDrawArea, null, true );
  }
  
  /**
   * Constructor
   * @param perspective False for parallel projection
   */
  public BasicModelController3D( View3D viewContainer, ModelDrawArea3D modelDrawArea, boolean perspective )
  {
    this( viewContainer, modelDrawArea, null, perspective );
  }
  
  /**
   * Constructor (perspective for regular view components)
   * @param reporter The reporter to show help messages
   */
  public BasicModelController3D( View3D viewContainer, ModelDrawArea3D modelDrawArea, DxfReporter reporter )
  {
    this( viewContainer, modelDrawArea, reporter, true );
  }

  /**
   * Constructor
   * @param reporter The reporter to show help messages
   * @param perspective False for parallel projection
   */
  public BasicModelController3D( View3D viewContainer, ModelDrawArea3D modelDrawArea, DxfReporter reporter, boolean perspective )
  {
    this.modelDrawArea = modelDrawArea;
    this.reporter      = reporter;
    this.perspective   = perspective;
    
    // viewSize must be set before resetView, which writes its fields to force a recalculation.
    Component viewComponent = this.modelDrawArea.getViewComponent();
    viewComponent.addMouseListener( this );
    viewComponent.addMouseMotionListener( this );
    viewComponent.addMouseWheelListener( this );
    viewComponent.addKeyListener( this );
    this.coordinateSystemPainter = new CoordinateSystemPainter( this.modelDrawArea, this, viewContainer );
    this.viewSize = this.modelDrawArea.getSize();
    
    this.resetView( 'z' );
    
    // needed for resize information
    this.modelDrawArea.controller = this;
    // add the coordinate system painter as first in the queue
    this.modelDrawArea.addOverlayPainter( this.coordinateSystemPainter, true );
    // now add ourself
    this.modelDrawArea.addOverlayPainter( this, false );
    
    // check for initial size
    viewComponent.addComponentListener( new ComponentAdapter()
    {
      // Only the first show or resize event reinitializes. The listener removes itself, and later
      // size changes go through resized().
      @Override
      public final void componentShown( ComponentEvent e )
      {
        // now initialize
        reInitialize();
        // now remove yourself
        viewComponent.removeComponentListener( this );
      }
      
      @Override
      public final void componentResized( ComponentEvent e )
      {
        // now initialize
        componentShown( e );
      }
    });
  }

  // **************************************************************************
  // View parameter functions
  // **************************************************************************
  
  /**
   * Reset the view as needed (standard: z)
   */
  private void resetView( char axis )
  {
    // With no bounds, nothing is reset: rotQuat can stay null (see getRotationMatrix) and the view
    // stack keeps its entries.
    Bounds bbox = modelDrawArea.getModelBounds();
    // sanity checks
    if( bbox == null )
      return;
    // A scale of 0 tells calcViewMat that no previous size exists, so scale is started from 1
    // instead of being rescaled.
    this.scale = 0.0;
    switch( axis )
    {
      case 'x':
      case 'X':
        this.initView = 'x';
        // Each standard view is a unit quaternion (squared components sum to 1). initView records
        // which one was chosen.
        this.rotQuat = new Quaternion( -0.5, -0.5, -0.5, 0.5 );
        break;
      case 'y':
      case 'Y':
        this.initView = 'y';
        this.rotQuat = new Quaternion( -0.70710678, 0.0, 0.0, 0.70710678 );
        break;
      case 'z':
      default:
        this.initView = 'z';
        this.rotQuat = new Quaternion( 0.0, 0.0, 0.0, 1.0 );
        break;
    }
    // reposition view
    Point3D max = bbox.getMaximalCorner();
    Point3D min = bbox.getMinimalCorner();
    // Diameter is the length of the bounding box diagonal, e.g. corners (0,0,0) and (3,4,0) give
    // 5. The eye distance starts at the same value.
    this.diameter = max.minus(min).length();
    this.dist = diameter;
    // just to make sure, that calcViewMat will do something
    this.viewSize.height = -1;
    this.viewSize.width  = -1;
    this.calcViewMat();
    // Moves the box center to the origin, e.g. corners (0,0,0) and (10,20,0) give a translation of
    // (-5,-10,0), so rotation happens around the model center.
    this.transTrafo = Matrix4X3.createTranslation( -(min.x+max.x)/2, -(min.y+max.y)/2, -(min.z+max.z)/2 );
    // update viewstack
    this.viewStack.clear();
    // set default view
    this.pushTrafo();
    // now update view (I could have used forward())
    this.updateView();
  }
  
  /**
   * Make ViewMatrix
   */
  public void calcViewMat()
  {
    // With an empty model list the matrix and scale stay as they were; resetView then leaves scale
    // at 0.
    if( this.modelDrawArea.isModelListEmpty() )
      return;

    Dimension newDim = this.modelDrawArea.getSize();
    // Scale is only adapted when the size changed, keeping the model proportional to the smaller
    // side. E.g. scale 600 at 800x600 becomes 600 * 900 / 600 = 900 at 1000x900.
    if( this.viewSize.width != newDim.width ||
        this.viewSize.height != newDim.height )
    {
      // Non-positive sizes are replaced by 10 before they become viewSize, so the ratio below
      // never divides by zero after the first valid size.
      if( newDim.width <= 0 ) newDim.width = 10;
      if( newDim.height <= 0 ) newDim.height = 10;
      // get adjustment
      double scaleFactor;
      if( this.scale != 0.0 )
        scaleFactor = this.viewSize.width < this.viewSize.height
                    ? this.viewSize.width
                    : this.viewSize.height;
      else
      {
        scaleFactor = 1.0;
        this.scale = 1.0;
      }
      // update state
      this.viewSize = newDim;
      // correct scaling
      double newFactor  = this.viewSize.width < this.viewSize.height
                    ? this.viewSize.width
                    : this.viewSize.height;
      this.scale *= newFactor / scaleFactor;
    }

    // set viewMatrix
    this.viewMatrix.resetToIdentity();
    // The origin is put at the view center (integer halves).
    this.viewMatrix.translate( this.viewSize.width/2, this.viewSize.height/2, 0.0 );
    // The two matrices differ only in the -1 entry, which makes the perspective variant depend on
    // depth. Both contain dist, so changing dist also affects the parallel projection.
    if( this.isPerspective() )
      this.viewMatrix.multBy( new Matrix4X4( this.scale,0, 0, 0,  0,-this.scale, 0, 0,  0,-0, 0, 1,  0, 0,-1, this.dist) );
    else
      this.viewMatrix.multBy( new Matrix4X4( this.scale,0, 0, 0,  0,-this.scale, 0, 0,  0,-0, 0, 1,  0, 0, 0, this.dist) );
  }
  
  /**
   * Get the total transformation
   */
  public Transformation3D getTransformation()
  {
    // The model is first moved to its center, then rotated, then mapped to the screen by the view
    // matrix.
    return this.viewMatrix.mult( this.rotQuat.getMatrix().mult( this.transTrafo ) );
  }
  
  /**
   * Reinitialize the view to the standard view
   */
  public void reInitialize()
  {
    // resetView sets the rotation and translation too
    this.resetView( 'z' );
  }
  
  /**
   * This updates the view, should be called, when the ModelDrawArea has
   * to refresh the image
   */
  public void updateView()
  {
    this.modelDrawArea.updateView();
  }
  
  // **************************************************************************
  // ModelController functions
  // **************************************************************************
  
  /**
   * Displays a help message on the status line via the reporter
   */
  public void showHelp( String msg )
  {
    if( this.reporter != null )
      this.reporter.showStatus( msg );
  }

  /**
   * Displays the help message defined by the given key on the
   * status line via the reporter
   */
  public void showHelpRes( String messageId )
  {
    if( this.reporter != null )
      this.reporter.showStatusRes( messageId );
  }

  /**
   * Displays the help message defined by the given key and parameters on the
   * status line via the reporter
   */
  public void showHelpRes( String messageId, String[] params )
  {
    if( this.reporter != null )
      this.reporter.showStatusRes( messageId, params );
  }
  
  /**
   * This should set the cursor for scaling
   */
  public void scaleInfo( boolean showReduced )
  {
    this.modelDrawArea.getViewComponent().setCursor( scaleCursor );
    this.displayRotationCircle( false );
    if( showReduced )
      this.modelDrawArea.displayReducedModel( true );
    this.showHelpRes( this.isPerspective() ? "msgScaleInfoPersp" : "msgScaleInfo" );
  }

  /**
   * This should set the cursor for moving
   */
  public void moveInfo( boolean showReduced )
  {
    this.modelDrawArea.getViewComponent().setCursor( moveCursor );
    this.displayRotationCircle( false );
    if( showReduced )
      this.modelDrawArea.displayReducedModel( true );
    this.showHelpRes( "msgMoveInfo" );
  }

  /**
   * This should set the cursor for rotating
   */
  public void rotateInfo( boolean showReduced )
  {
    this.modelDrawArea.getViewComponent().setCursor( rotateCursor );
    this.displayRotationCircle( true );
    if( showReduced )
      this.modelDrawArea.displayReducedModel( true );
    this.showHelpRes( "msgRotateInfo" );
  }
  
  /**
   * This should prepare for the pick action
   */
  public void pickInfo()
  {
    this.modelDrawArea.getViewComponent().setCursor( pickCursor );
    this.displayRotationCircle( true );
    this.showHelpRes( "msgPickInfo" );
  }
  
  /**
   * This should reset the cursor
   */
  protected void noInfo( boolean showReduced )
  {
    this.modelDrawArea.getViewComponent().setCursor( defaultCursor );
    this.displayRotationCircle( false );
    if( showReduced )
      this.modelDrawArea.displayReducedModel( true );
    this.showHelp( "" );
  }

  // **************************************************************************
  // Mouse input
  // **************************************************************************
  
  /**
   * Mouse press
   * <hr>
   * Starts a move, scale or rotation depending on the modifiers.
   * For rotation the vector on the sphere is computed.
   */
  public void mousePressed( MouseEvent evt )
  {
    // check, whether view is empty
    if( this.modelDrawArea.isModelListEmpty() )
      return;
    
    // With the old-style masks, ALT_MASK has the same value as BUTTON2_MASK and META_MASK the same
    // as BUTTON3_MASK. That is why the middle button moves and the right button scales, as the
    // class comment lists.
    int modifiers = evt.getModifiers();

    mouseX  = evt.getX();
    mouseY  = evt.getY();

    // check, for scale or move
    if( (modifiers & (InputEvent.SHIFT_MASK | InputEvent.ALT_MASK)) != 0 )
    // move
      this.moveInfo( true );
    else if( (modifiers & (InputEvent.CTRL_MASK | InputEvent.META_MASK) ) != 0 )
    // scale
      this.scaleInfo( true );
    else
    // rotate
    {
      // show info & set wheel radius
      this.rotateInfo( true );
      // Press position and rotation are captured once. Each drag step builds its quaternion from
      // this start vector and multiplies it onto oldQuat, so rounding errors do not accumulate
      // step by step.
      startVec  = this.createSphereVector( mouseX, mouseY );
      oldQuat   = rotQuat;
    }
    
    this.updateView();
  }
  
  /**
   * Mouse release
   * <hr>
   * Show default cursor and store the view
   */
  public void mouseReleased( MouseEvent evt )
  {
    // check, whether view is empty
    if( this.modelDrawArea.isModelListEmpty() )
      return;
    
    // Every release pushes a view entry, even if the drag changed nothing.
    // Full display is back on, so the last frame is drawn completely.
    this.noInfo( false );
    this.modelDrawArea.displayReducedModel( false );
    // -1 marks "no drag in progress" for mouseDragged.
    mouseX = mouseY = -1;
    // clear start settings
    startVec = null;

    // store view
    this.pushTrafo();
    
    // update view
    this.updateView();
  }
  
  /**
   * Mouse entered
   */
  public void mouseEntered( MouseEvent evt )
  {
    // mouseInside gates painting of the rotation circle in paintOverlay.
    mouseInside = true;
    modelDrawArea.repaint();
  }
  private boolean mouseInside = false;
  
  /**
   * Mouse exited
   */
  public void mouseExited( MouseEvent evt )
  {
    mouseInside = false;
    modelDrawArea.repaint();
  }
  
  /**
   * Mouse clicked
   */
  public void mouseClicked( MouseEvent evt )
  {
  }
  
  /**
   * Mouse moved
   */
  public void mouseMoved( MouseEvent evt )
  {
    // Sets the flag if an enter event was not seen; repaints only on that change.
    if( !mouseInside )
    {
      mouseInside = true;
      modelDrawArea.repaint();
    }
  }

  /**
   * Mouse dragged
   * <hr>
   * If no drag start is known, restart the rotation when the rotation circle is shown<br>
   * If Button1 pressed with SHIFT (or Button2): Translate view, show move cursor<br>
   * If Button1 pressed with CTRL (or Button3): Scale view, show scale cursor<br>
   * If Button1 pressed: Apply rotation, show rotate cursor<br>
   */
  public void mouseDragged( MouseEvent evt )
  {
    // check, whether view is empty
    if( this.modelDrawArea.isModelListEmpty() )
      return;

    int newX = evt.getX();
    int newY = evt.getY();
    int modifiers = evt.getModifiers();
    // mouseX == -1 means no press was seen (set on release). Such a drag event only records its
    // position, so the next event has a valid delta.
    if( mouseX != -1 && mouseY != -1 )
    {
      if( (modifiers & (InputEvent.SHIFT_MASK | InputEvent.ALT_MASK)) != 0 )
      {
        // Changing modifiers mid-drag switches modes on the next event, because the mode is tested
        // per event rather than fixed at press time.
        if( this.modelDrawArea.getViewComponent().getCursor() != moveCursor )
          this.moveInfo( true );

        // This will set a translation
        Vector3D p = new Vector3D((newX - mouseX) * diameter / scale,
                                  (mouseY - newY) * diameter / scale, 0);
        // For a rotation matrix the transpose is the inverse. This maps the screen-space shift
        // back into model axes before adding it to the model translation.
        Matrix4X4 trafomat = rotQuat.getMatrix();
        trafomat.transponize();
          transTrafo.translate(trafomat.mult(p));
      }
      else if( (modifiers & (InputEvent.CTRL_MASK | InputEvent.META_MASK) ) != 0 )
      {
        if( modelDrawArea.getViewComponent().getCursor() != scaleCursor )
          this.scaleInfo( true );

        int dx = newX - mouseX;
        int dy = newY - mouseY;
        if( this.isPerspective() )
        {
          // In perspective mode horizontal motion zooms by 1% per pixel (dx = 10 gives 1.01^10 ≈
          // 1.105). Vertical motion moves the eye distance in steps proportional to |dist| +
          // diameter.
          this.scale *= Math.pow(1.01, dx);
          this.dist = dist - dy * (Math.abs(dist) + diameter) / 500.0;
        }
        else
          this.scale *= Math.pow(1.01, dx + dy);

        calcViewMat();
      }
      else
      {
        // The cursor doubles as the current mode. When a drag switches into rotation (modifier
        // released mid-drag), the start point is reset here so the view does not jump.
        if( this.modelDrawArea.getViewComponent().getCursor() != rotateCursor )
        {
          // display circle & set wheel radius
          this.rotateInfo( true );
          startVec  = this.createSphereVector( newX, newY );
          oldQuat   = rotQuat;
        }

        // rot mode
        Vector3D oldVec = startVec;
        Vector3D newVec = this.createSphereVector( newX, newY );
        // The quaternion rotates startVec onto newVec. Multiplying it in front of oldQuat applies
        // the drag after the rotation that was active at the start.
        Quaternion quat = new Quaternion( oldVec, newVec );
        rotQuat = quat.mult( oldQuat );
      }
      
      this.updateView();
    }
    else
      // to support quaternion changing on left mouse button while
      // the mouse thinks that no button is pressed
      if( this.displayingRotationCircle() )
      {
        startVec  = this.createSphereVector( newX, newY );
        oldQuat   = rotQuat;
      }
      
    // The position is stored even when nothing was applied, so every drag delta is measured from
    // the previous event.
    mouseX = newX;
    mouseY = newY;
  }

  /**
   * Time of the last wheel event
   */
  private volatile long lastWheelTime;
  /**
   * Thread restoring the full model after the wheel motion has finished
   */
  private Thread wheelThread = null;
  
  /**
   * Zooms around the mouse position
   */
  public void mouseWheelMoved( MouseWheelEvent evt )
  {
    // check, whether view is empty
    if( this.modelDrawArea.isModelListEmpty() )
      return;

    // detect finished motion of mouse wheel to update drawing
    synchronized( this )
    {
      // show reduced model & set timer
      if( this.wheelThread == null )
      {
        // A single helper thread serves a whole burst of wheel events. It waits until 800 ms
        // passed without a wheel event, then shows the full model again and clears itself.
        this.wheelThread = new Thread( new Runnable()
        {
          public final void run()
          {
            long sleepTime = 800;
            while( true )
            {
              try
              {
                Thread.sleep( sleepTime );
              }
              catch( InterruptedException e )
              {
                e.printStackTrace();
              }
              // E.g. the last wheel event was 300 ms ago: sleep another 500 ms and check again.
              long delta = System.currentTimeMillis() - lastWheelTime;
              if( delta < 800 )
                sleepTime = 800-delta;
              else
              {
                // Under the same lock as mouseWheelMoved, so a new wheel event either still sees
                // this thread (which then notices the newer time) or sees null and starts a fresh
                // one.
                synchronized( BasicModelController3D.this )
                {
                  // show full model again
                  if( modelDrawArea.displayingReducedModel() )
                  {
                    modelDrawArea.displayReducedModel( false );
                    modelDrawArea.updateView();
                  }
                  // clear the wheel thread
                  wheelThread = null;
                }
                return;
              }
            }
          }
        });
        this.modelDrawArea.displayReducedModel( true );
        this.wheelThread.start();
      }
      lastWheelTime  = System.currentTimeMillis();
    }

    double diff = evt.getWheelRotation();
    // getWheelRotation is negative when the wheel moves away from the user. With the default
    // direction -1, one notch up gives 1.05^1, i.e. zoom in by 5%.
    double mfak = Math.pow(1.05, this.wheelDirection * diff);
    Dimension dim  = this.modelDrawArea.getSize();
    scale *= mfak;
    // Move center
    Vector3D p = new Vector3D(((dim.width /2 - evt.getX()) * dist / scale) * (mfak - 1.0),
                              ((evt.getY() - dim.height/2) * dist / scale) * (mfak - 1.0), 0);
    Matrix4X4 trafomat = this.rotQuat.getMatrix();
    trafomat.transponize();
      this.transTrafo.translate( trafomat.mult(p) );

    this.calcViewMat();
    // store view
    this.pushTrafo();
    // paint it
    this.updateView();
  }
  
  private int wheelDirection = -1;
  
  /**
   * Use this to configure wheel direction (standard:<br>
   * up=zoom in<br>
   * down=zoom out)
   */
  public void setWheelDirectionMode( boolean up2zoomOut )
  {
    // true makes wheel-up zoom out (factor 1.05^-1).
    this.wheelDirection = up2zoomOut ? 1 : -1;
  }
  public boolean getWheelDirectionMode()
  {
    return this.wheelDirection > 0 ? true : false;
  }
  
  /**
   * Push view information on viewStack
   */
  public void pushTrafo()
  {
    // store view
    this.viewStack.add( new ViewInfo( this.scale, this.dist, this.rotQuat, this.transTrafo ) );
  }
  
  /**
   * Go forward to next view. If there is no next view, this does nothing
   */
  public void goForward()
  {
    // Restores copies of the stored view. calcViewMat still rescales if the view size changed
    // since then.
    ViewInfo view = (ViewInfo)this.viewStack.forward();
    if( view != null )
    {
      this.scale      = view.scale;
      this.dist       = view.dist;
      this.rotQuat    = view.getRotation();
      this.transTrafo = view.getTranslation();
      this.calcViewMat();
      this.updateView();
    }
  }

  /**
   * Go backward to last view. If there is no last view, this does nothing
   */
  public void goBackward()
  {
    
    ViewInfo view = (ViewInfo)this.viewStack.backward();
    if( view != null )
    {
      this.scale      = view.scale;
      this.dist       = view.dist;
      this.rotQuat    = view.getRotation();
      this.transTrafo = view.getTranslation();
      this.calcViewMat();
      this.updateView();
    }
  }
  
  /**
   * Adds a border listener
   */
  public void addBorderListener( BorderListener b )
  {
    this.viewStack.addBorderListener( b );
  }
  
  /**
   * Removes a border listener
   */
  public void removeBorderListener( BorderListener b )
  {
    this.viewStack.removeBorderListener( b );
  }
  
  /**
   * Creates coordinate on sphere
   */
  public Vector3D createSphereVector(int x, int y)
  {
    // The radius is 0.4 of the smaller side, e.g. 240 for 800x600. As a side effect it sets the
    // radius of the rotation circle shown.
    Dimension dim  = modelDrawArea.getSize();
    // explicitly calculate radius (needed for coordinate display on mouse action)
    double r = Math.min(0.4 * dim.width, 0.4 * dim.height);
    // now I have the radius to show the circle too
    this.setRotationCircleRadius( (int)r );
    Vector3D p = new Vector3D((x - (dim.width / 2)) / r, ((dim.height / 2) -y) / r, 0);
    double x1 = p.x * p.x + p.y * p.y;
    // Points outside the circle are pulled onto its rim with z = 0. Inside points are lifted onto
    // the unit hemisphere, so the view center maps to (0,0,1).
    if( x1 > 1.0 )
      p.scale( 1.0/Math.sqrt( x1 ) );
    else
      p.z = Math.sqrt( 1 - x1 );

    return p;
  }
  
  // **************************************************************************
  // Keyboard handling
  // **************************************************************************
  
  public void keyPressed( KeyEvent evt )
  {
  }
  
  public void keyReleased( KeyEvent evt )
  {
    // check, whether view is empty
    if( this.modelDrawArea.isModelListEmpty() )
      return;

    switch( evt.getKeyCode() )
    {
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_Z:
      case 'z':
        this.resetView( 'z' );
        evt.consume();
        break;
      case KeyEvent.VK_X:
      case 'x':
        this.resetView( 'x' );
        evt.consume();
        break;
      case KeyEvent.VK_Y:
      case 'y':
        this.resetView( 'y' );
        evt.consume();
        break;
      default:
        // don't consume the event
        return;
    }
    
    // new view
    this.updateView();
  }
  
  public void keyTyped( KeyEvent evt )
  {
  }
  
  // **************************************************************************
  // Resize
  // **************************************************************************
  
  /**
   * Recalculates the view matrix if the view size changed
   */
  public void resized( ViewComponentProvider viewComponentProvider, Dimension dim )
  {
    // The matrix is recomputed only when the reported size differs from the stored one.
    if( !dim.equals( this.viewSize ) )
    {
      this.calcViewMat();
      this.updateView();
    }
  }
  
  // **************************************************************************
  // Interface ModelController3D
  // **************************************************************************
  
  /**
   * Changes display mode
   * @param on True for perspective projection, false for parallel projection
   */
  public void setPerspective( boolean on )
  {
    if( on != this.perspective )
    {
      this.perspective = on;
      this.calcViewMat();
      this.updateView();
    }
  }
  
  /**
   * Get the display mode: perspective or parallel projection
   * @return True if perspective projection, false for parallel projection
   */
  public boolean isPerspective()
  {
    return this.perspective;
  }
  
  /**
   * Get the rotation transformation
   * @return The rotation transformation
   */
  public Transformation3D getRotationMatrix()
  {
    // rotQuat is null only if no model bounds were available at every reset so far.
    if( this.rotQuat != null )
      return this.rotQuat.getMatrix();
    return null;
  }

  /**
   * Reset view like pressing Home key, key = 0 means standard view
   */
  public void reset( int key )
  {
    // Any key other than 'x' and 'y', including 0, gives the standard z view.
    switch( key )
    {
      case 'x':
        // user wants view from x axis in 3D-View
        this.resetView( 'x' );
        break;
      case 'y':
        // user wants view from y axis in 3D-View
        this.resetView( 'y' );
        break;
      case 'z':
      default: // setups standard view
        this.resetView( 'z' );
        break;
    }
  }
  
  /**
   * Check the given key, whether it results in a reset state
   */
  public boolean isResetState( int key )
  {
    switch( key )
    {
      // 0 counts as a reset state because reset() treats it as the standard view.
      case 0:
      case 'z':
      case 'x':
      case 'y':
        return true;
    }
    return false;
  }
  
  /**
   * Check, whether, a forward operation is possible
   */
  public boolean canGoForward()
  {
    return this.viewStack.canGoForward();
  }
  
  /**
   * Check, whether, a backward operation is possible
   */
  public boolean canGoBackward()
  {
    return this.viewStack.canGoBackward();
  }
  
  /**
   * Get the draw mode for the reduced model
   */
  public int getReducedDrawMode()
  {
    return this.modelDrawArea.getReducedDrawMode();
  }
  
  /**
   * Set the draw mode for the reduced model
   */
  public void setReducedDrawMode( int drawMode )
  {
    this.modelDrawArea.setReducedDrawMode( drawMode );
  }

  /**
   * Set space for static reduced model
   */
  public void setMaxStaticReducedLines( int number )
  {
    this.modelDrawArea.setMaxStaticReducedLines( number );
  }
  public int getMaxStaticReducedLines()
  {
    return this.modelDrawArea.getMaxStaticReducedLines();
  }

  /**
   * Set space for dynamic reduced model
   */
  public void setMaxDynamicReducedObjects( int number )
  {
    this.modelDrawArea.setMaxDynamicReducedObjects( number );
  }
  public int getMaxDynamicReducedObjects()
  {
    return this.modelDrawArea.getMaxDynamicReducedObjects();
  }

  /**
   * Set the viewport parameters and store the resulting view
   */
  public void setViewportParameters( double scale, double dist, Quaternion quat, Matrix4X3 trafo, boolean ortho )
  {
    this.scale      = scale;
    this.dist       = dist;
    // take copies
    this.rotQuat    = new Quaternion( quat );
    this.transTrafo = new Matrix4X3( trafo );
    this.perspective = !ortho;
    this.calcViewMat();
    this.pushTrafo();
    this.updateView();
  }
  
  /**
   * Add a listener for reduced view changes
   */
  public void addReducedViewListener( ReducedViewListener3D listener )
  {
    this.modelDrawArea.addReducedViewListener( listener );
  }

  /**
   * Remove a listener for reduced view changes
   */
  public void removeReducedViewListener( ReducedViewListener3D listener )
  {
    this.modelDrawArea.removeReducedViewListener( listener );
  }
  
  /**
   * Set the coordinate system position in the left upper, right upper, left lower, right lower
   * corner of the view or at its origin.
   * @param position The new position as defined in the interface
   */
  public void setCoordinateSystemPosition( int position )
  {
    this.coordinateSystemPainter.setCoordinateSystemPosition( position );
  }
  
  /**
   * Get the coordinate system position
   * @see #setCoordinateSystemPosition
   */
  public int getCoordinateSystemPosition()
  {
    return this.coordinateSystemPainter.getCoordinateSystemPosition();
  }
  
  /**
   * If set to true, the coordinate system will be displayed using
   * an overlay painting.
   */
  public void displayCoordinateSystem( boolean on )
  {
    this.coordinateSystemPainter.setEnabled( on );
  }
  
  /**
   * Checks, whether the coordinate system is currently displayed
   */
  public boolean displayingCoordinateSystem()
  {
    return this.coordinateSystemPainter.isEnabled();
  }
  
  /**
   * Change the color of the coordinate system
   */
  public void setCoordinateSystemColor( Color color )
  {
    this.coordinateSystemPainter.setCoordinateSystemColor( color );
  }
  
  /**
   * Get the color of the coordinate system
   */
  public Color getCoordinateSystemColor()
  {
    return this.coordinateSystemPainter.getCoordinateSystemColor();
  }
  
  // **************************************************************************
  // Interface OverlayPainter
  // **************************************************************************
  
  /**
   * Paint anything onto the graphics, to enhance the model drawing
   */
  public void paintOverlay( Graphics g, Dimension viewSize)
  {
    // The circle is drawn only while rotation info is active and the mouse is over the view. r is
    // the diameter, centered in the view.
    if( this.rotationCircleShown && this.mouseInside )
    {
      int r = 2*this.rotationCircleRadius;
      g.setColor( rotationCircleColor );
      g.drawOval((viewSize.width-r)/2,(viewSize.height-r)/2, r, r);
    }
  }
  
  // **************************************************************************
  // Rotation circle handling
  // **************************************************************************
  
  /**
   * Set flag to display the rotation circle
   * @param displayAction True, if circle should be displayed
   */
  public void displayRotationCircle( boolean displayAction )
  {
    // Repaints only on an actual change of the flag.
    if( this.rotationCircleShown != displayAction )
    {
      this.rotationCircleShown = displayAction;
      this.modelDrawArea.repaint();
    }
  }
  
  /**
   * Check, whether the rotation circle ist displayed
   */
  public boolean displayingRotationCircle()
  {
    return this.rotationCircleShown;
  }

  /**
   * Set the radius of the rotation circle and repaint
   */
  public void setRotationCircleRadius( int radius )
  {
    if( radius != this.rotationCircleRadius )
    {
      this.rotationCircleRadius = radius;
      // A repaint is needed only when the circle is visible and has a real radius; the initial
      // radius is -1.
      if( this.rotationCircleShown && radius > 0 )
        this.modelDrawArea.repaint();
    }
  }
  
  /**
   * Get the rotation circle radius
   */
  public int getRotationCircleRadius()
  {
    return this.rotationCircleRadius;
  }

  /**
   * Set the rotation circle color and repaint
   */
  public void setRotationCircleColor( Color circleColor )
  {
    if( !this.rotationCircleColor.equals( circleColor ) )
    {
      this.rotationCircleColor = circleColor;
      if( this.rotationCircleShown )
        this.modelDrawArea.repaint();
    }
  }
  
  /**
   * Get the rotation circle color
   */
  public Color getRotationCircleColor()
  {
    return this.rotationCircleColor;
  }
  
  // **************************************************************************
  // Printing helper functions
  // **************************************************************************
  
  /**
   * Get the transformation mapping pixel coordinates (that are
   * returned by the view control) to the given bounding box
   * for printing.
   */
  public Transformation3D getPrintTransformation( java.awt.geom.Rectangle2D bb )
  {
    // get rotation and translation
    Matrix4X4 newViewMat = new Matrix4X4( this.getTransformation() );
    // now get the scaling to the box
    double scaleX  = bb.getWidth() / this.viewSize.width;
    // The smaller ratio is used so the whole view fits into the box, e.g. view 800x600 into
    // 400x400 gives 0.5.
    double scaleY  = bb.getHeight() / this.viewSize.height;
    double bbScale = scaleX < scaleY ? scaleX : scaleY;
    // build matrices
    Matrix4X4 trans = new Matrix4X4( bbScale, 0, 0, 0,
                                     0, bbScale, 0, 0,
                                     0, 0, bbScale, 0,
                                     0, 0, 0      , 1 );
    // The leftover space is split evenly to center the view. In the example, 400x300 is used, so y
    // is shifted by 50.
    double usedWidth  = this.viewSize.width * bbScale;
    double usedHeight = this.viewSize.height * bbScale;
    Matrix4X4 tmp = new Matrix4X4( 1, 0, 0, bb.getX() + (bb.getWidth() - usedWidth)/2,
                                   0, 1, 0, bb.getY() + (bb.getHeight() - usedHeight)/2,
                                   0, 0, 1, 0,
                                   0, 0, 0, 1 );
    // get final transformation
    newViewMat.multLeftBy( trans );
    // multLeftBy applies after the existing transformation: first scale, then shift into the box.
    newViewMat.multLeftBy( tmp );
    return newViewMat;
  }
  
  /**
   * Get the translation (to model origin)
   * @return The translation information
   */
  public Transformation3D getTranslationTransformation()
  {
    // Returns the field itself, not a copy.
    return this.transTrafo;
  }
  
  /**
   * Get the scaling (to screen coordinates)
   * @return The scaling factor
   */
  public double getScaling()
  {
    return this.scale;
  }

  /**
   * Get the scaling (to screen coordinates)
   * @return The scaling information
   */
  public Transformation3D getScalingTransformation()
  {
    return Matrix4X3.createScaling( this.scale, this.scale, this.scale );
  }

  /**
   * Get the view transformation
   * @return The transformation matrix
   */
  public Transformation3D getViewTransformation()
  {
    // Returns the live view matrix, which calcViewMat resets and rebuilds in place.
    return this.viewMatrix;
  }  
  
  // **************************************************************************
  // Picking functions
  // **************************************************************************
  
  /**
   * Add a pick listener
   * @see PickListener
   */
  public void addPickListener( PickListener pickListener )
  {
    this.pickListeners.add( pickListener );
  }
  
  /**
   * Remove a pick listener
   * @see PickListener
   */
  public void removePickListener( PickListener pickListener )
  {
    this.pickListeners.remove( pickListener );
  }
  
  /**
   * Listeners are called in the order they were added.
   */
  private Collection pickListeners = new LinkedList();
  protected void firePickedAt( Point p, PickResultFileNode[] results )
  {
    Iterator iter = this.pickListeners.iterator();
    while( iter.hasNext() )
      ((PickListener)iter.next()).pickedAt( p, results );
  }
  
  /**
   * Picks within a 2x2 pixel square around p. For an empty model, listeners receive null instead
   * of an array.
   */
  public void pickAt( Point p )
  {
    // check, whether model is invalid
    if( this.modelDrawArea.isModelListEmpty() )
    {
      this.firePickedAt( p, null );
      return;
    }
    // build point rectangle
    Rectangle2D.Double selectedArea = new Rectangle2D.Double( p.x - pickRadius, p.y - pickRadius, 2 * pickRadius, 2 * pickRadius );
    // now get the picked objects
    PickResultFileNode[] result = this.modelDrawArea.getPickResult( selectedArea );
    // forward
    this.firePickedAt( p, result );
  }

  // The rest of ModelController
  private double pickRadius = 1.0;

  public void pickAt( Rectangle2D area )
  {
    Point p = new Point( (int)area.getCenterX(), (int)area.getCenterY() );
    this.firePickedAt( p, this.modelDrawArea.isModelListEmpty() ? null : this.modelDrawArea.getPickResult( area ) );
  }

  public void setPickRadius( double radius ) { this.pickRadius = radius; }

  public double getPickRadius() { return this.pickRadius; }

  public void updateView( boolean paletteChanged ) { this.updateView(); }

  public Color getSpecialColor() { return this.rotationCircleColor; }

  public void setCursor( Cursor cursor ) { this.modelDrawArea.getViewComponent().setCursor( cursor ); }

  public Cursor getCursor() { return this.modelDrawArea.getViewComponent().getCursor(); }

  /** 1 for the perspective view, 0 for the parallel one. */
  public int getViewType() { return this.isPerspective() ? 1 : 0; }

  /** Moves the model by the given pixels, as a drag with SHIFT does. */
  public void pan( int dx, int dy, boolean finished )
  {
    Vector3D p = new Vector3D( dx * diameter / scale, -dy * diameter / scale, 0 );
    Matrix4X4 trafomat = rotQuat.getMatrix();
    trafomat.transponize();
    transTrafo.translate( trafomat.mult( p ) );
    if( finished )
      this.pushTrafo();
    this.updateView();
  }

  public void setReducedDrawing( boolean reduced ) { this.modelDrawArea.displayReducedModel( reduced ); }

  /** Moves the middle of the area to the middle of the view and scales the area to fill it. */
  public void mouseZoomTo( Rectangle2D mouseArea, boolean exactZoom, boolean finished )
  {
    if( mouseArea.getWidth() <= 0 || mouseArea.getHeight() <= 0 )
      return;
    this.pan( (int)(viewSize.width / 2.0 - mouseArea.getCenterX()), (int)(viewSize.height / 2.0 - mouseArea.getCenterY()), false );
    this.scale *= Math.min( viewSize.width / mouseArea.getWidth(), viewSize.height / mouseArea.getHeight() );
    this.calcViewMat();
    if( finished )
      this.pushTrafo();
    this.updateView();
  }

  public ViewComponentProvider getViewComponentProvider() { return this.modelDrawArea; }

  public Dimension getViewSize() { return this.viewSize; }

  /** Zooms around the given view point, as the mouse wheel does. */
  public void scaleZoomAround( double scaleFactor, Point center, boolean finished )
  {
    scale *= scaleFactor;
    Vector3D p = new Vector3D( ((viewSize.width / 2 - center.x) * dist / scale) * (scaleFactor - 1.0),
                               ((center.y - viewSize.height / 2) * dist / scale) * (scaleFactor - 1.0), 0 );
    Matrix4X4 trafomat = this.rotQuat.getMatrix();
    trafomat.transponize();
    this.transTrafo.translate( trafomat.mult( p ) );
    this.calcViewMat();
    if( finished )
      this.pushTrafo();
    this.updateView();
  }

  /** Turns the model about the viewing axis. */
  public void rotateAround( double angle, de.torrino.trafo.Point2D center, boolean finished )
  {
    rotQuat = new Quaternion( 0.0, 0.0, Math.sin( angle / 2 ), Math.cos( angle / 2 ) ).mult( rotQuat );
    if( finished )
      this.pushTrafo();
    this.updateView();
  }

  public void addHistoryMark() { this.pushTrafo(); }

  /** The 3D controller does not animate. */
  public long getMaxAnimationDuration() { return 0; }

  public long getLastDrawDuration() { return this.modelDrawArea.getLastRedrawTimeMillis(); }

  /** Fits the model into the view, seen from the standard view chosen last. */
  public void fitToSize() { this.reset( this.initView ); }
  
  /**
   * Holds view information, needed for the view stack
   */
  static final class ViewInfo
  {
    // view size
    double scale, dist;
    
    // rotation information
    private Quaternion rotation;

    // trafo information
    private Matrix4X3 translation;
    
    /**
     * Stores copies of the rotation and translation. transTrafo is later changed in place by
     * translate() during drags and wheel zooms, so sharing the instance would silently alter
     * entries already on the view stack.
     */
    ViewInfo( double scale, double dist, Quaternion rotation, Matrix4X3 translation )
    {
      this.scale       = scale;
      this.dist        = dist;
      this.rotation    = new Quaternion( rotation );
      this.translation = new Matrix4X3( translation );
    }
    
    /**
     * Returns a fresh copy each time, so a restored view can be translated in place without
     * changing the stored entry.
     */
    public final Matrix4X3 getTranslation()
    {
      return new Matrix4X3( this.translation );
    }
    
    public final Quaternion getRotation()
    {
      return new Quaternion( this.rotation );
    }
    
    @Override
    public final String toString()
    {
      return "ViewInfo(scale="+this.scale+",dist="+this.dist+",rot="+this.rotation+",trans="+this.translation+")";
    }
  } // class ViewInfo
}
