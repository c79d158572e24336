/*
 * Renders a drawing model into a cached off-screen image for an on-screen view, and reuses the
 * same model for printing, painting to other painters, hit testing and entity search. The model
 * comes in through setModel and the controller through setController; rendering, printing,
 * painting and picking all call the controller, so it must be set first. renderImage returns the
 * cached buffer until a size change, clearCache, setReducing or a reduce mode change marks it
 * dirty. While reducing is on and the active reduce mode has a positive limit, only a thinned draw
 * is made, based on the object count measured by the last full redraw.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.model.standard.spatial.SpatialShape;
import de.torrino.dxf.model.standard.spatial.Java2DRenderer;
import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;
import de.torrino.dxf.model.standard.spatial.RectangleClipFilter;
import de.torrino.dxf.model.standard.spatial.Renderer;
import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;
import de.torrino.dxf.model.standard.spatial.StrokedShapeRenderer;
import de.torrino.dxf.model.standard.spatial.TextTransformingVisitor;
import de.torrino.dxf.view.standard.print.PrintViewWrapper;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AffineTransform2;
import unnamed.AbstractRenderer;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CanvasView;
import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.ColorStrategy;
import unnamed.DisplaySettings;
import unnamed.DrawingSpace;
import unnamed.EntityFilter;
import unnamed.EntityNode;
import unnamed.Function;
import unnamed.HintSwitch;
import unnamed.LayerNode;
import unnamed.LayerSource;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.Pair;
import unnamed.Painter;
import unnamed.ProgressListener;
import unnamed.ReduceMode;
import unnamed.StyleContext2;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.Visitor;

/**
 * Base class for &quot;standard spatial&quot; viewers.<br>
 * This is class is not supposed to be used directly, its purpose is to act as a
 * common basis for spatial views.
 *
 */

public abstract class AbstractSpatialView extends AbstractRenderer implements ViewChangeSource
{
    /** If set, rendering goes to a clip bounds filter instead of the graphics, for performance analysis */
    static final boolean noDrawing = Config.getBoolean("3d.no.drawing", false);     //$NON-NLS-1$

    /** The rendering hints used to set the image quality; currently no anti-aliasing at all */
    private static Map renderingHints;

    /** The current controller */
    private ViewportModel controller;

    /** The 2D drawable instance */
    private final SpatialView2 drawable;

    /** The current drawing */
    private DrawingSpace currentModel;

    /**
     * Settings object of the current model; setModel compares it by identity to decide whether the
     * pre-render hooks run.
     */
    private LayerSource currentDocument;

    /** The image we generate */
    private Image buffer = null;

    /**
     * Size the current buffer was built for; it starts at 0x0, so the first render with a positive
     * size always creates a buffer.
     */
    private Dimension bufferSize = new Dimension();

    /**
     * When true, the next renderImage redraws the buffer instead of returning it; it starts true
     * so the first frame is drawn.
     */
    private boolean dirty = true;

    /**
     * Static reduction divides the model index by this limit to get the last argument of
     * renderEntityAt, e.g. 60000 / 20000 = 3.
     */
    private int maxStaticReducedLines = 20000;
    /**
     * Dynamic reduction divides drawCount by this limit to set the visitor depth.
     */
    private int maxDynamicReducedObjects = 2000;

    /**
     * Always overwritten in the constructor, either from the display settings or from the two
     * limits.
     */
    private ReduceMode reduceMode = ReduceMode.NO_REDUCE;
    /**
     * Set through setReducing; the thinned draw path is only taken while this is true.
     */
    private boolean reducing = false;

    /**
     * Visitor depth recorded after the last full redraw; it stays 0 until then, which makes the
     * first dynamic depth 1.
     */
    private int drawCount;

    /**
     * SpatialListener instances added through addListener, with no duplicates.
     */
    private final List listeners    = new LinkedList();

    /**
     * Created lazily by ensureComponent; read it through that method rather than directly.
     */
    private Component component;

    /** The last full redraw time in milliseconds */
    private long lastRedrawTime = -1;

    /** Whether the model transform is also drawn while reducing */
    private boolean clipEnabled = true;

    /**
     * Redraw listeners, told after each buffer rebuild whether that rebuild was reduced.
     */
    private final ListenerList changeSupport = new ListenerList();

    /**
     * Holds the three display-setting listeners made in the constructor, in this order: mode,
     * dynamic limit, static limit.
     */
    private final PropertyChangeListener[] reduceListeners = new PropertyChangeListener[3];

    /**
     * Turns the drawable into the style context used for every on-screen draw; the default is the
     * identity strategy.
     */
    private ColorStrategy modeProvider = ColorStrategy.IDENTITY;

    /**
     * Builds one speed-first hint set for all instances; it is wrapped unmodifiable because every
     * buffer graphics receives this same map.
     */
    static
    {
        Map m;
        (m = new HashMap()).put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        m.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        m.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        m.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        m.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        m.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);   // speed over quality
        m.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        m.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        m.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        renderingHints = Collections.unmodifiableMap(m);
    }

    /**
     * Used by findEntities to pass the drawable on as a StyleContext2.
     */
    private static Function identityMapper = new IdentityMapper();

    /**
     * Creates a view using the specified 2D drawable.
     *
     * @param drawable      a specific 2D drawable used to generate the basic graphics.
     */
    public AbstractSpatialView(SpatialView2 drawable)
    {
        RenderingHints hints = new RenderingHints(renderingHints);
        this.drawable = drawable;
        // Display settings may be null; in that case the reduce mode is derived from the field
        // defaults below.
        DisplaySettings ds = drawable.getDisplaySettings();
        if(ds != null)
        {
            // Values from the settings replace the field defaults, and the listeners registered
            // next keep them in sync afterwards.
            reduceMode = ds.getReducedDrawMode();
            maxDynamicReducedObjects = ds.getMaxDynamicReducedObjects();
            maxStaticReducedLines = ds.getMaxStaticReducedLines();

            ds.addListener("View_ReducedDrawMode", reduceListeners[0] = new ReduceModeListener(this), true);
            ds.addListener("View_MaxDynamicReducedObjects", reduceListeners[1] = new DynamicLimitListener(this), true);
            ds.addListener("View_MaxStaticReducedLines", reduceListeners[2] = new StaticLimitListener(this), true);
        }
        else
        {
            // With the defaults of 2000 dynamic objects and 20000 static lines, this picks
            // DYNAMICALLY_REDUCED.
            if(maxDynamicReducedObjects > 0)
            {
                reduceMode = ReduceMode.DYNAMICALLY_REDUCED;
            }
            else if(maxStaticReducedLines > 0)
            {
                reduceMode = ReduceMode.STATICALLY_REDUCED;
            }
            else
            {
                reduceMode = ReduceMode.NO_REDUCE;
            }
        }
    }

    /**
     * Every access to the component goes through here, so createComponent is called lazily on
     * first use.
     */
    private Component ensureComponent()
    {
        if(component == null)
        {
            component = createComponent();
        }
        return component;
    }

    /**
     * Creates the visual component for this view.
     *
     * @return the generated component
     */
    protected abstract Component createComponent();

    /**
     * Sets the controller.
     *
     * @param ctrl the new controller
     */
    final void setController(ViewportModel ctrl)
    {
        this.controller = ctrl;
    }

    /**
     * Sets the view model.
     *
     * @param dom the new view model
     */
    public final void setModel(DrawingSpace dom)
    {
        // Setting the same model again does nothing.
        if(dom != currentModel)
        {
            currentModel = dom;
            LayerSource d = dom != null ? dom.getSettings() : null;
            // Pre-render hooks run only when the settings object differs, so switching between
            // models that share settings skips them; post-render hooks run for every new model,
            // including null.
            if(d != currentDocument)
            {
                currentDocument = d;
                runPreRenderHooks();
            }
            runPostRenderHooks(dom);
        }
    }

    public final DrawingSpace getModel()
    {
        return currentModel;
    }

    @Override
    public final void clearCache()
    {
        // The repaint leads to renderImage, which rebuilds the buffer because dirty is now set.
        dirty = true;
        ensureComponent().repaint();
    }

    @Override
    public final Bounds getModelBounds()
    {
        return currentModel != null ? currentModel.getMinPoint() : null;
    }

    @Override
    public final Bounds getTransformedModel()
    {
        return transformModel(currentModel != null ? currentModel.getMaxPoint() : null);
    }

    /**
     * True while there is nothing to draw: no model, or a model whose bounds hold no point. The
     * view's key, pointer and pick handlers then do nothing.
     */
    final boolean isDrawable()
    {
        // A model whose minimum point is valid counts as drawable and yields false; every other
        // case yields true.
        if(currentModel != null && currentModel.getMinPoint().isValid())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    protected final Image renderImage(Graphics targetGraphics, Dimension renderSize, boolean activeEvent, boolean keepColor)
    {
        if(currentModel != null)
        {
            // Dimension.equals compares width and height, so only a real change in size rebuilds
            // the buffer.
            if(!renderSize.equals(bufferSize))
            {
                // A zero or negative size asks the component to lay out and paint again and
                // returns null; bufferSize stays unchanged, so the next call tries again.
                if(renderSize.width > 0 && renderSize.height > 0)
                {
                    // The controller receives the new size before drawing, so its view transform
                    // matches the new buffer.
                    controller.setSize(renderSize);
                    dirty = true;
                    bufferSize  = renderSize;
                    if(buffer != null)
                    {
                        // Releases the resources held by the old image before it is replaced.
                        buffer.flush();
                    }
                    if(renderSize.width > 0 && renderSize.height > 0)
                    {
                        // A compatible image is preferred; if Config returns null, a plain image
                        // is created instead.
                        buffer = Config.createCompatibleImage(renderSize.width, renderSize.height);
                        if(buffer == null)
                        {
                            buffer = Config.createImage(renderSize.width, renderSize.height);
                        }
                    }
                    else
                    {
                        buffer = null;
                    }
                }
                else
                {
                    ensureComponent().invalidate();
                    ensureComponent().repaint();
                    return null;
                }
            }
            // With an unchanged size and a clean cache, the buffer is returned without drawing.
            if(!dirty && buffer != null)
            {
                return buffer;
            }
            // dirty is cleared before drawing starts, so a clearCache call made during the draw
            // still forces another rebuild.
            dirty = false;
            if(controller == null)
            {
                Debug.error("controller is null");
                return null;
            }
            if(buffer != null)
            {
                // The whole buffer is filled with the default color and clipped to its own bounds
                // before any entity is drawn.
                final Graphics2D g = (Graphics2D)buffer.getGraphics();
                g.setRenderingHints(renderingHints);
                g.setColor(drawable.getDefaultColor());
                g.fillRect(0, 0, bufferSize.width, bufferSize.height);
                g.setClip(new Rectangle(0, 0, bufferSize.width, bufferSize.height));

                // The renderer gets its own child copy of the graphics, so its state changes do
                // not reach g, which is later used for the foreground.
                final Graphics2D clipped = (Graphics2D)g.create();

                TransformingVisitor vis;

                final Pair R;
                // With noDrawing set, the visitor feeds a RectangleClipFilter built on the clip
                // bounds instead of the Graphics2DRenderer, so traversal can be timed without
                // drawing pixels. The pair's value starts out null.
                R = Pair.of(noDrawing ? new RectangleClipFilter(clipped.getClipBounds())
                        : new Graphics2DRenderer(clipped, HintSwitch.captureDifferences(clipped)),
                        null);

                // The controller wraps the renderer in a visitor that applies the current view
                // transform.
                vis = this.controller.wrap((Renderer) R.key);

                // The reduced path needs the reducing flag and a positive limit for the active
                // mode; for example, STATICALLY_REDUCED with maxStaticReducedLines 0 falls through
                // to the full draw.
                if( reducing && reduceMode != ReduceMode.NO_REDUCE &&
                        (maxStaticReducedLines > 0 && reduceMode == ReduceMode.STATICALLY_REDUCED ||
                         maxDynamicReducedObjects > 0 && reduceMode == ReduceMode.DYNAMICALLY_REDUCED))
                {
                    if(clipEnabled)
                    {   // draw the transform first
                        final SpatialHandler transform = currentModel.getTransform();
                        if(transform != null)
                        {
                            transform.renderEntity(modeProvider.transform(drawable), vis,
                                    new LayerStyle(currentModel.getSettings().getCurrentLayer()));
                        }
                    }

                    // In both reduced modes only the draw state is thinned; the transform above,
                    // when drawn, is drawn in full.
                    final SpatialHandler drawState = (SpatialHandler) currentModel.getDrawState();

                    // Depth comes from the last full redraw: a drawCount of 5000 with a limit of
                    // 2000 gives 5000 / 2000 + 1 = 3.
                    if(reduceMode == ReduceMode.DYNAMICALLY_REDUCED)
                    {
                        vis.setDepth(drawCount / maxDynamicReducedObjects + 1);
                        drawState.renderEntityAt(modeProvider.transform(drawable),
                                vis,
                                new LayerStyle(currentModel.getSettings().getCurrentLayer()),
                                0,
                                0);
                    }
                    else
                    {
                        // A model index below the limit gives 0 as the last argument; 60000 lines
                        // with a limit of 20000 gives 3.
                        drawState.renderEntityAt(modeProvider.transform(drawable),
                                vis,
                                new LayerStyle(currentModel.getSettings().getCurrentLayer()),
                                0, currentModel.getIndex() / maxStaticReducedLines);
                    }

                    // The foreground flag is true on this reduced path and false on the full path
                    // below.
                    if(activeEvent)
                    {
                        drawForeground(g, bufferSize, true);
                    }
                }
                else
                {
                    // Only the full redraw is timed; reduced draws leave lastRedrawTime unchanged.
                    SpatialView2.initialize();
                    long millis = System.currentTimeMillis();
                    final StyleContext2 mapping = modeProvider.transform(drawable);
                    final DrawContext context = (DrawContext) R.value;
                    final SpatialHandler drawState = (SpatialHandler) currentModel.getDrawState();
                    // A draw context selects the styled render; without one, the plain render is
                    // used.
                    if(context != null)
                    {
                        drawState.renderEntityWithStyle(mapping, vis,
                                new LayerStyle(currentModel.getSettings().getCurrentLayer()), context);
                    }
                    else
                    {
                        drawState.renderEntity(mapping, vis,
                                new LayerStyle(currentModel.getSettings().getCurrentLayer()));
                    }
                    if(activeEvent)
                    {
                        drawForeground(g, bufferSize, false);
                    }
                    // The elapsed milliseconds feed getBaseRenderTime and are also passed to the
                    // drawable.
                    lastRedrawTime = System.currentTimeMillis() - millis;
                    Debug.trace("Full redraw time: %0", lastRedrawTime);
                    drawable.setLastRedrawTime(lastRedrawTime);
                    // Stored as the basis for the next dynamic reduction depth.
                    drawCount = vis.getDepth();
                }

                // Both graphics are disposed before the listeners are notified.
                clipped.dispose();
                g.dispose();
                changeSupport.notifyListeners(reducing);
                
                return buffer;
            }
        }
        else
        {
            // With no model there is no buffer: the background and foreground go straight onto the
            // target graphics, and null is returned.
            targetGraphics.setColor(drawable.getDefaultColor());
            targetGraphics.fillRect(0, 0, renderSize.width, renderSize.height);
            if(activeEvent)
            {
                drawForeground(targetGraphics, renderSize, false);
            }
        }
        return null;
    }

    public final void createBufferCopy()
    {
        // Without a buffer nothing happens; otherwise the buffer is drawn into a new component
        // image of the same size, which is then passed to Config.releaseImage.
        if(buffer != null)
        {
            Image buffCopy = ensureComponent().createImage(bufferSize.width, bufferSize.height);
            Graphics g2 = buffCopy.getGraphics();
            g2.drawImage(buffer, 0, 0, null);
            g2.dispose();
            Config.releaseImage(buffCopy);
        }
    }

    @Override
    protected final long getBaseRenderTime()
    {
        // Returns -1 until the first full redraw, and milliseconds after that.
        return lastRedrawTime;
    }
    
   /**
    * Performs the actual drawing of the model.
    *
    * @param channel the rendering channel
    * @param drawing the drawing backend
    * @param mapping the style context used for drawing
    * @param ctx the progress listener
    */
   protected static void drawModel(TransformingVisitor channel,
           DrawingSpace drawing, StyleContext2 mapping,
           ProgressListener ctx)
   {
       // Static so that accept and printing share one full-render path that reports progress to
       // the listener.
       final SpatialHandler drawState = (SpatialHandler) drawing.getDrawState();

       drawState.renderEntityWith(mapping, channel,
                       new LayerStyle(drawing.getSettings().getCurrentLayer()),
               ctx);
   }

    public final void drawReduced(TransformingVisitor vis, int reducelevel)
    {
        // With no model nothing is drawn; every entity is drawn through a white LayerStyle2
        // mapping.
        if(currentModel != null)
        {
            LayerStyle2 reduceMapper = new LayerStyle2(Color.white);
            // A level above 1 draws the thinned draw state and then the transform; a level of 0 or
            // 1 draws the full draw state without the transform.
            if(reducelevel > 1)
            {
                SpatialHandler dvc = (SpatialHandler) currentModel.getDrawState();

                dvc.renderEntityAt(reduceMapper, vis,
                        new LayerStyle(currentModel.getSettings().getCurrentLayer()),
                        0,
                        reducelevel);

                SpatialHandler transform = currentModel.getTransform();
                if(transform != null)
                {
                    transform.renderEntity(reduceMapper, vis,
                            new LayerStyle(currentModel.getSettings().getCurrentLayer()));
                }
                return;
            }

            // else
            {
                SpatialHandler dvc = (SpatialHandler) currentModel.getDrawState();
                dvc.renderEntity(reduceMapper, vis,
                        new LayerStyle(currentModel.getSettings().getCurrentLayer()));
                return;
            }
        }
    }

   public final SpatialPrintable createPrintable(Rectangle2D imageArea, boolean asVector)
    {
        // Returns null when there is no model.
        if(currentModel == null)
        {
            return null;
        }
        PrintViewWrapper mapping;
        Collection col;
        col = new ArrayList(1024);
        // The model's layers are copied into an array for the print mapping, together with the
        // vector flag.
        col.addAll(CollectionUtils.listOf((Object[]) currentModel.getSettings().getLayers()));
        mapping = new PrintViewWrapper(drawable, asVector, (DxfLAYER[]) col.toArray(new DxfLAYER[col.size()]));

        // The drawer is bounded to the image area but has no target yet.
        final TransformingVisitor drawer = controller.wrapWithBounds(null, imageArea);
        final Rectangle2D drawRegion;

        final double c2_width = ensureComponent().getWidth();
        final double c2_height = ensureComponent().getHeight();

        // The smaller ratio keeps the region inside the area at the component's aspect: an 800x600
        // area with a 400x400 component gives ratios 2 and 1.5, so a 600x600 region at (100, 0).
        final double patchRatio = imageArea.getWidth() / c2_width;
        final double minRatio = imageArea.getHeight() / c2_height;
        final double ratio = patchRatio >= minRatio ? minRatio : patchRatio;

        drawRegion = new Rectangle2D.Double(imageArea.getCenterX() - 0.5 * ratio * c2_width,
                imageArea.getCenterY() - 0.5 * ratio * c2_height,
                ratio * c2_width, ratio * c2_height);

        final double fitZoom;

        // Perspective views get fitZoom 0; other views use the region width divided by the extent
        // computed by the controller-wrapped visitor.
        if(controller.hasPerspectiveModel())
        {
            fitZoom = 0.;
        }
        else
        {
            final TransformingVisitor ext = controller.wrap(null);
            fitZoom = drawRegion.getWidth() / ((SpatialShape) ext).computeExtent();
        }
        
        return new SpatialPrintable(mapping, drawer, currentModel, imageArea, drawRegion, fitZoom);
    }

    public final SpatialPrintable createScaledPrintable(Rectangle2D imageArea, double zoom, boolean asVector)
    {
        if(currentModel == null)
        {
            return null;
        }
        // Returns null when there is no model or when the controller cannot fit a transform to the
        // area at this zoom.
        final Transform2 fittedTrans = controller.computeFitTransform(imageArea, zoom);
        if(fittedTrans == null)
        {
            return null;
        }
        PrintViewWrapper mapping;
        Collection col;
        col = new ArrayList(1024);
        col.addAll(CollectionUtils.listOf((Object[]) currentModel.getSettings().getLayers()));
        mapping = new PrintViewWrapper(drawable, asVector, (DxfLAYER[]) col.toArray(new DxfLAYER[col.size()]));

        // The drawer has no renderer target yet.
        final TextTransformingVisitor drawer = new TextTransformingVisitor(null, fittedTrans);
        final BoundingBox bounds = new BoundingBox();

        final Rectangle2D drawRegion;

        {
            final SpatialHandler drawState = (SpatialHandler) currentModel.getDrawState();
            // countVisible fills bounds with the extent of the visible entities under the fitted
            // transform; the draw region is built from that extent's origin and size.
            drawState.countVisible(mapping, bounds, fittedTrans,
                currentModel.getSettings().getCurrentLayer(), true);
        }

        drawRegion = new Rectangle2D.Double(bounds.getOrigin().getX(), bounds.getOrigin().getY(),
                bounds.getSize().getX(), bounds.getSize().getY());

        return new SpatialPrintable(mapping, drawer, currentModel, imageArea,
                drawRegion, zoom);
    }

    /** Sets the reduce mode */
    public final void setReduceMode(ReduceMode mode)
    {
        // A null mode makes the enum switch throw NullPointerException; any constant other than
        // these three throws IllegalArgumentException.
        switch(mode)
        {
            case DYNAMICALLY_REDUCED:
            case STATICALLY_REDUCED:
            case NO_REDUCE:
                break;
            default:
                throw new IllegalArgumentException("Wrong argument: mode=" + mode);
        }
        if(mode == this.reduceMode)
            return;
        this.reduceMode = mode;
        // The cache is cleared only while reducing, because a full draw does not depend on the
        // mode.
        if(reducing)
        {
            // Also repaint, if mode==NO_REDUCE, because otherwise the picture remains reduced...
            clearCache();
        }
    }

    public ReduceMode getReduceMode()
    {
        return reduceMode;
    }

    public final void setReducing(boolean reducing)
    {
        // Setting the same value does nothing; a change forces a rebuild so the picture switches
        // between thinned and full.
        if(reducing == this.reducing)
            return;
        this.reducing = reducing;
        clearCache();
    }

    /** Set the maximum number of lines to draw for static reduce mode */
    public final void setMaxStaticReducedLines(int max)
    {
        // No cache clear: the new limit takes effect at the next rebuild.
        maxStaticReducedLines = max;
    }

    /** Set the maximum number of objects to draw for dynamic reduce mode */
    public final void setMaxDynamicReducedObjects(int max)
    {
        maxDynamicReducedObjects = max;
    }

    public final void addListener(SpatialListener list)
    {
        // Listeners already present, as judged by equals, are not added again.
        if(!listeners.contains(list))
        {
            listeners.add(list);
        }
    }

    @Override
    public final Component getPanel()
    {
        return ensureComponent();
    }

    @Override
    public final void redraw()
    {
        ensureComponent().repaint();
    }

    @Override
    public final Dimension getViewSize()
    {
        return ensureComponent().getSize();
    }

    @Override
    public final Transform2 getViewMatrix()
    {
        // Delegates to the controller, so the controller must be set before this is called.
        return controller.getViewMatrix();
    }

    /**
     * Returns the displayed scene.
     *
     * @return the drawn scene
     */
    @Override
    public final StyleContext2 getScene()
    {
        return drawable;
    }

    @Override
    public final boolean accept(Painter vis, double width, double height, boolean onblack, int level, ProgressListener monitor)
    {
        // Returns false when there is no model, or when the width or height is not positive.
        if(currentModel == null)
        {
            return false;
        }
        final LayerSource source = currentModel.getSettings();
        final Collection col = new ArrayList(CollectionUtils.listOf((Object[]) source.getLayers()));
        // The print mapping gets the layer list and uses onblack as its flag.
        final CanvasView mapping = new PrintViewWrapper(drawable, onblack, (DxfLAYER[]) col.toArray(new DxfLAYER[col.size()]));
        if(width <= 0 || height <= 0)
        {
            return false;
        }
        else
        {
            final Rectangle2D.Double imageArea = new Rectangle2D.Double(0, 0, width, height);

            // The renderer also receives vis as a Visitor if it is one, and null otherwise.
            final StrokedShapeRenderer renderer = new StrokedShapeRenderer(vis, CollectionUtils.castOrNull(Visitor.class, vis));
            final TransformingVisitor drawer = controller.wrapWithBounds(renderer, imageArea);

            // The whole target area is filled with the mapping's default color before drawing.
            vis.paintShape(imageArea, mapping.getDefaultColor(), true);

            final int constStep;

            // The step is the model index divided by the level: an index of 10000 at level 2000
            // gives 5, so a thinned draw; a level of 0 or a step below 2 gives the full draw with
            // progress.
            if(level > 0)
            {
                constStep = currentModel.getIndex() / level;
            }
            else
            {
                constStep = 0;
            }
            if(constStep < 2)
            {
                AbstractSpatialView.drawModel(drawer, currentModel,
                mapping,
                monitor);
            }
            else
            {
                SpatialHandler dvc = (SpatialHandler) currentModel.getDrawState();
                dvc.renderEntityAt(mapping,
                        drawer,
                        new LayerStyle(currentModel.getSettings().getCurrentLayer()),
                        0, constStep);
            }

            return true;
        }
    }

    public final LayerNode[] findEntities(Rectangle2D rect)
    {
        // The result holds at most one LayerNode, and is empty when there is no model or nothing
        // is hit.
        Collection c = new LinkedList();
        if(currentModel != null)
        {
            SpatialHandler ds = (SpatialHandler) currentModel.getDrawState();

            // The hit test uses the drawable as the style context and the controller for the view
            // projection, restricted to the current layer.
            DxfLayerGroup node = ds.findEntity(rect, (StyleContext2) identityMapper.apply(drawable), controller,
                    currentModel.getSettings().getCurrentLayer());

            if(node != null)
            {
                DxfFile df = currentModel.getSettings().getSettings();
                assert df != null;
                c.add(new LayerNode(df, CollectionUtils.listOf(new EntityNode[]{node})));
            }
        }
        return (LayerNode[]) c.toArray(new LayerNode[c.size()]);
    }

    public final LayerNode findEntity(EntityFilter enttest)
    {
        // Searches the tree from the draw state at its root; returns null when there is no model
        // or no match.
        if(currentModel != null)
        {
            SpatialHandler ds = (SpatialHandler) currentModel.getDrawState();

            DxfLayerGroup node = findNodes(enttest, ds);

            if(node != null)
            {
                DxfFile df = currentModel.getSettings().getSettings();
                assert df != null;
                return new LayerNode(df, node);
            }
        }
        return null;
    }

    /**
     * Recursively builds a tree of matched nodes, keeping each parent above its matching
     * descendants.
     */
    private static DxfLayerGroup findNodes(EntityFilter enttest,
            SpatialHandler parent)
    {
        List childNodes = null;

        // FailPrune drops the subtree; MatchPrune keeps the node without its children;
        // MatchContinue keeps the node even when no child matches; any other result keeps the node
        // only if a child matches.
        switch(enttest.match(parent))
        {
            case FailPrune:
                return null;
            case MatchPrune:
                return new DxfLayerGroup(parent);
            case MatchContinue:
                childNodes = new LinkedList();
                break;
            default:
                break;
        }

        // Only by-block nodes are descended into; enter and leave are paired in finally, so the
        // filter's nesting stays balanced even if the recursion throws.
        if(parent.isByBlock())
        {
            enttest.enter(parent);
            try
            {
                for(final Iterator it = parent.getChildren().iterator(); it.hasNext();)
                {
                    final SpatialHandler drawable = (SpatialHandler) it.next();

                    DxfLayerGroup node = findNodes(enttest, drawable);
                    if(node != null)
                    {
                        if(childNodes == null)
                        {
                            childNodes = new LinkedList();
                        }
                        childNodes.add(node);
                    }
                }
            }
            finally
            {
                enttest.leave();
            }
        }

        if(childNodes != null)
        {
            return new DxfLayerGroup(parent, childNodes);
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void addRedrawListener(StateListener listener)
    {
        changeSupport.addRedrawListener(listener);
    }

    @Override
    public final void removeRedrawListener(StateListener listener)
    {
        changeSupport.removeRedrawListener(listener);
    }

    /**
    * Draws the current scene on the provided graphics.
    *
    * @param handlers the style context used for drawing
    * @param g the graphics context
    * @param model the transform applied to the scene
    */
   @Override
   public final void drawScene(StyleContext2 handlers, Graphics2D g, Transform model)
   {
       // A text-aware visitor over a Java2DRenderer applies the given transform; nothing is drawn
       // when there is no model.
       Transform2 trans = new AffineTransform2(model);
       TextTransformingVisitor channel = new TextTransformingVisitor(new Java2DRenderer(g), trans);

       if(currentModel != null)
       {
           SpatialHandler dvc = (SpatialHandler) currentModel.getDrawState();
           dvc.renderEntity(handlers, channel,
                   new LayerStyle(currentModel.getSettings().getCurrentLayer()));
       }
   }

   public final void collectEntities(Collection entities)
   {
       // Adds the draw state's entities under the identity transform; does nothing when there is
       // no model or no draw state.
       if(currentModel != null && currentModel.getDrawState() != null)
           ((SpatialHandler) currentModel.getDrawState()).collectEntities(Transform2.IDENTITY, entities);
   }
}
