/*
 * Drives interactive 3D navigation for a drawing host by keeping the view state: a rotation
 * quaternion, a translation that recentres the model, a reference distance along the viewing axis,
 * a view angle, and front and back clip distances. Mouse drags, wheel and keys change that state,
 * and most changes end in refresh(true), which clears the host's cache so it renders again through
 * wrap or wrapWithBounds. Those build clipping renderers from computeViewTransform, so an
 * orientation must first be set by setViewTransform or applyViewSpec, and both need valid model
 * bounds. Committed states go into an undo history that zoomIn and zoomOut replay and that save
 * and load persist. Changes are reported through propertyChangeSupport.
 */
package de.torrino.dxf.view.standard.spatial;

import unnamed.LayerNode;
import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.file.Viewport;
import de.torrino.dxf.model.standard.spatial.BoundsRecorder;
import de.torrino.dxf.model.standard.spatial.EntityGroup;
import de.torrino.dxf.model.standard.spatial.Renderer;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;
import de.torrino.dxf.model.standard.spatial.ScratchTransformingVisitor;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;
import de.torrino.dxf.model.standard.spatial.StyleSet;
import de.torrino.dxf.model.standard.spatial.SpatialShape;
import de.torrino.dxf.model.standard.spatial.ClipViewport;
import de.torrino.dxf.model.standard.spatial.SimpleClipViewport;
import de.torrino.dxf.model.standard.spatial.RectangleClipper;
import de.torrino.dxf.model.standard.spatial.PerspectiveClipper;
import de.torrino.dxf.model.standard.spatial.ClipSpatialElement;
import de.torrino.dxf.model.standard.spatial.PathSpatialCollector;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.LayerStyle2;
import unnamed.LayerSource;
import unnamed.UndoHistory;
import unnamed.UndoStateListener;
import unnamed.DrawingSpace;
import unnamed.SpaceType;
import unnamed.AxisIndicator;
import unnamed.FillMode;
import unnamed.DefaultPanelModel;
import unnamed.EntityVisitor2;
import unnamed.CompositeVisitor;
import unnamed.CanvasMouseListener;
import unnamed.WheelZoomController;
import unnamed.EntitySelectionListener;
import unnamed.LayerOverlay;
import unnamed.RenderSurface;
import unnamed.ReduceMode;
import unnamed.AbstractCanvas;
import unnamed.Pair;
import unnamed.SwatchModel;
import unnamed.RayHits;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Point3;
import unnamed.ConcretePoint2;
import unnamed.ViewpointEstimate;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.Vector32;
import unnamed.AffineMatrix3D;
import unnamed.AffineTransform3D;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Quaternion;
import unnamed.GeometryFactory;

public class SpatialView extends AbstractCanvas implements ViewportModel, StateListener, LayerOverlay, KeyListener, MouseListener, MouseMotionListener {

    /**
     * Lower bound for the view angle in radians. setViewAngle ignores smaller values unless they
     * lie within 0.01 of this bound, in which case the angle snaps to it.
     */
    private static double MIN_VIEW_ANGLE = Math.toRadians(1.0e-18);
    /**
     * Upper bound, just under a straight angle. As with the lower bound, a value within 0.01 above
     * it snaps to it and larger values are ignored.
     */
    private static double MAX_VIEW_ANGLE = Math.toRadians(179.9999);

    /**
     * Starting view angle, restored by each setViewTransform call.
     */
    private static final double DEFAULT_VIEW_ANGLE = Math.toRadians(45.0);

    public final AbstractSpatialView host;
    private int dragStartX = -1;
    private int dragStartY = -1;
    /**
     * Translation used inside computeViewTransform. setViewTransform sets it to the negated centre
     * of the model bounds so the model turns about its centre, and panning adds model-space
     * offsets to it.
     */
    private AffineTransform3D translation = new AffineTransform3D();
    /**
     * Current orientation. It stays null until setViewTransform or applyViewSpec succeeds, and
     * while it is null computeViewTransform returns null.
     */
    public Quaternion viewTransform;
    /**
     * Orientation captured when a rotating drag starts. Each drag step multiplies onto this
     * snapshot rather than onto the running value, so the rotation depends only on the start and
     * current pointer positions.
     */
    public Quaternion dragTransform;
    /**
     * Trackball point under the pointer at the start of a rotating drag, as computed by
     * projectToSphere.
     */
    public Vector32 dragVector;
    /**
     * Last viewport spec applied. While it is non-null, setStandardView reapplies it instead of
     * choosing an axis view.
     */
    private Viewport viewSpec;
    /**
     * Length of the model bounds' diagonal, used to size the initial distance and the back clip.
     */
    public double modelSize;
    /**
     * Distance shifted along negative z in computeViewTransform. Together with viewAngle it fixes
     * the visible width through getViewExtent.
     */
    private double referenceDistance;
    /**
     * Reported by getAnimationTime; setAnimationTime clamps negative values to zero.
     */
    private long animationTime = 500;

    private double viewAngle = DEFAULT_VIEW_ANGLE;

    /**
     * When true, the renderers receive the back-clip flag, and reset limits the far depth by the
     * back clip plane.
     */
    private boolean backClipEnabled = false;
    private double backClipDistance;
    private double frontClipDistance;

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Holds the StyleSet entries shown. With one entry its own space is used; with several,
     * setModel builds a combined space.
     */
    private final List modelList = new LinkedList();
    /**
     * ViewInfo snapshots for undo and redo. setViewTransform and applyViewSpec clear it and push
     * one fresh state.
     */
    private final UndoHistory history = new UndoHistory();
    private boolean pivotVisible = false;
    /**
     * Radius in pixels of the rotation circle, updated by projectToSphere and drawn by
     * paintOverlay. It is -1 until the first projection.
     */
    private int pivotRadius = -1;
    private Color pivotColor = Color.red;
    private final Reporter statusListener;
    private final AxisIndicator navigationHandler;
    private boolean perspective;
    private boolean mouseInside = false;
    final WheelZoomController motionHandler;
    private final CanvasMouseListener actionTracker;
    private final ListenerList viewListeners = new ListenerList();

    /**
     * Receives the picked entities from pickArea via notifyListeners.
     */
    private final Collection selectionListeners = new LinkedList();
    /**
     * Half the side of the square picked around a clicked point. With 2.0, a click at (100, 50)
     * picks the area from (98, 48) to (102, 52).
     */
    private double pickRadius = 2.0;
    protected SwatchModel renderer;
    /**
     * True when the current space is paper space. In that case updatePointerTarget inverts the
     * effective transform regardless of its depth terms.
     */
    private boolean flat = false;
    /**
     * Cached combination of all models in modelList. It is reset to null whenever the list
     * changes, so that setModel rebuilds it.
     */
    private DrawingSpace combinedModel;
    private FillMode displayMode = FillMode.Default;
    /**
     * All visitors added by addVisitor, merged by CompositeVisitor. It is null when there are
     * none, and pointer updates are then skipped.
     */
    private EntityVisitor2 overlayTarget = null;

    /**
     * Creates a view with perspective projection enabled.
     */
    public SpatialView(final SpatialView2 panel, final AbstractSpatialView host, final Reporter reporter) {
        this(panel, host, reporter, true);
    }

    /**
     * Registers pointer handlers and this view as key listener on the host panel, adds the axis
     * indicator and this view as overlays, and routes panel resizes to setSize. The initial z view
     * is requested before the view becomes the host's controller, and it only takes effect if the
     * host already reports valid transformed bounds.
     */
    public SpatialView(final SpatialView2 panel, final AbstractSpatialView host, final Reporter reporter, final boolean perspective) {
        this.host = host;
        statusListener = reporter;
        this.perspective = perspective;

        Component component;

        component = this.host.getPanel();
        component.addMouseListener(drawHelper);
        component.addMouseMotionListener(drawHelper);
        component.addMouseWheelListener(drawHelper);

        motionHandler = new WheelZoomController(this);
        actionTracker = new ViewMouseForwarder(this);

        component.addKeyListener(this);
        navigationHandler = new AxisIndicator(host, this, panel);

        setStandardView('z');
        this.host.setController(this);
        this.host.addRedrawListener(this);
        this.host.addOverlay(navigationHandler, true);
        this.host.addOverlay(this, false);
        component.addComponentListener(new ComponentResizeListener(this, component));
        renderer = new DefaultPanelModel(this);
    }

    /**
     * Picks the orientation for a standard view. The axis argument matters only when no viewport
     * spec is stored. Upper and lower case letters are accepted, and any other character gives the
     * z view; setViewTransform then also resets the distance, translation, clip planes and
     * history.
     */
    private void setStandardView(final char axis) {
        if (this.viewSpec != null) {
            applyViewSpec(this.viewSpec);
        }
        else {
            switch (axis) {
                case 'x':
                case 'X':
                    setViewTransform(new Quaternion(-0.5, -0.5, -0.5, 0.5));
                    break;
                case 'y':
                case 'Y':
                    setViewTransform(new Quaternion(-0.70710678, 0, 0, 0.70710678));
                    break;
                default:
                    setViewTransform(new Quaternion(0, 0, 0, 1.0));
                    break;
            }
        }
    }

    public final boolean isFlat() {
        return flat;
    }

    /**
     * Replaces the orientation and derives the rest of the view from the transformed model bounds.
     * Without valid bounds nothing changes, not even the orientation. It resets the view angle,
     * recentres the model, sets clips from 0 to twice the diagonal, clears the history and stores
     * the new state as its only entry.
     */
    @Override
    public final void setViewTransform(final Quaternion quaternion) {
        final Bounds bounds = host.getTransformedModel();
        if (bounds == null || !bounds.isValid()) {
            return;
        }
        final Point3 max = bounds.getMax();
        final Point3 min = bounds.getMin();
        viewTransform = new Quaternion(quaternion);
        viewAngle = DEFAULT_VIEW_ANGLE;
        modelSize = max.vectorFrom(min).length();
        // Chooses the distance at which half the model diagonal fills half the view angle, shrunk
        // for canvases taller than wide. Example: diagonal 10 on an 800 by 600 canvas gives a
        // factor of min(1, 1.33) = 1, so the distance is 5 / sin(22.5°) ≈ 13.07. On a 400 by 800
        // canvas the factor is 0.5, giving about 6.53.
        setReferenceDistance((
                                     (Math.min(
                                             1.0,
                                             getCanvasSize().getWidth() / getCanvasSize().getHeight()
                                             )
                                     ) * 0.5 * modelSize
                             ) / Math
                .sin(viewAngle / 2.0)
        );
        translation = AffineTransform3D.translation(
                -(min.getX() + max.getX()) / 2.0,
                -(min.getY() + max.getY()) / 2.0,
                -(min.getZ() + max.getZ()) / 2.0
        );
        // Front is set before back because each clip setter checks against the other's current
        // value. This order lets the front drop to zero before the back becomes twice the
        // diagonal.
        setFrontClipDistance(0.0);
        setBackClipDistance(2.0 * modelSize);
        history.clear();
        saveViewState();
        refresh(true);
    }

    /**
     * Returns a new Quaternion constructed from the current orientation, so the caller does not
     * hold the field's own object.
     */
    @Override
    public final Quaternion getViewTransform() {
        return new Quaternion(viewTransform);
    }

    /**
     * Wraps the renderer in a render view that covers the whole canvas.
     */
    @Override
    public final TransformingVisitor wrap(final Renderer target) {
        return buildRenderView(target, new Rectangle(getCanvasSize()), false);
    }

    /**
     * Reapplies the stored viewport spec if there is one; otherwise it resets to the z view.
     */
    @Override
    public final void fitToWindow() {
        setStandardView('z');
    }

    /**
     * With true the host cache is cleared; with false the host only redraws.
     */
    @Override
    public final void refresh(final boolean changed) {
        if (changed) {
            host.clearCache();
        }
        else {
            host.redraw();
        }
    }

    /**
     * Passes message keys such as msgMoveInfo to the reporter. Without a reporter the text is
     * dropped.
     */
    @Override
    public final void setText(final String s) {
        if (statusListener != null) {
            statusListener.printMessage(s);
        }
    }

    /**
     * Enters zoom mode: crosshair cursor, pivot circle hidden, and with the flag the host switches
     * to reduced drawing. The status key depends on the projection.
     */
    public final void startScaling(final boolean flag) {
        host.getPanel().setCursor(crosshairCursor);
        setPivotVisible(false);

        if (flag) {
            host.setReducing(true);
        }
        setText(perspective ? "msgScaleInfoPersp" : "msgScaleInfo");
    }

    /**
     * Enters pan mode. Unlike the other two modes, the host is switched to reduced drawing
     * whatever the flag.
     */
    private void startMoving(final boolean flag) {
        setCursor(handCursor);
        setPivotVisible(false);
        host.setReducing(true);
        setText("msgMoveInfo");
    }

    /**
     * Enters rotate mode and shows the pivot circle that marks the trackball area.
     */
    public final void startRotating(final boolean flag) {
        setCursor(moveCursor);
        setPivotVisible(true);
        if (flag) {
            host.setReducing(true);
        }
        setText("msgRotateInfo");
    }

    /**
     * Records the drag start and picks the mode from AWT modifier bits. Mask 9 covers Shift (1)
     * and Alt or the middle button (8) and pans. Mask 6 covers Ctrl (2) and Meta or the right
     * button (4) and zooms. Anything else rotates, capturing the trackball point and current
     * orientation as anchors. Nothing happens while the host reports drawable.
     */
    @Override
    public void mousePressed(final MouseEvent mouseevent) {
        if (host.isDrawable()) {
            return;
        }
        final int modifiers = mouseevent.getModifiers();
        dragStartX = mouseevent.getX();
        dragStartY = mouseevent.getY();
        if ((modifiers & 9) != 0) {
            startMoving(true);
        }
        else if ((modifiers & 6) != 0) {
            startScaling(true);
        }
        else {
            startRotating(true);
            dragVector = projectToSphere(dragStartX, dragStartY);
            dragTransform = viewTransform;
        }
        refresh(true);
    }

    /**
     * Applies the last motion through mouseDragged first, so a release at a new position is not
     * lost. It then leaves the mode, turns reduced drawing off, resets the drag anchors to -1 and
     * pushes the final state to the history.
     */
    @Override
    public void mouseReleased(final MouseEvent mouseevent) {
        mouseDragged(mouseevent);
        if (host.isDrawable()) {
            return;
        }
        host.getPanel().setCursor(defaultCursor);
        setPivotVisible(false);
        host.setReducing(false);
        if (statusListener != null) {
            statusListener.startProgress();
        }
        dragStartY = -1;
        dragStartX = -1;
        dragVector = null;
        saveViewState();
        refresh(true);
    }

    @Override
    public void mouseEntered(final MouseEvent mouseevent) {
        mouseInside = true;
        host.redraw();
    }

    /**
     * Leaving the panel hides the pivot circle on the next redraw and passes a null point to the
     * overlay visitors.
     */
    @Override
    public void mouseExited(final MouseEvent mouseevent) {
        mouseInside = false;
        host.redraw();
        updatePointerTarget(null);
    }

    @Override
    public void mouseClicked(final MouseEvent mouseevent) {
    }

    /**
     * A move can arrive without a prior enter event, so mouseInside is set here as well and the
     * pivot circle can appear.
     */
    @Override
    public void mouseMoved(final MouseEvent event) {
        if (!mouseInside) {
            mouseInside = true;
            host.redraw();
        }
        updatePointerTarget(event.getPoint());
    }

    /**
     * Forwards the pointer to the overlay visitors in model coordinates. The point is inverted
     * only when the host is not drawable and the effective transform is flat, or a plain 2D map
     * with no z coupling, no projection row and M33 of 1. In every other case, and for a null
     * point, the visitors receive null.
     */
    private void updatePointerTarget(final Point point) {
        if (overlayTarget == null) {
            return;
        }
        ConcretePoint2 point2d = null;
        if (point != null) {
            Transform inverse = null;
            if (!host.isDrawable()) {
                final Transform2 transform = wrap(Renderer.NO_OP).getEffectiveTransform();
                if (flat || // if flat, invert only 2D part of transformation
                    0.0 == transform.getM02() && 0.0 == transform.getM12() &&
                    0.0 == transform.getM20() && 0.0 == transform.getM21() && 0.0 == transform.getM30() && 0.0 == transform.getM31() &&
                    0.0 == transform.getM32() && 1.0 == transform.getM33()) {
                    inverse = GeometryFactory.transformFromMatrix(transform).createInverse();
                }
            }
            if (inverse != null) {
                // we have an inversion for the completely generated transformation
                point2d = inverse.transform(new ConcretePoint2(point.x, point.y));
            }
        }
        CompositeVisitor.dispatch(overlayTarget, point2d);
    }

    /**
     * While the host reports drawable, drags only update the overlay visitors. Otherwise each
     * event acts on the step since the previous event, whose position is stored at the end;
     * anchors of -1 mean no drag is active. The mode is re-entered whenever the cursor shows a
     * different mode, so changing modifiers mid-drag switches the mode.
     */
    @Override
    public void mouseDragged(final MouseEvent mouseevent) {
        if (host.isDrawable()) {
            updatePointerTarget(mouseevent.getPoint());
            return;
        }
        final int x = mouseevent.getX();
        final int y = mouseevent.getY();
        final int modifiers = mouseevent.getModifiers();
        if (dragStartX != -1 && dragStartY != -1) {
            if ((modifiers & 9) != 0) {
                if (host.getPanel().getCursor() != handCursor) {
                    startMoving(true);
                }
                // Pans by the step since the last event. The history is written only when this
                // call comes from mouseReleased.
                scrollBy(x - dragStartX, y - dragStartY, mouseevent.getID() == MouseEvent.MOUSE_RELEASED);
            }
            else if ((modifiers & 6) != 0) {
                if (host.getPanel().getCursor() != crosshairCursor) {
                    startScaling(true);
                }
                // Horizontal motion scales the view extent and vertical motion scales the
                // distance, each by 1.01 per pixel. Ten pixels right multiply the extent by about
                // 1.105; ten pixels up (dy = -10) multiply the distance by about 0.905.
                final int dx = x - dragStartX;
                final int dy = y - dragStartY;
                setViewExtent(getViewExtent() * Math.pow(1.01, dx));
                setReferenceDistance(referenceDistance * Math.pow(1.01, dy));
            }
            else {
                // Switching into rotation mid-drag resets the trackball anchors at the current
                // point, so the view does not jump.
                if (host.getPanel().getCursor() != moveCursor) {
                    startRotating(true);
                    dragVector = projectToSphere(x, y);
                    dragTransform = viewTransform;
                }
                // Each step rebuilds the rotation from the anchor point, the current trackball
                // point and the orientation at drag start.
                final Vector32 current = projectToSphere(x, y);
                viewTransform = new Quaternion(dragVector, current).multiply(dragTransform);
            }
            refresh(true);
        }
        else if (pivotVisible) {
            dragVector = projectToSphere(x, y);
            dragTransform = viewTransform;
        }
        dragStartX = x;
        dragStartY = y;
        updatePointerTarget(mouseevent.getPoint());
    }

    /**
     * Turns a pixel offset into a model-space move. Pixels are scaled by view extent per canvas
     * width, the y step is negated because screen y grows downward, and the result is mapped
     * through the inverse view transform before joining the translation. Example: extent 10.83 on
     * 800 pixels gives 0.0135 units per pixel, so 100 pixels move about 1.35 units. Does not
     * refresh.
     */
    private void panBy(final double dx, final double dy) {
        final double scale = getViewExtent() / getCanvasSize().getWidth();
        final Transform2 viewTr = computeViewTransform();
        final Transform2 inverse = viewTr.invert();
        if (inverse == null) {
            return;
        }
        final Vector32 offset = new Vector32(dx * scale, -dy * scale, 0.0);
        inverse.transformInPlace(offset);
        translation.translateInPlace(offset);
    }

    /**
     * Pans and refreshes; the flag decides whether the result becomes a history entry.
     */
    @Override
    public final void scrollBy(final int dx, final int dy, final boolean flag) {
        panByAndRefresh(dx, dy, flag);
    }

    private void panByAndRefresh(final double dx, final double dy, final boolean flag) {
        panBy(dx, dy);
        if (flag) {
            saveViewState();
        }
        refresh(true);
    }

    @Override
    public final void setWheelZoomingIn(final boolean flag) {
        motionHandler.setDirection(flag);
    }

    @Override
    public final boolean isWheelZoomingIn() {
        return motionHandler.isZoomingIn();
    }

    /**
     * Snapshots the distance, angle, orientation, translation and clip distances as one history
     * entry.
     */
    protected final void saveViewState() {
        history.push(new ViewInfo(referenceDistance, viewAngle, viewTransform, translation, frontClipDistance, backClipDistance));
    }

    /**
     * Applies a snapshot; null leaves the view unchanged. Each setter fires its own property
     * change and refresh before the final refresh.
     */
    private void restoreViewState(final ViewInfo state) {
        if (state != null) {
            setReferenceDistance(state.getDistance());
            setViewAngle(state.getAngle());
            viewTransform = state.getRotation();
            translation = state.getTranslation();
            setFrontClipDistance(state.getFront());
            setBackClipDistance(state.getBack());
            refresh(true);
        }
    }

    /**
     * Moves forward in the view history via redo and applies that state.
     */
    @Override
    public final void zoomIn() {
        restoreViewState((ViewInfo) history.redo());
    }

    /**
     * Moves back in the view history via undo and applies that state.
     */
    @Override
    public final void zoomOut() {
        restoreViewState((ViewInfo) history.undo());
    }

    @Override
    public final void addListener(final UndoStateListener listener) {
        history.addListener(listener);
    }

    /**
     * Maps a pixel onto a virtual trackball centred on the canvas, with radius 40% of the smaller
     * side. Inside points are lifted onto the unit hemisphere; outside points are scaled onto its
     * rim with z 0. On 800 by 600 the radius is 240: (400, 300) gives (0, 0, 1), (640, 300) gives
     * (1, 0, 0), and (700, 300) gives (1.25, 0, 0), scaled to (1, 0, 0). A changed radius triggers
     * a redraw while the circle is shown.
     */
    public final Vector32 projectToSphere(final int x, final int y) {
        final Dimension dimension = getCanvasSize();
        final double extent = Math.min((0.4 * dimension.width), 0.4 * dimension.height);
        final int radius = (int) extent;
        if (radius != pivotRadius) {
            pivotRadius = radius;
            if (pivotVisible && radius > 0) {
                host.redraw();
            }
        }
        Vector32 vector = new Vector32(
                (x - dimension.width / 2) / extent,
                (dimension.height / 2 - y) / extent,
                0.0
        );
        final double squaredLength;
        if ((squaredLength = vector.x * vector.x + vector.y * vector.y) > 1.0) {
            vector.scale(1.0 / Math.sqrt(squaredLength));
        }
        else {
            vector.z = Math.sqrt(1.0 - squaredLength);
        }
        return vector;
    }

    /**
     * Home or Z resets to the z view, and X and Y to their axis views. Each case also accepts the
     * code 32 above the letter's key code. The event is marked consumed. Keys are ignored while
     * the host reports drawable.
     */
    @Override
    public void keyReleased(final KeyEvent keyevent) {
        if (host.isDrawable()) {
            return;
        }
        switch (keyevent.getKeyCode()) {
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_Z:
            case KeyEvent.VK_Z + 32:
                setStandardView('z');
                keyevent.consume();
                refresh(true);
                break;
            case KeyEvent.VK_X:
            case KeyEvent.VK_X + 32:
                setStandardView('x');
                keyevent.consume();
                refresh(true);
                break;
            case KeyEvent.VK_Y:
            case KeyEvent.VK_Y + 32:
                setStandardView('y');
                keyevent.consume();
                refresh(true);
                break;
        }
    }

    @Override
    public void keyPressed(final KeyEvent keyevent) {
    }

    @Override
    public void keyTyped(final KeyEvent keyevent) {
    }

    /**
     * The size is not stored, because getCanvasSize reads it from the host each time, so a refresh
     * suffices.
     */
    @Override
    public final void setSize(final Dimension dimension) {
        refresh(true);
    }

    /**
     * No event is fired when the value is unchanged; otherwise the event follows the refresh.
     */
    @Override
    public final void setPerspective(final boolean flag) {
        if (flag != perspective) {
            perspective = flag;
            refresh(true);
            propertyChangeSupport.firePropertyChange("ProjectionManipulator.Perspective", !flag, flag);
        }
    }

    @Override
    public final boolean isPerspective() {
        return perspective;
    }

    /**
     * Returns the rotation part only, without translation or distance. Before any orientation is
     * set it returns the identity.
     */
    @Override
    public final Transform2 getViewMatrix() {
        if (viewTransform != null) {
            return viewTransform.toMatrix();
        }
        return Transform2.IDENTITY;
    }

    /**
     * Mode 120 (VK_X + 32) selects the x view and 121 (VK_Y + 32) the y view. Any other value,
     * such as the 0 passed by applyViewSpec, gives the z view.
     */
    @Override
    public final void setZoomMode(final int mode) {
        switch (mode) {
            case KeyEvent.VK_X + 32:
                setStandardView('x');
                break;
            case KeyEvent.VK_Y + 32:
                setStandardView('y');
                break;
            default:
                setStandardView('z');
                break;
        }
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
    public final ReduceMode getReduceMode() {
        return host.getReduceMode();
    }

    @Override
    public final void setReduceMode(final ReduceMode mode) {
        host.setReduceMode(mode);
    }

    @Override
    public final void setRenderSettings(final SpatialListener settings) {
        host.addListener(settings);
    }

    @Override
    public final void setNavigationMode(final int position) {
        navigationHandler.setPosition(position);
    }

    @Override
    public final void setNavigationEnabled(final boolean flag) {
        navigationHandler.setVisible(flag);
    }

    /**
     * Draws the rotation circle centred on the canvas, only while rotating and while the pointer
     * is inside. The radius comes from the last projectToSphere call.
     */
    @Override
    public final void paintOverlay(final Graphics graphics, final Dimension dimension, final boolean flag) {
        if (pivotVisible && mouseInside) {
            final int diameter = 2 * pivotRadius;
            graphics.setColor(pivotColor);
            graphics.drawOval((dimension.width - diameter) / 2, (dimension.height - diameter) / 2, diameter, diameter);
        }
    }

    /**
     * Redraws only on an actual change.
     */
    public final void setPivotVisible(final boolean flag) {
        if (pivotVisible != flag) {
            pivotVisible = flag;
            host.redraw();
        }
    }

    /**
     * For orthographic output, maps the view onto the area: view transform, then a scaling with y
     * negated, then a shift to the area centre. Returns null in perspective mode with a 3D model.
     */
    @Override
    public final Transform2 computeFitTransform(final Rectangle2D area, final double scale) {
        if (hasPerspectiveModel() && perspective) {
            return null;
        }
        else {
            final Transform2 view = computeViewTransform();
            final Transform2 shift = GeometryFactory.translation3D(area.getCenterX(), area.getCenterY(), 0.0);
            final Transform2 scaling = GeometryFactory.scale3D(scale, -scale, scale);
            return shift.concatenate(scaling).concatenate(view);
        }
    }

    /**
     * Like wrap, but renders into the given viewport rectangle.
     */
    @Override
    public final TransformingVisitor wrapWithBounds(final Renderer target, final Rectangle2D viewport) {
        return buildRenderView(target, viewport, false);
    }

    /**
     * Chooses the renderer by projection and purpose. A 3D model in perspective mode gets a
     * perspective clipper; otherwise an orthographic viewport whose width is getViewExtent is
     * used. The flag selects the variants that reset uses to record bounds. Without the flag, a 3D
     * model gets ClipViewport and anything else SimpleClipViewport. Every variant receives the
     * same clip offset, clip length, back-clip flag and reference distance.
     */
    private SpatialShape buildRenderView(final Renderer target, final Rectangle2D viewport, final boolean flag) {
        final SpatialShape shape;
        if (hasPerspectiveModel() && perspective) {
            // The field of view passed is 2·atan(tan(viewAngle/2)), which equals viewAngle in the
            // allowed range below 180 degrees.
            final PerspectiveClipper clipper = flag ? new ClipSpatialElement(target, viewport, computeViewTransform(), 2 * Math.atan(Math.tan(viewAngle / 2.0))) : new PerspectiveClipper(target, viewport, computeViewTransform(), 2 * Math.atan(Math.tan(viewAngle / 2.0)));
            clipper.setOffset(frontClipDistance);
            clipper.setLength(backClipDistance);
            clipper.setReversed(backClipEnabled);
            clipper.setScaleFactor(referenceDistance);
            final Transform2 transform = clipper.getTransform();
            // The transformed bounds are only traced for debugging.
            final Bounds bounds = host.getModelBounds();
            if (bounds != null && bounds.isValid()) {
                final Point3 min = transform.transformMatrix(bounds.getMin());
                final Point3 max = transform.transformMatrix(bounds.getMax());
                Debug.trace("viewport=%0, min=%1, max=%2", viewport, min, max);
            }
            shape = clipper;
        }
        else {
            final ClipViewport clipViewport = flag ? new RectangleClipper(target, viewport, getViewExtent(), computeViewTransform()) : hasPerspectiveModel() ?
                                                                                                           new ClipViewport(target, viewport, getViewExtent(), computeViewTransform()) : new SimpleClipViewport(target, viewport, getViewExtent(), computeViewTransform());
            clipViewport.setOffset(frontClipDistance);
            clipViewport.setLength(backClipDistance);
            clipViewport.setReversed(backClipEnabled);
            clipViewport.setScaleFactor(referenceDistance);
            shape = clipViewport;
        }
        logTransform(shape);
        return shape;
    }

    /**
     * Debug output only.
     */
    private static void logTransform(SpatialShape shape) {
        Debug.trace("transformation=%0\nviewport=%1\nviewdistance=%2\nviewposition=%3\nviewwidth@viewplane=%4\nfrontclip=%5\nbackclip=%6",
                shape.getTransform(),
                shape.getClipBounds(),
                shape.getScaleFactor(),
                shape.getStroke(),
                shape.computeExtent(),
                shape.getOffset(),
                shape.getLength()
        );
    }

    /**
     * Builds the model-to-view transform from the centring translation, the rotation, and a final
     * shift of referenceDistance along negative z. Returns null while no orientation exists.
     */
    private Transform2 computeViewTransform() {
        if (viewTransform == null) {
            return null;
        }
        else {
            final Transform2 shift = GeometryFactory.translation3D(0.0, 0.0, -referenceDistance);
            final Transform2 rotation = viewTransform.toMatrix();
            final Transform2 combined = rotation.concatenate(translation);
            return shift.concatenate(combined);
        }
    }

    @Override
    public final void addSelectionListener(final EntitySelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public final void removeSelectionListener(final EntitySelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * The area is not passed on; listeners receive only the entities.
     */
    private void notifyListeners(final Rectangle2D area, final LayerNode[] entityInfos) {
        for (final Object selectionListener : selectionListeners) {
            ((EntitySelectionListener) selectionListener).onEntities(entityInfos);
        }
    }


    /**
     * Picks a square of side twice pickRadius, centred on the point.
     */
    @Override
    public final void pickAt(final Point point) {
        pickArea(new Rectangle2D.Double(point.x - pickRadius, point.y - pickRadius, 2.0 * pickRadius, 2.0 * pickRadius));
    }

    @Override
    public final void setPickRadius(final double radius) {
        pickRadius = radius;
    }

    @Override
    public final double getPickRadius() {
        return pickRadius;
    }

    /**
     * While the host is drawable, listeners are still called, with an empty array.
     */
    @Override
    public final void pickArea(final Rectangle2D area) {
        if (host.isDrawable()) {
            notifyListeners(area, new LayerNode[0]);
            return;
        }
        notifyListeners(area, host.findEntities(area));
    }

    @Override
    public final void setCursor(final Cursor cursor) {
        host.getPanel().setCursor(cursor);
    }

    @Override
    public final Cursor getCursor() {
        return host.getPanel().getCursor();
    }

    @Override
    public final Color getForegroundColor() {
        return pivotColor;
    }

    @Override
    public final void setReducing(final boolean flag) {
        host.setReducing(flag);
    }

    /**
     * Negative values become zero.
     */
    public final void setAnimationTime(final long l) {
        animationTime = l >= 0 ? l : 0;
    }

    /**
     * Pans the area centre to the canvas centre, then scales the extent by the larger of the width
     * and height ratios so the whole area fits. Example: a 200 by 150 area on 800 by 600 gives
     * max(0.25, 0.25) = 0.25, so the visible width drops to a quarter. The first flag inverts the
     * factor. The second flag saves a history entry after the refresh.
     */
    @Override
    public final void zoomToArea(final Rectangle2D area, final boolean flag, final boolean flag1) {
        final Dimension dimension = getCanvasSize();
        double scale = Math.max(area.getWidth() / dimension.width, area.getHeight() / dimension.height);
        if (flag) {
            scale = 1.0 / scale;
        }
        final AffineMatrix3D matrix = new AffineMatrix3D(viewTransform.toMatrix());
        matrix.transposeInPlace();
        panBy(0.5 * dimension.width - area.getCenterX(), 0.5 * dimension.height - area.getCenterY());
        setViewExtent(getViewExtent() * scale);
        refresh(true);
        if (flag1) {
            saveViewState();
        }
    }

    @Override
    public final RenderSurface getRenderSurface() {
        return host;
    }

    /**
     * Replaces a zero width or height with 10, so the ratios and per-pixel scales computed from it
     * never divide by zero.
     */
    @Override
    public final Dimension getCanvasSize() {
        final Dimension dimension = host.getViewSize();
        if (dimension.width == 0) {
            dimension.width = 10;
        }
        if (dimension.height == 0) {
            dimension.height = 10;
        }
        return dimension;
    }

    /**
     * Zooms about a pixel: pans that point to the centre, divides the extent by the factor, then
     * pans back by the same pixels so the point keeps its screen position. Factor 2 halves the
     * visible width; factor 0.5 doubles it.
     */
    @Override
    public final void zoomAt(final double factor, final Point point, final boolean flag) {
        final AffineMatrix3D matrix = new AffineMatrix3D(viewTransform.toMatrix());
        matrix.transposeInPlace();
        final Dimension dimension = getCanvasSize();
        final double dx = 0.5 * dimension.width - point.x;
        final double dy = 0.5 * dimension.height - point.y;
        panBy(dx, dy);
        setViewExtent(getViewExtent() / factor);
        panBy(-dx, -dy);
        if (flag) {
            saveViewState();
        }
        refresh(true);
    }

    @Override
    public final void addHistoryMark() {
        saveViewState();
    }

    /**
     * Rotates the view about a screen point. It pans the point to the centre without a history
     * entry, applies a rotation built from the x unit vector and a vector at half the angle in the
     * xy plane, then pans back, saving a history entry only if the flag is set.
     */
    @Override
    public final void rotateAround(final double angle, final Point22 point2d, final boolean flag) {
        final Dimension dimension = getCanvasSize();
        final Point22 center = new Point22(0.5 * dimension.width, 0.5 * dimension.height);
        panByAndRefresh(center.x - point2d.x, center.y - point2d.y, false);
        viewTransform = new Quaternion(new Vector32(1, 0, 0), new Vector32(Math.cos(angle / 2.0), Math.sin(angle / 2.0), 0)).multiply(viewTransform);
        panByAndRefresh(point2d.x - center.x, point2d.y - center.y, flag);
        refresh(true);
    }

    @Override
    public final long getFrameTime() {
        return host.getRenderTime();
    }

    @Override
    public final long getAnimationTime() {
        return animationTime;
    }

    /**
     * Fits the model to the window while keeping the orientation, and shows a wait cursor that the
     * finally block restores. In perspective mode it first estimates a view angle and offset from
     * the visible geometry and returns early if that succeeds. Otherwise it falls through to
     * fitting the recorded bounds.
     */
    @Override
    public final void reset() {
        final Cursor cursor = getCursor();
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (perspective) {
                final BoundingBox viewBounds = new BoundingBox();
                final DrawingSpace model = host.getModel();
                if (model != null) {
                    final SpatialHandler handler = (SpatialHandler) model.getDrawState();
                    // Fills viewBounds from the model's draw state, using the current view
                    // transform and the current layer.
                    handler.countVisible(LayerStyle2.BLACK_STYLE, viewBounds, computeViewTransform(), model.getSettings().getCurrentLayer(), true);
                }
                final Bounds bounds = viewBounds;
                if (bounds.isValid()) {
                    // Near is the larger z: the model's front or the front clip plane, whichever
                    // is lower. Far is the model's back, or with back clipping the back plane if
                    // that lies shallower. The range must be non-empty and near must be negative.
                    final double near = Math.min(bounds.getMax().getZ(), -frontClipDistance);
                    final double far = backClipEnabled ? Math.max(bounds.getMin().getZ(), -backClipDistance) : bounds.getMin().getZ();
                    if (near > far && near < 0) {
                        final PathSpatialCollector collector = new PathSpatialCollector(far, near, 1024);
                        final Transform2 transform = computeViewTransform();
                        applyTransform(collector, transform, 0);
                        final RayHits hits = collector.getCollector();
                        if (hits.hasHits()) {
                            final ViewpointEstimate estimate = hits.firstHit(0.0, false);
                            if (estimate != null) {
                                double angleX = estimate.getAngleX();
                                double angleY = estimate.getAngleY();
                                // Example: estimate angles of 60° and 40° give tan 30° / tan 20° ≈
                                // 1.59. An 800 by 600 canvas (1.33) keeps 60°. A 2:1 canvas
                                // derives the angle from the vertical one instead: 2·atan(0.364·2)
                                // ≈ 72°. When only the vertical angle is positive, it is always
                                // converted.
                                if (angleX > 0.0 || angleY > 0.0) {
                                    double aspect = getCanvasSize().getWidth() / getCanvasSize().getHeight();
                                    final boolean flag = angleX > 0.0 && angleY > 0.0 ?
                                                         aspect > (Math.tan(angleX * 0.5) / Math.tan(angleY * 0.5)) : angleY > 0;
                                    if (flag) {
                                        angleX = 2 * Math.atan(Math.tan(angleY * 0.5) * aspect);
                                    }

                                    setViewAngle(angleX);
                                    // For a rotation the transpose is the inverse, so the
                                    // estimated screen offset is turned back into model axes
                                    // before joining the translation.
                                    final Transform2 inverse = new AffineMatrix3D(viewTransform.toMatrix()).transposed();
                                    final Vector32 offset = new Vector32(-estimate.getOffsetX(), -estimate.getOffsetY(), 0.0);
                                    inverse.transformInPlace(offset);
                                    translation.translateInPlace(offset);
                                    refresh(true);
                                    saveViewState();
                                    // The early return skips the bounds fit below.
                                    return;
                                }
                            } else {
                                Debug.warning("Cannot determine an optimal viewpoint for perspective view, fallback to orthogonal mapping!");
                            }
                        }
                    }
                } else {
                    Debug.warning("Cannot determine an optimal viewpoint for perspective view because viewpoint is inside model, fallback to orthogonal mapping!");
                }
            }
            // Renders once into a recorder through the bounds-recording render view, then fits the
            // recorded bounds with a 1% margin on each side. Example: a width of 200 becomes 204,
            // starting 2 units further left. zoomToArea saves a history entry.
            final BoundsRecorder recorder = new BoundsRecorder();
            SpatialShape shape = buildRenderView(recorder, new Rectangle(getCanvasSize()), true);
            host.drawReduced(shape, 0);
            Bounds bounds = host.transformModel(recorder.getBounds());
            if (bounds.isValid()) {
                final Point3 min = bounds.getMin();
                final Point3 max = bounds.getMax();
                final double marginX = (max.getX() - min.getX()) * 0.01;
                final double marginY = (max.getY() - min.getY()) * 0.01;
                zoomToArea(
                          new Rectangle2D.Double(
                                  min.getX() - marginX,
                                  min.getY() - marginY,
                                  (max.getX() - min.getX()) + marginX * 2.0,
                                  (max.getY() - min.getY()) + marginY * 2.0
                          ),
                          false,
                          true
                );
            }
        }
        finally {
            setCursor(cursor);
        }
    }

    /**
     * In orthographic mode the angle getters report 0, although the stored angle still sets the
     * visible width.
     */
    @Override
    public final double getMinViewAngle() {
        return perspective ? MIN_VIEW_ANGLE : 0.0;
    }

    @Override
    public final double getMaxViewAngle() {
        return perspective ? MAX_VIEW_ANGLE : 0.0;
    }

    @Override
    public final double getViewAngle() {
        return perspective ? viewAngle : 0.0;
    }

    /**
     * Accepts angles inside the bounds. Values just outside, within 0.01, snap to the nearer
     * bound; others are ignored. Example: 3.145 radians snaps to the upper bound of about 3.14159,
     * while 3.2 leaves the angle unchanged. An event and refresh follow only a real change.
     */
    @Override
    public final void setViewAngle(final double angle) {
        final double oldAngle = viewAngle;
        if (angle >= MIN_VIEW_ANGLE && angle <= MAX_VIEW_ANGLE) {
            viewAngle = angle;
        }
        else
            if (Math.abs(angle - MIN_VIEW_ANGLE) < 0.01) {
                viewAngle = MIN_VIEW_ANGLE;
            }
            else
                if (Math.abs(angle - MAX_VIEW_ANGLE) < 0.01) {
                    viewAngle = MAX_VIEW_ANGLE;
                }
        if (oldAngle != viewAngle) {
            propertyChangeSupport.firePropertyChange("ProjectionManipulator.ViewAngle", new Double(oldAngle), new Double(viewAngle));
            refresh(true);
        }
    }

    /**
     * Sets the visible width at the reference distance by solving extent = 2·tan(angle/2)·distance
     * for the angle, so zooming changes the angle, not the distance. Example: extent 10 at
     * distance 13.07 gives 2·atan(0.383) ≈ 41.9°.
     */
    private void setViewExtent(final double extent) {
        setViewAngle(2 * Math.atan((extent * 0.5) / referenceDistance));
    }

    /**
     * Example: 45° at distance 13.07 gives 2·0.414·13.07 ≈ 10.83.
     */
    private double getViewExtent() {
        return 2 * Math.tan(0.5 * viewAngle) * referenceDistance;
    }

    @Override
    public final boolean isBackClipEnabled() {
        return backClipEnabled;
    }

    @Override
    public final void setBackClipEnabled(final boolean flag) {
        if (flag != backClipEnabled) {
            backClipEnabled = flag;
            propertyChangeSupport.firePropertyChange("ProjectionManipulator.BackClippingEnabled", !flag, flag);
            refresh(true);
        }
    }

    @Override
    public final double getFrontClipDistance() {
        return frontClipDistance;
    }

    /**
     * Ignored when negative, beyond the back distance or unchanged. Callers setting both planes
     * must therefore order their calls to suit the current values.
     */
    @Override
    public final void setFrontClipDistance(final double distance) {
        if (distance < 0.0 || distance > backClipDistance || distance == frontClipDistance) {
            return;
        }
        final double oldDistance = frontClipDistance;
        frontClipDistance = distance;
        propertyChangeSupport.firePropertyChange("ProjectionManipulator.FrontClipDistance", new Double(oldDistance), new Double(distance));
        refresh(true);
    }

    @Override
    public final double getBackClipDistance() {
        return backClipDistance;
    }

    /**
     * Ignored when in front of the front plane or unchanged.
     */
    @Override
    public final void setBackClipDistance(final double distance) {
        if (distance < frontClipDistance || distance == backClipDistance) {
            return;
        }
        final double oldDistance = backClipDistance;
        backClipDistance = distance;
        propertyChangeSupport.firePropertyChange("ProjectionManipulator.BackClipDistance", new Double(oldDistance), new Double(distance));
        refresh(true);
    }

    /**
     * Returns the depth of the model centre in view coordinates, or 0 without valid bounds. Right
     * after setViewTransform this is -referenceDistance, because the centre is moved to the origin
     * before the shift.
     */
    @Override
    public final double getViewDepth() {
        final Bounds bounds = host.getModelBounds();
        if (bounds != null && bounds.isValid()) {
            final Transform2 transform = computeViewTransform();
            final Point3 center = transform.transformMatrix(bounds.getCenter());
            return center.getZ();
        }
        return 0.0;
    }

    /**
     * Moves the model along the view axis so its centre lands at the given view depth. The centre
     * is transformed into view space, its z is replaced, it is mapped back, and the difference to
     * the centre joins the translation. Needs valid bounds and an invertible view transform.
     */
    public final void rotateAroundViewAxis(final double depth) {
        Bounds bounds;
        Transform2 transform;
        Transform2 inverse;
        if ((bounds = host.getModelBounds()) != null && bounds.isValid()
            && (inverse = (transform = computeViewTransform()).invert()) != null) {
            final Point3 center = bounds.getCenter();
            final Point33 viewCenter = new Point33(transform.transformMatrix(center));
            viewCenter.z = depth;
            final Point33 moved = inverse.transformPoint(viewCenter);
            translation.translateInPlace(moved.vectorFrom(center));
            refresh(true);
        }
    }

    @Override
    public final double getReferenceDistance() {
        return referenceDistance;
    }

    /**
     * Changes only the distance, so with a fixed angle the visible width scales with it: doubling
     * the distance doubles getViewExtent. Event and refresh follow only on change.
     */
    @Override
    public final void setReferenceDistance(final double distance) {
        if (referenceDistance != distance) {
            final double oldDistance = referenceDistance;
            referenceDistance = distance;
            propertyChangeSupport.firePropertyChange("ProjectionManipulator.ReferenceDistance", new Double(oldDistance), new Double(distance));
            refresh(true);
        }
    }

    /**
     * Returns the view width at the given distance. In orthographic mode the argument is replaced
     * by the reference distance, so the result equals getViewExtent.
     */
    @Override
    public final double normalizeAngle(double distance) {
        if (!perspective) {
            distance = referenceDistance;
        }
        return 2.0 * Math.tan(viewAngle / 2.0) * distance;
    }

    /**
     * Height over width, the inverse of the width-over-height ratio used in setViewTransform and
     * reset.
     */
    @Override
    public final double getAspectRatio() {
        return getCanvasSize().getHeight() / getCanvasSize().getWidth();
    }

    @Override
    public final void commitViewChange() {
        saveViewState();
    }

    /**
     * Uses a null renderer only to obtain the combined transform.
     */
    @Override
    public final Transform2 getProjectionMatrix() {
        return buildRenderView(null, new Rectangle(getCanvasSize()), false).getFullTransform();
    }

    /**
     * Renders through a visitor that applies the given transform, using the host's reduced drawing
     * at the given mode.
     */
    @Override
    public final void applyTransform(final Renderer target, final Transform2 transform, final int mode) {
        host.drawReduced(new ScratchTransformingVisitor(target, transform), mode);
    }

    @Override
    public final Point3 getViewPoint() {
        final Bounds bounds = host.getModelBounds();
        if (bounds != null && bounds.isValid()) {
            return bounds.getCenter();
        }
        else {
            return null;
        }
    }

    /**
     * The offset is given in view coordinates and is turned into model coordinates before joining
     * the translation. Nothing happens when the transform cannot be inverted.
     */
    @Override
    public final void translateView(final Vector32 offset) {
        final Transform2 transform = computeViewTransform();
        final Transform2 inverse = transform.invert();
        if (inverse != null) {
            final Vector32 modelOffset = inverse.transformVector(offset);
            translation.translateInPlace(modelOffset);
            refresh(true);
        }
    }

    @Override
    public final PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public final void addRedrawListener(final StateListener listener) {
        viewListeners.addRedrawListener(listener);
    }

    @Override
    public final void removeRedrawListener(final StateListener listener) {
        if (listener != null) {
            viewListeners.removeRedrawListener(listener);
        }
    }

    @Override
    public final void onDirtyChanged(final boolean flag) {
        viewListeners.notifyListeners(flag);
    }

    @Override
    public final void collectEntities(final Collection objects) {
        host.collectEntities(objects);
    }

    /**
     * Writes only the current history entry, not the whole history.
     */
    @Override
    public final void save(final OutputStream outputstream) throws IOException {
        final ObjectOutputStream objectoutputstream = new ObjectOutputStream(outputstream);
        objectoutputstream.writeObject(history.current());
        objectoutputstream.flush();
    }

    /**
     * Restores the single saved state without adding it to the history. A missing class is
     * rethrown as an IOException.
     */
    @Override
    public final void load(final InputStream inputstream) throws IOException {
        final ObjectInputStream objectinputstream = new ObjectInputStream(inputstream);
        ViewInfo state;
        try {
            state = (ViewInfo) objectinputstream.readObject();
            restoreViewState(state);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new IOException("Cannot view info from stream: " + classnotfoundexception.getMessage());
        }
    }

    @Override
    public final SwatchModel getPanelModel() {
        return renderer;
    }

    /**
     * Selects the space to show and hands it to the host. With null, the space comes from
     * modelList. One entry gives its primary space, or its secondary one when the primary is
     * missing or its minimum point is invalid. Several entries give a combined space, built once
     * and cached until the list changes. An empty list leaves null. The flatness event, viewport
     * spec and projection event follow, then the z view.
     */
    public final void setModel(DrawingSpace space) {
        final boolean hadPerspective = hasPerspectiveModel();
        if (space == null) {
            if(modelList.size() == 1) {
                space = ((StyleSet)modelList.get(0)).getPrimaryStyle();
                if(space == null || !space.getMinPoint().isValid()) {
                    space = ((StyleSet)modelList.get(0)).getSecondaryStyle();
                }
            } else if (!modelList.isEmpty()) {
                if (combinedModel == null) {
                    // Each primary space adds its draw state as a child, its minimum point to the
                    // box and its index to the sum. Entries without a primary are skipped.
                    final EntityGroup group = new EntityGroup(modelList.size());
                    final BoundingBox box = new BoundingBox();
                    int index = 0;
                    for (Object entry : modelList) {
                        final DrawingSpace primary = ((StyleSet) entry).getPrimaryStyle();
                        if (primary != null) {
                            group.addChild((SpatialHandler) primary.getDrawState());
                            box.include(primary.getMinPoint());
                            index += primary.getIndex();
                        }
                    }
                    combinedModel = new SpatialItem(this, "Combined Models", (LayerSource)modelList.get(0), group, SpaceType.MODEL, null, null, index, box);
                }
                space = combinedModel;
            }
        }
        if (space != null) {
            final boolean flag = space.isPaperSpace();
            if (this.flat != flag) {
                this.flat = flag;
                propertyChangeSupport.firePropertyChange("BMC3D_FLATNESS", !flag, flag);
            }
            // The space's extents become the stored viewport spec, so later standard views reapply
            // it.
            applyViewSpec(space.getExtents());
        }

        host.setModel(space);
        // Fired when switching between a 3D model and paper space or no model.
        if (hasPerspectiveModel() != hadPerspective) {
            propertyChangeSupport.firePropertyChange("ProjectionManipulator.ProjectionEnabled", hadPerspective, !hadPerspective);
        }
        setStandardView('z');
    }

    /**
     * Replaces all models with one; clearing combinedModel prevents an old combination from being
     * reused.
     */
    @Override
    public final void setModelInstance(final StyleSet styleSet) {
        combinedModel = null;
        modelList.clear();
        modelList.add(styleSet);
        setModel((DrawingSpace) null);
    }

    /**
     * Adds a model to those shown; with more than one, the view shows their model spaces combined.
     */
    @Override
    public final void addModelInstance(final StyleSet styleSet) {
        combinedModel = null;
        modelList.add(styleSet);
        setModel((DrawingSpace) null);
    }

    public final Collection getModels() {
        return Collections.unmodifiableCollection(modelList);
    }

    /**
     * @return true if exactly one model is set and its primary space is flat
     */
    public final boolean isSingleFlatModel() {
        if(modelList.size() == 1) {
            final DrawingSpace space = ((StyleSet)modelList.get(0)).getPrimaryStyle();
            if(space != null && space.isPaperSpace()) {
                return true;

            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean hasPerspectiveModel() {
        // True only for a present model that is not paper space. Together with the perspective
        // flag it selects perspective rendering.
        final DrawingSpace space = host.getModel();
        return space != null && !space.isPaperSpace();
    }

    /**
     * Pixels per model unit in orthographic mode, for example 800 / 10.83 ≈ 73.9. Returns 0 in
     * perspective mode or with no models.
     */
    @Override
    public final double getScale() {
        return !Collections.unmodifiableCollection(modelList).isEmpty() && !perspective ? getCanvasSize().width / getViewExtent() : 0.0;
    }

    /**
     * Holds at most one pair: the model's settings and its draw state.
     */
    @Override
    public final Iterable getEntities() {
        final Collection collection = new ArrayList(1);
        final DrawingSpace model = host.getModel();
        if (model != null) {
            collection.add(Pair.of(model.getSettings().getSettings(), model.getDrawState()));
        }
        return collection;
    }

    @Override
    public Iterable getDecorations() {
        return Collections.emptyList();
    }

    @Override
    public final FillMode getDrawMode() {
        return displayMode;
    }

    @Override
    public void setDrawMode(final FillMode displayMode) {
        if (this.displayMode != displayMode) {
            this.displayMode = displayMode;
            refresh(true);
        }
    }

    /**
     * Visitors are merged into one composite, so updatePointerTarget makes a single dispatch.
     */
    @Override
    public final void addVisitor(final EntityVisitor2 visitor) {
        overlayTarget = CompositeVisitor.combine(overlayTarget, visitor);
    }

    @Override
    public final void removeVisitor(final EntityVisitor2 visitor) {
        overlayTarget = CompositeVisitor.remove(overlayTarget, visitor);
    }

    /**
     * Sets the orientation, angle, projection, distance, translation and clips from a viewport
     * spec, then clears the history to a single entry. A null spec falls back to the z view.
     * Invalid bounds stop the method right after the spec is stored.
     */
    private void applyViewSpec(final Viewport viewSpec) {
        this.viewSpec = viewSpec;
        if (viewSpec == null) {
            setZoomMode(0);
            return;
        }
        final Bounds bounds = host.getModelBounds();
        if (bounds == null || !bounds.isValid()) {
            return;
        }
        final Transform2 rotation = GeometryFactory.matrixOf(viewSpec.getFrozenLayers()).concatenate(GeometryFactory.rotationAroundAxisTransposed(viewSpec.getUcsOrigin()));
        viewTransform = Quaternion.fromMatrix(rotation);
        // Lens length to angle: 50 gives 2·atan(0.36) ≈ 39.6°.
        setViewAngle(2.0 * Math.atan(18.0 / viewSpec.getLensLength()));
        setPerspective(Viewport.PERSPECTIVE_FLAG.isSet(viewSpec.getStatusFlags()));
        final double distance = viewSpec.getUcsOrigin().length();
        if (perspective) {
            setReferenceDistance(distance);
        }
        else {
            // In orthographic mode the distance comes from the snap angle and lens length: 36 and
            // 50 give 36 / 36 · 50 = 50.
            setReferenceDistance(viewSpec.getSnapAngle() / 36.0 * viewSpec.getLensLength());
        }
        Transform2 inverse = rotation.invert();
        if (inverse == null) {
            Debug.fatal("This should never happen!");
            inverse = Transform2.IDENTITY;
        }
        // The target point plus the view direction mapped through the inverse rotation gives the
        // point that the translation moves to the origin.
        final Vector32 target = new Vector32(viewSpec.getViewDirection());
        inverse.transformInPlace(target);
        target.translateBy(viewSpec.getTargetPoint());
        translation = AffineTransform3D.negativeTranslationOf(target);
        // Clip distances are measured from the eye. Without FRONT_CLIP_NOT_AT_EYE_FLAG the front
        // plane sits at the eye.
        double frontClip = distance - viewSpec.getFrontClip();
        if (!Viewport.FRONT_CLIP_NOT_AT_EYE_FLAG.isSet(viewSpec.getStatusFlags())) {
            frontClip = 0.0;
        }
        double backClip = distance - viewSpec.getBackClip();
        // A back plane at or before the front gets a fallback past the front: twice the bounds
        // diagonal plus one. Front 0 and diagonal 10 give 21.
        if (backClip <= frontClip) {
            backClip = (frontClip + 2 * bounds.getSize().length() + 1.0);
        }
        final boolean backClipping = Viewport.BACK_CLIPPING_FLAG.isSet(viewSpec.getStatusFlags());
        // Without back clipping, a back plane nearer than the reference distance is pushed back by
        // referenceDistance minus frontClip. Back 5, distance 20 and front 0 give 25.
        if (backClip < referenceDistance && !backClipping) {
            backClip += referenceDistance - frontClip;
        }
        // Front is set before back and back clipping last; each setter refreshes on change.
        setFrontClipDistance(frontClip);
        setBackClipDistance(backClip);
        setBackClipEnabled(backClipping);
        history.clear();
        saveViewState();
        refresh(true);
    }


    @Override
    public final CanvasMouseListener getMouseListener() {
        return actionTracker;
    }

    /**
     * Passes the new size of the drawing component to its spatial view.
     */
    static final class ComponentResizeListener extends java.awt.event.ComponentAdapter {
        private final SpatialView view;
        private final Component component;

        ComponentResizeListener(final SpatialView view, final Component component) {
            this.view = view;
            this.component = component;
        }

        @Override
        public final void componentResized(final java.awt.event.ComponentEvent e) {
            view.setSize(component.getSize());
        }
    }
}
