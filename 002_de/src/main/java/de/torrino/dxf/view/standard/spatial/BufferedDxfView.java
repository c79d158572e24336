/*
 * Renders a DXF document into an off-screen image the size of the view's component, and reuses
 * that image until the view is marked dirty or the size changes. Render settings supply the reduce
 * mode and limits, and later changes arrive through property listeners. A redraw either draws the
 * whole document, timing it and counting drawn items, or, while the reducing flag is set, draws a
 * coarser level derived from that count or from the document index. The same document tree also
 * serves highlighting, drawing into other targets, pick and tolerance tasks, and visitor-driven
 * picking. Redraw listeners learn after each fresh draw whether it was reduced.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;
import de.torrino.dxf.model.standard.spatial.GraphicsContext;
import de.torrino.dxf.model.standard.spatial.LayerGroup;
import de.torrino.dxf.model.standard.spatial.LibraryRendererAdapter;
import de.torrino.dxf.model.standard.spatial.RectangleClipFilter;
import de.torrino.dxf.model.standard.spatial.SpatialNode;
import de.torrino.dxf.model.standard.spatial.StateStack;
import de.torrino.dxf.model.standard.spatial.TransformedRenderer;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AffineMatrix;
import unnamed.BaseView;
import unnamed.CollectionUtils;
import unnamed.ColorStyle;
import unnamed.ColorStyleBase;
import unnamed.DocumentSpace;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.LayerFilteredPanel;
import unnamed.LayoutInfo;
import unnamed.Transform2;
import unnamed.PickResult;
import unnamed.PickableNode;
import unnamed.ProgressListener;
import unnamed.ReduceMode;
import unnamed.RenderSettings;
import unnamed.RenderTarget;
import unnamed.Config;
import unnamed.TraversalVisitor;
import unnamed.Transform;
import unnamed.ViewPanel;

/**
 * Abstract implementation of a view for DXF files.
 */
public abstract class BufferedDxfView extends BaseView implements ViewChangeSource {

    /**
     * When this configuration key is true, renderImage gives the controller a RectangleClipFilter
     * built from the buffer's clip bounds instead of a GraphicsContext wrapping the buffer
     * graphics; the default is false.
     */
    static final boolean noDrawing = Config.getBoolean("3d.no.drawing", false);

    private final SpatialController spatialController;
    private DocumentSpace document;
    private LayoutInfo modelState;
    private DrawingController controller;

    /**
     * Off-screen image reused between paints; renderImage flushes and replaces it whenever it sees
     * a new valid size.
     */
    private Image buffer = null;
    private Dimension size = new Dimension();
    /**
     * Starts true so the first renderImage call with a document draws; cleared at the start of
     * each redraw and set again by markDirty, a size change or a change of the reducing flag.
     */
    private boolean dirty = true;

    /**
     * Shared, unmodifiable hints that trade quality for speed, applied to every buffer graphics
     * before drawing.
     */
    private static Map renderingHints;

    /**
     * Both limits are used as divisors for reduced levels; a value of zero or less disables the
     * reduced path for its mode, which also keeps those divisions from dividing by zero.
     */
    private int staticReduceLimit = 20000;
    private int dynamicReduceLimit = 2000;
    private ReduceMode reduceMode = ReduceMode.NO_REDUCE;
    /**
     * While true and the current mode has a positive limit, redraws take the reduced path instead
     * of drawing the whole document.
     */
    private boolean reducing = false;
    /**
     * Item count reported by the render state after the last full redraw; stays zero until one
     * happens and feeds the dynamic reduce level.
     */
    private int drawnCount;

    private final List attachments = new LinkedList();
    /**
     * createComponent runs as a field initializer during construction, before any subclass field
     * initializers, so an implementation must not depend on its own instance fields.
     */
    private final Component component = createComponent();
    /**
     * Minus one until the first full redraw; reduced redraws leave it unchanged.
     */
    private long lastRedrawTime = -1;
    /**
     * Never changed in this class, so reduced redraws draw the document's settings node whenever
     * one exists.
     */
    private boolean preReduce = true;

    private final ListenerList listeners = new ListenerList();
    /**
     * Slots for the three render setting listeners registered in the constructor; they stay null
     * when the controller has no render settings.
     */
    private final PropertyChangeListener[] listenerHandles = new PropertyChangeListener[3];


    static {
        Map hints = new HashMap();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        renderingHints = Collections.unmodifiableMap(hints);

    }

    //======================================================================
    // Construction and initialization
    //======================================================================

    protected abstract Component createComponent();

    public BufferedDxfView(SpatialController _controller) {

        Map grHints = new RenderingHints(renderingHints);
        spatialController = _controller;


        // With settings, the mode and both limits come from them. Without settings the field
        // defaults decide: dynamicReduceLimit starts at 2000, so the first else branch is taken
        // and the view starts dynamically reduced.
        RenderSettings rs = _controller.getRenderSettings();
        if (rs != null) {
            reduceMode = rs.getReduceMode();
            dynamicReduceLimit = rs.getDynamicReduceLimit();
            staticReduceLimit = rs.getStaticReduceLimit();
            rs.addPropertyListener("View_ReducedDrawMode", listenerHandles[0] = new ReduceModeListener(this), true);
            rs.addPropertyListener("View_MaxDynamicReducedObjects", listenerHandles[1] = new DynamicLimitListener(this), true);
            rs.addPropertyListener("View_MaxStaticReducedLines", listenerHandles[2] = new StaticLimitListener(this), true);
        }
        else if (dynamicReduceLimit > 0) {
            reduceMode = ReduceMode.DYNAMICALLY_REDUCED;
        }
        else if (staticReduceLimit > 0) {
            reduceMode = ReduceMode.STATICALLY_REDUCED;
        }
        else {
            reduceMode = ReduceMode.NO_REDUCE;
        }

    }

    /**
     * Set a controller for this view.
     *
     * @param _controller the controller
     */
    final void setController(DrawingController _controller) {
        controller = _controller;
    }

    /**
     * Set document for this view.
     *
     * @param _document document for display
     */
    public final void setDocument(DocumentSpace _document) {
        // Setting the same instance again does nothing. The layout info is compared on its own, so
        // invalidateModel runs only when it changes, while onDocumentChanged runs on every
        // document change, including a change to null.
        if (_document != document) {
            document = _document;
            LayoutInfo t = document != null ? document.getLayoutInfo() : null;
            if (t != modelState) {
                modelState = t;
                invalidateModel();
            }
            onDocumentChanged(document);
        }
    }

    /**
     * Returns the document for this view.
     * @return document currently displayed in this view
     */
    public final DocumentSpace getDocument() {
        return document;
    }

    /**
     * Set this view's buffer to be dirty, i.e. provoke redrawal next time.
     */
    @Override
    public final void markDirty() {
        // Only flags the buffer and asks the component to repaint; the actual redraw happens in
        // the next renderImage call.
        dirty = true;
        component.repaint();
    }

    //======================================================================
    // Methods from base class
    //======================================================================

    /**
     * Returns the controller settings for this view
     * @return the controller settings for this view
     */
    @Override
    public final Bounds getModelSettings() {
        return document != null ? document.getPalette() : null;
    }

    /**
     * Return the view settings for this view.
     *
     * @return view settings for this view
     */
    @Override
    public final Bounds getViewSettings() {
        return settingsFor(document != null ? document.getBackground() : null);
    }

    final boolean isDrawable() {
        // True when there is no document or its palette has entries; a present document must
        // return a non-null palette.
        return !(document != null && document.getPalette().isEmpty());
    }

    /**
     * Force redrawal of this view's buffer.
     * @param surface surface to draw on
     * @param size canvas size
     * @param drawOverlay draw overlay on top of buffer
     * @param drawFirst unused
     * @return image of the buffer (or an internally set up buffer image)
     */
    @Override
    protected final Image renderImage(Graphics surface, Dimension size, boolean drawOverlay, boolean drawFirst) {
        if (document != null) {
            // A size change with a non-positive width or height returns null and keeps the old
            // size, so the next paint compares again.
            if (!size.equals(this.size)) {
                if (size.width <= 0 || size.height <= 0) {
                    component.invalidate();
                    component.repaint();
                    return null;
                }
                // A valid new size resizes the controller, forces a redraw and replaces the
                // buffer, preferring a compatible image and falling back to a plain one when none
                // is returned.
                controller.setSize(size);
                dirty = true;
                this.size = size;
                if (buffer != null) {
                    buffer.flush();
                }
                if (size.width > 0 && size.height > 0) {
                    buffer = Config.createCompatibleImage(size.width, size.height);
                    if (buffer == null) {
                        buffer = Config.createImage(size.width, size.height);
                    }
                }
                else {
                    buffer = null;
                }
            }
            // An unchanged size and a clean buffer return the cached image without drawing.
            if ((!dirty) && (buffer != null)) {
                return buffer;
            }
            dirty = false;
            if (controller == null) {
                Debug.error("controller is null");
                return null;
            }
            if (buffer != null) {
                // The buffer is cleared to the controller's background and clipped to its full
                // area before the render state is opened over it.
                Graphics2D gr = (Graphics2D)buffer.getGraphics();
                gr.setRenderingHints(renderingHints);
                gr.setColor(spatialController.getBackground());
                gr.fillRect(0, 0, this.size.width, this.size.height);
                gr.setClip(new Rectangle(0, 0, this.size.width, this.size.height));

                StateStack ctx = controller.begin(
                        noDrawing ? new RectangleClipFilter(gr.getClipBounds())
                                  : new GraphicsContext(gr, true));
                // The reduced path needs the reducing flag and a positive limit for the current
                // mode; otherwise the whole document is drawn.
                if (reducing &&
                        ((staticReduceLimit > 0 && reduceMode == ReduceMode.STATICALLY_REDUCED) ||
                         (dynamicReduceLimit > 0 && reduceMode == ReduceMode.DYNAMICALLY_REDUCED)) &&
                         ReduceMode.NO_REDUCE != reduceMode) {
                    SpatialNode prereduce;
                    if (preReduce && null != (prereduce = document.getSettings())) {
                        prereduce.render(spatialController, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()));
                    }
                    // Dynamic mode derives its level from the last full draw: 4500 drawn items
                    // with a limit of 2000 give 4500/2000+1 = 3, and before any full draw the
                    // level is 1. Static mode passes the document index divided by the limit, so
                    // an index of 50000 with a limit of 20000 gives 2.
                    if (reduceMode == ReduceMode.DYNAMICALLY_REDUCED) {
                        ctx.setLevel(drawnCount/dynamicReduceLimit + 1);
                        ((SpatialNode)document.getResolver()).render(spatialController, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()), 0, 0);
                    } else {
                        ((SpatialNode)document.getResolver()).render(spatialController, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()), 0, document.getIndex()/staticReduceLimit);
                    }
                    // The overlay is told true here and false after a full draw.
                    if (drawOverlay) {
                        drawOverlay(gr, this.size, true);
                    }
                }
                else {
                    // Only full redraws are timed, reported to the spatial controller and counted,
                    // so the dynamic level always follows the last unreduced draw.
                    long start = System.currentTimeMillis();
                    drawDocument(ctx, document, controller.getStyles().styleFor(spatialController), null);
                    if (drawOverlay) {
                        drawOverlay(gr, this.size, false);
                    }
                    lastRedrawTime = System.currentTimeMillis() - start;
                    Debug.trace("redraw time: %0", new Long(lastRedrawTime));
                    spatialController.recordRedrawTime(lastRedrawTime);
                    drawnCount = ctx.depth();
                }
                gr.dispose();
                // Listeners learn after every fresh draw whether it took the reduced path; cached
                // returns do not notify them.
                listeners.notifyListeners(reducing);
                return buffer;
            }
        }
        else {
            // Without a document no buffer is used: the background and optional overlay go
            // straight onto the given surface and null is returned.
            surface.setColor(spatialController.getBackground());
            surface.fillRect(0, 0, size.width, size.height);
            if (drawOverlay) {
                drawOverlay(surface, size, false);
            }
        }
        return null;
    }

    /**
     * Copy this view's buffer into a newly created component image.
     */
    public final void copyBuffer() {
        // Draws the current buffer into a new image from the component and passes that image to
        // Config.releaseImage; nothing happens before a buffer exists.
        if (buffer != null) {
            Image dbImage = component.createImage(size.width, size.height);
            Graphics g = dbImage.getGraphics();
            g.drawImage(buffer, 0, 0, null);
            g.dispose();
            Config.releaseImage(dbImage);
        }
    }

    @Override
    protected final long getLastRedrawTime() {
        return lastRedrawTime;
    }

    /**
     * Draw a document into a render state.
     *
     * @param gr        render state to draw into
     * @param document  document to draw
     * @param viewStyle style used for drawing
     * @param progress  progress listener, may be {@code null}
     */
    protected static void drawDocument(StateStack gr, DocumentSpace document, ColorStyleBase viewStyle, ProgressListener progress) {
        ((SpatialNode)document.getResolver()).render(viewStyle, gr, new EntityAttributes(document.getLayoutInfo().getLayer()), progress);
    }

    public final void drawHighlight(StateStack ctx, int highlightLevel) {
        if (document != null) {
            ColorStyle cs = new ColorStyle(Color.white);
            // Highlights render in white. Levels above 1 draw the tree at that level and then the
            // document's settings node, if any; levels of 1 or less draw the whole tree.
            if (highlightLevel > 1) {
                ((SpatialNode)document.getResolver()).render(cs, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()), 0, highlightLevel);
                SpatialNode prereduce;
                if (null != (prereduce = document.getSettings())) {
                    prereduce.render(cs, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()));
                }
            }
            else {
                ((SpatialNode)document.getResolver()).render(cs, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()));
            }
        }
    }

    /**
     * Create a task which paints the current document restricted to the
     * given rectangle.
     *
     * @param rect           rectangle to paint
     * @param stripViewports viewport flag passed to the layer filter
     * @return the paint task, or {@code null} if there is no document
     */
    public final RenderTask createPickTask(Rectangle2D rect, boolean stripViewports) {
        if (document == null) {
            return null;
        }
        // The viewports are copied into a DxfLAYER array for the layer filter; an element of
        // another type would make toArray throw ArrayStoreException.
        Collection viewports = new ArrayList(1024);
        viewports.addAll(CollectionUtils.listOf(document.getLayoutInfo().getViewports()));
        LayerFilteredPanel filter = new LayerFilteredPanel(spatialController, stripViewports, (DxfLAYER[])viewports.toArray(new DxfLAYER[viewports.size()]));
        // The state stack is opened without a renderer; RenderTask.paint attaches one through
        // setRoot when the task runs.
        StateStack ts = controller.begin(null, rect);
        return new RenderTask(filter, ts, document, rect);
    }

    public final RenderTask createToleranceTask(Rectangle2D rect, double log, boolean stripViewports) {
        if (document == null) {
            return null;
        }
        // A null tolerance transform also yields no task.
        Transform2 trm = controller.toleranceTransform(rect, log);
        if (trm == null) {
            return null;
        }

        Collection viewports = new ArrayList(1024);
        viewports.addAll(CollectionUtils.listOf(document.getLayoutInfo().getViewports()));
        LayerFilteredPanel filter = new LayerFilteredPanel(spatialController, stripViewports, (DxfLAYER[])viewports.toArray(new DxfLAYER[viewports.size()]));
        // Unlike createPickTask, the render state is built from the tolerance transform instead of
        // controller.begin, again with no renderer until the task paints.
        final StateStack ts = new TransformedRenderer(null, trm);

        return new RenderTask(filter, ts, document, rect);
    }

    /**
     * Set reduce mode for this view. If the mode changes while this view
     * is currently marked as in reducing state, the view will be marked dirty.
     *
     * @param mode reduce mode for this view
     */
    public final void setReduceMode(ReduceMode mode) {
        // A null mode fails in the switch with a NullPointerException. A real mode change forces a
        // redraw only while reducing, since full redraws do not depend on the mode.
        switch (mode) {
            case NO_REDUCE:
            case STATICALLY_REDUCED:
            case DYNAMICALLY_REDUCED:
                if (mode != this.reduceMode) {
                    this.reduceMode = mode;
                    if (reducing) { markDirty(); }
                } break;
            default:
                throw new IllegalArgumentException("Wrong argument: mode="+mode);
        }
    }

    /**
     * Get reduce mode for this view.
     *
     * @return reduce mode for this view
     */
    public ReduceMode getReduceMode() {
        return reduceMode;
    }

    /**
     * Set reducing flag.
     * @param reducing new value for the reduce flag
     * @see #setReduceMode(ReduceMode)
     */
    public final void setReducing(boolean reducing) {
        // Setting the same value is ignored; a change always forces a redraw because it switches
        // between the full and reduced paths.
        if (reducing != this.reducing) {
            this.reducing = reducing;
            markDirty();
        }
    }

    /**
     * Set the reduce limit for static reduce mode
     * @param i reduce limit
     */
    public final void setStaticReduceLimit(int i) {
        // Does not mark the view dirty; the new limit applies from the next redraw.
        staticReduceLimit = i;
    }

    /**
     * Set the reduce limit for dynamic reduce mode
     * @param i reduce limit
     */
    public final void setDynamicReduceLimit(int i) {
        dynamicReduceLimit = i;
    }

    public final void addAttachment(ViewAttachment attach) {
        // Duplicates, judged by equals, are added only once.
        if (!attachments.contains(attach)) {
            attachments.add(attach);
        }
    }

    @Override
    public final Component getComponent() {
        return component;
    }

    @Override
    public final void repaintView() {
        component.repaint();
    }

    @Override
    public final Dimension getComponentSize() {
        return component.getSize();
    }

    @Override
    public final Transform2 getViewport() {
        // Requires setController to have been called.
        return (controller.getTransform());
    }

    @Override
    public final ColorStyleBase getDrawingContext() {
        return spatialController;
    }

    @Override
    public final boolean drawInto(RenderTarget backend, double _width, double _height, boolean stripViewports, int highlightLevel, ProgressListener progress) {
        if (document == null) {
            return false;
        }

        Collection viewports = new ArrayList(1024);
        viewports.addAll(CollectionUtils.listOf(document.getLayoutInfo().getViewports()));
        ViewPanel filter = new LayerFilteredPanel(spatialController, stripViewports, (DxfLAYER[])viewports.toArray(new DxfLAYER[viewports.size()]));

        final double height = _height;
        final double width = _width;
        // Non-positive dimensions draw nothing and return false.
        if (width <= 0 || height <= 0) {
            return false;
        }
        Rectangle2D rect = new Rectangle2D.Double(0, 0, width, height);

        StateStack ctx = controller.begin(new LibraryRendererAdapter(backend), rect);
        backend.setClip(rect, filter.getBackground(), true);
        // A positive highlightLevel divides the document index into a level, and results below 2
        // fall back to a full draw: an index of 10000 with highlightLevel 3000 gives 3 and draws
        // that level, while highlightLevel 6000 gives 1 and draws everything.
        int hLevel = 0;
        if (highlightLevel > 0) {
            hLevel = document.getIndex() / highlightLevel;
            if (hLevel < 2) {
                hLevel = 0;
            }
        }
        // The style is chosen for the layer filter, whereas renderImage chooses it for the spatial
        // controller.
        ColorStyleBase viewStyle = controller.getStyles().styleFor(filter);
        if (hLevel == 0) {
            drawDocument(ctx, document, viewStyle, progress);
        } else {
            ((SpatialNode)document.getResolver()).render(viewStyle, ctx, new EntityAttributes(document.getLayoutInfo().getLayer()), 0, hLevel);
        }
        return true;
    }

    @Override
    public final void renderTo(ColorStyleBase filter, Graphics2D gr, Transform trm) {
        // The caller's transform is wrapped as an AffineMatrix around a renderer over the given
        // graphics; without a document nothing is drawn.
        TransformedRenderer renderer = new TransformedRenderer(new Graphics2DRenderer(gr), new AffineMatrix(trm));
        if (document != null) {
            ((SpatialNode)document.getResolver()).render(filter, renderer, new EntityAttributes(document.getLayoutInfo().getLayer()));
        }
    }

    public final void drawSelection(Collection list) {
        // Selection is rendered with the identity transform, and only when the document has a
        // resolver.
        if (document != null && null != document.getResolver()) {
            ((SpatialNode)document.getResolver()).renderSelection(Transform2.IDENTITY, list);
        }
    }

    public final PickResult[] hitTest(Rectangle2D rect) {
        // Always returns an array, empty when nothing is hit, holding at most one result for the
        // whole document.
        Collection result = new LinkedList();
        if (document != null && null != document.getResolver()) {
            LayerGroup li = ((SpatialNode)document.getResolver()).pick(rect, spatialController, controller, document.getLayoutInfo().getLayer());
            if (li != null) {
                result.add(new PickResult(document.getLayoutInfo().getType(), CollectionUtils.listOf(new PickableNode[]{li})));
            }
        }
        return (PickResult[])result.toArray(new PickResult[result.size()]);
    }

    public final PickResult pick(TraversalVisitor visitor) {
        // Returns null when there is no document, no resolver or no match.
        if (document != null && null != document.getResolver()) {
            LayerGroup li = collectMatches(visitor, ((SpatialNode)document.getResolver()));
            if (li != null) {
                return new PickResult(document.getLayoutInfo().getType(), li);
            }
        }
        return null;
    }

    private static LayerGroup collectMatches(TraversalVisitor visitor, SpatialNode node) {
        Collection items = null;
        // The visitor decides per node: FailPrune drops the node and its subtree, MatchPrune keeps
        // the node alone without visiting its children, MatchContinue keeps it even if no child
        // matches, and any other result keeps it only when some child matches.
        switch (visitor.visit(node)) {
            case FailPrune:
                return null;

            case MatchPrune:
                return new LayerGroup(node);

            case MatchContinue:
                items = new LinkedList();
                break;

            default:
        }

        // Children are visited between onExit and reset; reset sits in finally so it runs even
        // when a child throws, and leaf nodes get neither call.
        if (node.hasChildren()) {
            visitor.onExit(node);
            try {
                for (SpatialNode child : (Iterable<SpatialNode>) node.getChildren()) {
                    LayerGroup l3 = collectMatches(visitor, child);
                    if (l3 != null) {
                        if (items == null) {
                            items = new LinkedList();
                        }
                        items.add(l3);
                    }
                }
            }
            finally {
                visitor.reset();
            }
        }
        // The group holds the node plus the groups of its matching children, in child order.
        if (items != null) {
            return new LayerGroup(node, items);
        }
        return null;
    }

    //======================================================================
    // Redraw listener handling
    //======================================================================
    @Override
    public final void addRedrawListener(StateListener listener) {
        // Delegates to the listener list, which ignores null.
        listeners.addRedrawListener(listener);
    }

    @Override
    public final void removeRedrawListener(StateListener listener) {
        listeners.removeRedrawListener(listener);
    }

}
