/*
 * Keeps an ordered list of drawing entries together with their summed line count and a shared
 * bounding box, and renders them into an off-screen image that is repainted only when the view is
 * marked dirty or its size changes. Adding or clearing entries refits the controller to the
 * window, marks the view dirty and runs the pre-render hooks. renderImage then paints the
 * background, every entry (with reduced detail when reduction is on), the controller's own
 * painting and an optional frame. The same entry list, walked in insertion order, also feeds print
 * pages, painter export through accept, hit tests and entity collection. A DrawingController must
 * be set first: renderImage returns null without one, and the print, export and hit-test paths
 * call it directly.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.flat.FlatDrawable;
import de.torrino.dxf.view.standard.print.PrintViewWrapper;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Basic implementation of a view displaying drawing entries.
 *
 */
public abstract class AbstractDrawingView extends AbstractRenderer implements ViewListener {

    /* **************************************************************************************************************** *
     * STATIC
     * **************************************************************************************************************** */

    private static Map renderHints;
    private static final String placeholderTag;

    static {
        // The hints favour speed over quality: antialiasing, dithering and fractional metrics are
        // off, and interpolation is nearest-neighbour.
        Map rh = new HashMap();
        rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        rh.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        rh.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // Wrapped read-only because the map is static and shared by every view instance.
        renderHints = Collections.unmodifiableMap(rh);
        placeholderTag = null;
    }

    /* **************************************************************************************************************** *
     * INSTANCE MEMBERS
     * **************************************************************************************************************** */

    private final java.util.List entries = new LinkedList();
    /**
     * Grown by addEntry with each entry's precomputed bounds; it is null until the first add and
     * reset to null by clearEntries, so each new series of entries starts a fresh box.
     */
    private CurveSink accumulator;
    /**
     * Sum of getLineCount over all entries; the static reduction factor is this value divided by
     * staticThreshold.
     */
    private int lineCount;

    /**
     * Reallocated only when the render size changes; renderImage returns it and exportImage copies
     * it.
     */
    private Image buffer;
    /**
     * Set by markDirty and by size changes; renderImage repaints the buffer only while this is
     * true.
     */
    private boolean dirty;
    /**
     * Size the buffer was last created for; it stays null until the first render with a controller
     * and entries.
     */
    private Dimension size;
    private DrawingController controller;
    private ComponentView style;

    /**
     * Lines per reduction step in static mode: 50000 lines give factor 50000 / 20000 = 2, and
     * fewer than 20000 lines give factor 0.
     */
    private int staticThreshold = 20000;
    /**
     * Lines per reduction step in dynamic mode, applied to drawnCount: 4500 drawn lines give 4500
     * / 2000 + 1 = 3.
     */
    private int dynamicThreshold = 2000;


    /**
     * Overwritten by the constructor, which picks the mode from the thresholds.
     */
    private ReduceMode reduceMode = ReduceMode.NO_REDUCE;
    private boolean reduceEnabled = false;
    /**
     * Lines reported by paintEntry during the last full-detail pass; reduced passes do not update
     * it, so the dynamic factor always rests on the most recent unreduced render.
     */
    private int drawnCount;
    private Component component;
    /**
     * Duration of the last buffer redraw in milliseconds, or -1 before the first one;
     * getBaseRenderTime reports it.
     */
    private long lastRenderMillis2 = -1;

    /* **************************************************************************************************************** *
     * INSTANCE METHODS: SETUP
     * **************************************************************************************************************** */

    protected abstract Component createComponent();

    /**
     * createComponent runs inside this constructor, before style is assigned and before any
     * subclass field initializers have run.
     */
    public AbstractDrawingView(ComponentView style) {
        new LinkedList();
        this.component = createComponent();
        new RenderingHints(renderHints);
        this.style = style;
        // Field initializers run before this body, so with dynamicThreshold at 2000 the dynamic
        // mode is chosen; the other branches apply only if the initial threshold values change.
        if (dynamicThreshold > 0) {
            reduceMode = ReduceMode.DYNAMICALLY_REDUCED;
        } else if (staticThreshold > 0) {
            reduceMode = ReduceMode.STATICALLY_REDUCED;
        } else {
            reduceMode = ReduceMode.NO_REDUCE;
        }
    }

    /* **************************************************************************************************************** *
     * INSTANCE METHODS: MANIPULATION
     * **************************************************************************************************************** */

    /**
     * Clears the representation.
     */
    public final void clearEntries() {
        // An already empty view is left alone, so clearing it triggers no refit, repaint or hooks.
        if (!entries.isEmpty()) {
            entries.clear();
            // Nulling the box makes the next addEntry start from an empty one instead of growing
            // stale bounds.
            accumulator = null;
            lineCount = 0;
            if (controller != null) controller.fitToWindow();
            markDirty();
            runPreRenderHooks();
        }
    }

    /**
     * Sets a new flat model.
     * @param entity the new flat model
     */
    public void setSource(FlatDrawable entity) {
        // The view ends up holding at most one FlatEntity; a null entity simply leaves it empty.
        clearEntries();
        if (entity != null) {
            // FlatEntity computes its bounds and line count once, here, so addEntry can read them
            // cheaply.
            DrawingEntry e = new FlatEntity(entity, style);
            addEntry(e);
        }
    }

    protected final void addEntry(DrawingEntry entry) {
        // The box is created lazily on the first add after construction or after a clear.
        if (accumulator == null) accumulator = new BoundingBox();
        accumulator.addCurve(entry.getDrawing());
        lineCount += entry.getLineCount();
        entries.add(entry);
        Debug.trace("nrLines = " + lineCount);
        // The refit runs after the bounds have grown, so the controller fits the new extent.
        if (controller != null) controller.fitToWindow();
        markDirty();
        runPreRenderHooks();
    }


    /**
     * Must be called before rendering, printing, export or hit testing, all of which use the
     * controller.
     */
    public final void setController(DrawingController controller) {
        this.controller = controller;
    }

    /* **************************************************************************************************************** *
     * INSTANCE METHODS: RENDERING
     * **************************************************************************************************************** */

    @Override
    protected final Image renderImage(Graphics g, Dimension size, boolean drawFrame, boolean antialiased) {
        // With no entries the method paints straight onto g and never touches the buffer.
        if (hasEntries()) {
            // A zero or negative size happens before layout; the component is invalidated and
            // repainted so that a later call with a real size does the work.
            if (size.width <= 0 || size.height <= 0) {
                component.invalidate();
                component.repaint();
                return null;
            }

            // A buffer is only allocated once a controller exists. The first call always allocates
            // one, because this.size starts as null and no size equals null.
            if (controller != null && !size.equals(this.size)) {
                buffer = component.createImage(size.width, size.height);
                controller.setSize(size);
                // A fresh image is blank, so a redraw is forced.
                dirty = true;
                this.size = size;
            }
            Debug.trace("isChanged=" + dirty);
            // The flag is cleared before painting, so a markDirty call that arrives during the
            // redraw is kept for the next pass instead of being lost.
            if (dirty) {
                dirty = false;
                if (controller == null) {
                    Debug.error("controller == null!");
                    return null;
                }
                Graphics2D buf = (Graphics2D) buffer.getGraphics();
                buf.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                final Transform trafo = controller.getTrafo();
                Debug.trace("trafo=%0\nsize=%1", trafo, size);
                // The clip and background fill cover the whole buffer, so nothing from the
                // previous frame shows through.
                buf.setClip(new Rectangle(0, 0, size.width, size.height));
                buf.setColor(style.getDefaultColor());
                buf.fillRect(0, 0, size.width, size.height);
                // Timing covers the entries, the controller overlay and the frame, and it is
                // handed to the style afterwards.
                long millis = System.currentTimeMillis();
                ComponentView.initialize();
                // The entries draw on their own copy of the graphics, so any state they change
                // does not leak into the frame drawing or the buffer graphics.
                Graphics2D g2 = (Graphics2D) buf.create();
                drawEntries(style, g2, trafo, null);
                g2.dispose();
                if (drawFrame) {
                    g2 = (Graphics2D) buf.create();
                    drawForeground(g2, size, false);
                    g2.dispose();
                }
                lastRenderMillis2 = System.currentTimeMillis() - millis;
                style.setLastRedrawTime(lastRenderMillis2);
                buf.dispose();
            }
            return buffer;
        } else {
            // Empty view: the background and optional frame are painted on the caller's graphics,
            // and null tells the caller that no image was produced.
            final Color bg = style.getDefaultColor();
            g.setColor(bg);
            g.fillRect(0, 0, size.width, size.height);
            if (drawFrame) {
                Graphics copy = g.create();
                drawForeground(copy, size, false);
                copy.dispose();
            }
            return null;
        }
    }


    public final void exportImage() {
        // Nothing is exported until a buffer exists. The copy has the last render size, so
        // Config.store receives a snapshot that later redraws of the buffer cannot change.
        if (buffer != null) {
            Image tmp = component.createImage(size.width, size.height);
            Graphics copy = tmp.getGraphics();
            copy.drawImage(buffer, 0, 0, null);
            copy.dispose();
            Config.store(tmp);
        }
    }


    @Override
    public final void drawScene(StyleContext2 ctx, Graphics2D g, Transform t) {
        // Draws only the entries and the controller painting with the caller's context and
        // transform, without the background or frame. It still goes through drawEntries, so a
        // full-detail pass here resets drawnCount.
        drawEntries(ctx, g, t, null);
    }

    @Override
    protected final long getBaseRenderTime() {
        return lastRenderMillis2;
    }

    public final void markDirty() {
        dirty = true;
        // repaint only schedules a paint; the buffer itself is rebuilt on the next renderImage
        // call.
        component.repaint();
    }

    @Override
    public final void clearCache() {
        markDirty();
    }

    public final Bounds getBounds() {
        // Returns null whenever the list is empty, whatever the box holds.
        return (entries.isEmpty()) ? null : accumulator;
    }

    @Override
    public final Bounds getModelBounds() {
        return getBounds();
    }

    public final Bounds scaledDrawing(double deltaRot) {
        BoundingBox tmp = null;
        // With no entries, tmp stays null and that null is passed on to transformModel.
        if (!entries.isEmpty()) {
            Transform t = GeometryFactory.rotationOf(deltaRot);
            tmp = new BoundingBox();
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                DrawingEntry entry = (DrawingEntry) iterator.next();
                // Each entry emits its points rotated by deltaRot into a fresh box, so the stored
                // bounds are not touched.
                entry.addTo(tmp, t, style);
            }
        }
        return transformModel(tmp);
    }

    public final PrintableDrawing createPrintable(Rectangle2D clipArea, boolean useStroke) {
        if (!hasEntries()) return null;

        // Layers from all entries are joined in entry order, duplicates kept, into the single
        // array PrintViewWrapper takes.
        final Collection tmp = new ArrayList(1024);
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry o = (DrawingEntry) iterator.next();
            DxfLAYER[] l = o.getLayers();
            tmp.addAll(CollectionUtils.listOf(l));
        }
        PrintViewWrapper ps = new PrintViewWrapper(style, useStroke, (DxfLAYER[]) tmp.toArray(new DxfLAYER[tmp.size()]));

        Transform trafo = controller.trafoFor(clipArea);
        double viewWidth = component.getWidth();
        double viewHeight = component.getHeight();
        // Picks the smaller of the width and height ratios so the view's aspect rectangle fits
        // inside the clip area. Example: clip 200x100 with view 400x400 gives ratios 0.5 and 0.25,
        // so factor is 0.25 and the bounds become 100x100, centred on the clip centre.
        double factor = clipArea.getWidth() / viewWidth >= clipArea.getHeight() / viewHeight ? clipArea.getHeight() / viewHeight : clipArea.getWidth() / viewWidth;
        Rectangle2D.Double bounds = new Rectangle2D.Double(
                clipArea.getCenterX() - viewWidth * factor * 0.5,
                clipArea.getCenterY() - viewHeight * factor * 0.5,
                viewWidth * factor, viewHeight * factor);
        // The square root of the absolute determinant is the mean scale of the two axes; a uniform
        // scale of 2 gives determinant 4 and stroke 2. It is passed as the page scale.
        double stroke = Math.sqrt(Math.abs(trafo.determinant()));
        return new PrintableDrawing(
                ps, trafo, entries, controller.getOverlays(), clipArea, bounds,
                stroke
        );
    }

    public final PrintableDrawing createPrintableScaled(Rectangle2D clipArea, double factor, boolean useStroke) {
        if (!hasEntries()) return null;

        final Collection tmp = new ArrayList(1024);
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry o = (DrawingEntry) iterator.next();
            DxfLAYER[] l = o.getLayers();
            tmp.addAll(CollectionUtils.listOf(l));
        }
        PrintViewWrapper ps = new PrintViewWrapper(style, useStroke, (DxfLAYER[]) tmp.toArray(new DxfLAYER[tmp.size()]));

        // The page bounds here are the box of every entry emitted through the zoom transform, so
        // they match the transformed content rather than the view's aspect.
        Transform trafo = controller.trafoForZoom(clipArea, factor);
        BoundingBox totalBB = new BoundingBox();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry entry = (DrawingEntry) iterator.next();
            entry.addTo(totalBB, trafo, ps);
        }
        Rectangle2D.Double bounds = new Rectangle2D.Double(totalBB.getMin().getX(),
                totalBB.getMin().getY(), totalBB.getMax().getX() - totalBB.getMin().getX(),
                totalBB.getMax().getY() - totalBB.getMin().getY());
        return new PrintableDrawing(
                ps, trafo, entries, controller.getOverlays(), clipArea, bounds,
                factor
        );
    }


    /* **************************************************************************************************************** *
     * INSTANCE METHODS: SETTINGS
     * **************************************************************************************************************** */

    public final void setReduceMode(ReduceMode mode) {
        // Each of the three known modes is accepted and any other value throws; a null mode makes
        // the enum switch throw NullPointerException.
        switch (mode) {
            case NO_REDUCE:
            case STATICALLY_REDUCED:
            case DYNAMICALLY_REDUCED:
                if (mode != reduceMode) {
                    reduceMode = mode;
                    // The mode only matters while reduction is enabled, so the repaint is skipped
                    // otherwise.
                    if (reduceEnabled) markDirty();
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong argument: mode=" + mode);
        }
    }


    public ReduceMode getReduceMode() {
        return reduceMode;
    }

    public final void setReduceEnabled(boolean enabled) {
        // Any change of the flag switches drawEntries between the reduced and full paths, so a
        // repaint is needed.
        if (enabled != reduceEnabled) {
            reduceEnabled = enabled;
            markDirty();
        }
    }

    /* **************************************************************************************************************** *
     * INSTANCE METHODS: IMPLEMENTING ViewListener
     * **************************************************************************************************************** */

    @Override
    public final Component getPanel() {
        return component;
    }

    @Override
    public final void redraw() {
        component.repaint();
    }

    @Override
    public final Dimension getViewSize() {
        return component.getSize();
    }


    public final boolean hasEntries() {
        return (!entries.isEmpty());
    }

    /* **************************************************************************************************************** *
     * INSTANCE METHODS: THE REST
     * **************************************************************************************************************** */

    private void drawEntries(StyleContext2 pbds, Graphics2D g2, Transform t, ProgressListener progll) {
        // The reduced path runs only when reduction is enabled and the threshold of the active
        // mode is positive; otherwise every entry is drawn at full detail.
        if (reduceEnabled && ((staticThreshold > 0 && reduceMode == ReduceMode.STATICALLY_REDUCED) || (dynamicThreshold > 0 && reduceMode == ReduceMode.DYNAMICALLY_REDUCED))) {
            boolean dynamicZoomed = reduceMode == ReduceMode.DYNAMICALLY_REDUCED;
            // The dynamic factor adds 1, so it is at least 1 and grows with the lines drawn in the
            // last full pass; the static factor can be 0 for small drawings, and FlatEntity then
            // passes that 0 on to drawRange.
            int factor = dynamicZoomed ? drawnCount / dynamicThreshold + 1 : lineCount / staticThreshold;
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                DrawingEntry entry = (DrawingEntry) iterator.next();
                // The counts returned by paintScaled are not added to drawnCount.
                entry.paintScaled(pbds, g2, t, factor, dynamicZoomed);
            }
        } else {
            // busyCursor holds the cursor that was set before; the finally block restores it even
            // if an entry throws.
            Cursor busyCursor = component.getCursor();
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // The count is rebuilt from scratch on every full pass and then drives the next
                // dynamic factor.
                drawnCount = 0;
                for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                    DrawingEntry entry = (DrawingEntry) iterator.next();
                    drawnCount += entry.paintEntry(pbds, g2, t, isCacheEnabled(), null);
                }
            } finally {
                component.setCursor(busyCursor);
            }
        }
        // The controller paints after the entries with the same transform, so its output lies on
        // top.
        controller.paintTo(g2, t);
    }

    /**
     * The export path has no reduction; the progress listener is forwarded to each entry, and the
     * controller draws last.
     */
    private void drawEntriesTo(StyleContext2 pbds, Painter painter, Transform t, ProgressListener progll) {
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry entry = (DrawingEntry) iterator.next();
            entry.drawEntryTo(pbds, painter, t, progll);
        }
        controller.drawTo(painter, t);
    }


    @Override
    public final Transform2 getViewMatrix() {
        return Transform2.IDENTITY;
    }

    @Override
    public final StyleContext2 getScene() {
        return style;
    }

    /**
     * Only visible entries contribute, unlike collectEntities, which takes all of them.
     */
    public final Collection collectEntityRefs() {
        final Collection tmp = new LinkedList();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry n = (DrawingEntry) iterator.next();
            if (n.isVisible()) n.collectEntity(tmp);
        }
        return tmp;
    }

    @Override
    public final boolean accept(Painter painter, double width, double height, boolean useStrokes, int precision, ProgressListener l) {
        // Returns false and paints nothing for an empty view or a non-positive width or height.
        if (!hasEntries() || width <= 0 || height <= 0) return false;

        Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, width, height);
        // The controller transform fits the drawing into the full painter area from 0,0 to
        // width,height.
        AffineMatrix2D trafo = new AffineMatrix2D(controller.trafoFor(bounds));
        final Collection tmp = new ArrayList(1024);
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry o = (DrawingEntry) iterator.next();
            DxfLAYER[] l1 = o.getLayers();
            tmp.addAll(CollectionUtils.listOf(l1));
        }
        PrintViewWrapper ps = new PrintViewWrapper(style, useStrokes, (DxfLAYER[]) tmp.toArray(new DxfLAYER[tmp.size()]));
        // The background is filled first so the entries and the controller drawing land on top of
        // it.
        painter.paintShape(bounds, ps.getDefaultColor(), true);
        drawEntriesTo(ps, painter, trafo, l);
        return true;
    }

    public final LayerNode[] findHits(Rectangle2D b) {
        Collection tmp = new LinkedList();
        // Every entry is tested with the controller's current transform, and each hit yields at
        // most one LayerNode, kept in entry order.
        Transform t = controller.getTrafo();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry entry = (DrawingEntry) iterator.next();
            LayerNode lr = entry.hitTest(b, style, t);
            if (lr != null) tmp.add(lr);
        }
        // Returns an empty array, never null, when nothing is hit.
        return (LayerNode[]) tmp.toArray(new LayerNode[tmp.size()]);
    }

    public final void collectEntities(Collection collection) {
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            DrawingEntry entry = (DrawingEntry) iterator.next();
            // Appends every entry's entities to the caller's collection without checking
            // visibility.
            entry.collectAll(collection);
        }
    }
}
