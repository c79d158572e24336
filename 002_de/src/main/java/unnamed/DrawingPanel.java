/*
 * Holds an ordered list of drawable entries and renders them into a cached offscreen image for an
 * AWT component, and also exports, hit-tests and collects them. addEntity and clearAll keep the
 * accumulated bounds and the line count in step with the list, notify the controller and set the
 * changed flag. renderImage redraws the image only when that flag is set or the size has changed,
 * and it clears the flag when it redraws. Drawing is either full or reduced per entity, chosen by
 * the reduce mode and the two thresholds. A controller must be set before rendering, exporting or
 * searching, since these methods ask it for transforms and overlay painting.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.model.standard.flat.FlatStyleSource;
import de.torrino.util.debug.Debug;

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

public abstract class DrawingPanel
	extends AbstractViewPanel
	implements DxfVertex
{
	// STATIC DATA STORES
	private static Map RENDERING_HINTS;
	private static final String EMPTY_TAG;

	static
	{
		Map renderingHints = new HashMap();
		renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		// Wrapped read-only, so the shared static map cannot be changed through this reference.
		RENDERING_HINTS = Collections.unmodifiableMap(renderingHints);

		EMPTY_TAG = null;
	}

	// CREATE COMPONENT
	protected abstract Component createComponent();

	// INSTANCE DATA STORES
	private final List          entities = new LinkedList();
	/**
	 * Union of the extents of every added entity; null until the first addEntity and reset to null
	 * by clearAll.
	 */
	private       CurveSink   accumulatedBounds;
	/**
	 * Sum of getEntityCount over all entities; the static reduce factor is derived from it.
	 */
	private       int           lineCount;
	private       Image         offscreenImage;
	/**
	 * Set by invalidateView and on resize, cleared by renderImage before redrawing; while false
	 * the cached image is returned as is.
	 */
	private       boolean       changed;
	/**
	 * Size the offscreen image was created for; a different size forces a new image and a redraw.
	 */
	private       Dimension     lastSize;
	private       DrawingController controller;
	private DrawingStyle style;
	/**
	 * Lines per reduce step in static mode: 50000 lines give a factor of 50000/20000 = 2.
	 */
	private int staticReductionThreshold = 20000;
	private int dynamicReductionThreshold = 2000;
	private Component component;
	private ReduceMode       reduceMode    = ReduceMode.NO_REDUCE;
	private boolean reduceEnabled=false;
	/**
	 * Only the full-draw path updates this count, and the dynamic reduce factor is computed from
	 * it.
	 */
	private int     drawnCount;        // the number of displayed entities
	/**
	 * -1 until the first render, then the duration in milliseconds.
	 */
	private long    lastRenderTime ;

	// CONSTRUCTION
	@SuppressWarnings({"OverridableMethodCallInConstructor"})
	public DrawingPanel(DrawingStyle style)
	{
		new LinkedList();
		// createComponent runs here, before subclass field initializers, so an override must not
		// rely on subclass fields.
		component = createComponent();
		lastRenderTime = -1;
		new RenderingHints(RENDERING_HINTS);

		this.style = style;

		// Field initializers have already run, so with the default dynamic threshold of 2000 a new
		// panel starts in dynamic mode; static mode is chosen only when the dynamic threshold is
		// not positive.
		if (dynamicReductionThreshold > 0)
		{
			reduceMode = ReduceMode.DYNAMICALLY_REDUCED;
		}
		else
		{
			if (staticReductionThreshold > 0)
			{
				reduceMode = ReduceMode.STATICALLY_REDUCED;
			}
			else
			{
				reduceMode = ReduceMode.NO_REDUCE;
			}
		}
	}

	// INTERFACE
	public final void clearAll()
	{
		// Does nothing when already empty, so no notification or repaint is triggered.
		if (!entities.isEmpty())
		{
			entities.clear();
			accumulatedBounds = null;
			lineCount = 0;
			if (controller!=null) controller.notifyChanged();
			invalidateView();
			updateDisplay();
		}
	}

	public void load(FlatStyleSource top)
	{
		// Replaces any current content; a null source leaves the panel empty.
		clearAll();
		if (top != null) {
			addEntity(new EntityWrapper(top, style));
		}
	}

	protected final void addEntity(Drawable entity)
	{
		if (accumulatedBounds == null)
			accumulatedBounds = new BoundingBox();
		// The bounds and the count only grow: two entities with 1200 and 800 lines give lineCount
		// 2000 and a box covering both extents.
		accumulatedBounds.addCurve(entity.getExtents());
		lineCount+=entity.getEntityCount();
		entities.add(entity);
		Debug.trace("nrLines = "+lineCount);
		if (controller!=null) controller.notifyChanged();
		invalidateView();
		updateDisplay();
	}

	public final void setController(DrawingController controller)
	{
		this.controller = controller;
	}

	/**
	 * Returns the image to blit, or null when nothing should be blitted: with no entities the
	 * background and the optional grid are painted straight into g, with a non-positive size a
	 * repaint is requested instead, and with no controller there is no transform to draw with.
	 */
	protected final Image renderImage(Graphics g, Dimension size, boolean showCoords, boolean showPages)
	{
		if (hasEntities()) {
			if ((size.width<=0) || (size.height<=0)) {
				component.invalidate();
				component.repaint();
				return null;
			}
			// A size change recreates the image and tells the controller the new view size before
			// the transform is read below.
			if ((controller != null) && !size.equals(lastSize))
			{
				offscreenImage = component.createImage(size.width, size.height);
				controller.setViewSize(size);
				changed = true;
				lastSize = size;
			}
			Debug.trace("isChanged="+changed);
			if (changed)
			{
				// Cleared before drawing, so an invalidateView during the draw triggers another
				// redraw.
				changed = false;
				Transform trafo;
				if (controller != null) {
					Graphics2D g2;
					g2 = (Graphics2D) offscreenImage.getGraphics();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
					trafo = controller.getTransform();
					Debug.standard("trafo=%0\nsize=%1", trafo, size);
					// initialize background of image
					g2.setClip(new Rectangle(0,0,size.width,size.height));
					g2.setColor(style.getBackground());
					g2.fillRect(0, 0, size.width, size.height);
					// draw drawing data
					long timeRender = System.currentTimeMillis();
					// Entities and grid draw on separate copies, so any clip or transform they set
					// does not leak into g2.
					Graphics2D gd = (Graphics2D)g2.create();
					drawEntities(style, gd, trafo, null);
					gd.dispose();
					if (showCoords)
					{
						Graphics2D gc = (Graphics2D)g2.create();
						paintGrid(gc, size, false);
						gc.dispose();
					}
					// Covers entity and grid drawing but not the background fill; the style
					// receives the result.
					lastRenderTime = (System.currentTimeMillis()-timeRender);
					style.setRenderTime(lastRenderTime);
					g2.dispose();
				}
				else
				{
					Debug.warning("controller == null!");
					return null;
				}
			}
			return offscreenImage;
		}
		else
		{
			g.setColor(style.getBackground());
			g.fillRect(0, 0, size.width, size.height);
			if (showCoords)
			{
				Graphics gc = g.create();
				paintGrid(gc, size, false);
				gc.dispose();
			}
		}
		return null;
	}

	public final void refreshImage() {
		// Nothing happens before the first render; otherwise the image is copied at lastSize into
		// a new image and stored.
		if (offscreenImage != null) {
			Image newImage = component.createImage(lastSize.width, lastSize.height);
			Graphics g = newImage.getGraphics();
			g.drawImage(offscreenImage, 0, 0, null);
			g.dispose();
			Config.store(newImage);
		}
	}

	/**
	 * Draws directly into the caller's graphics, bypassing the cached image and the changed flag.
	 */
	public final void paint(final ColorStyleBase style, final Graphics2D g, final Transform trafo)
	{
		drawEntities(style, g, trafo, null);
	}

	protected final long getLastRenderTime()
	{
		return lastRenderTime;
	}

	public final void invalidateView()
	{
		changed = true;
		refresh();
	}

	public final Bounds getDrawingData()
	{
		return entities.isEmpty() ? null : accumulatedBounds;
	}

	/**
	 * Unlike getDrawingData, this recomputes the bounds from every entity under a transform for
	 * the given zoom instead of reusing the accumulated bounds.
	 */
	public final Bounds buildDataForZoom(double zoom)
	{
		BoundingBox bb;

		if (entities.isEmpty()) {
			bb = null;
		} else {
			Transform trafo = GeometryFactory.forZoom(zoom);
			bb = new BoundingBox();
			for (Iterator it = entities.iterator(); it.hasNext();) {
				Drawable entity = ((Drawable)it.next());

				entity.collectBounds(bb, trafo, style);
			}
		}
		return toExtents(bb);
	}

	public final ExportJob createExport(Rectangle2D world, boolean includeBorders)
	{
		if (!hasEntities())
			return null;
		// Layers are appended without removing duplicates, so a layer shared by two entities
		// appears twice.
		Collection neededLayers = new ArrayList(1024);

		for (Iterator it = entities.iterator(); it.hasNext();) {
			Drawable entity = (Drawable)it.next();

			DxfLAYER[] layers = entity.getLayers();
			neededLayers.addAll(CollectionUtils.listOf(layers));
		}
		LayerSelection myStyle = new LayerSelection(style, includeBorders, (DxfLAYER[]) neededLayers.toArray(new DxfLAYER[neededLayers.size()]));
		// The controller provides the transform for the world rectangle and its own entity
		// collection for the job.
		return new ExportJob(myStyle, controller.getTransformForRect(world), entities, controller.getEntities(), world);
	}

	public final ExportJob createExportZoomed(Rectangle2D world, double zoom, boolean includeBorders)
	{
		if (!hasEntities())
			return null;
		// Same layer gathering as createExport; only the transform also takes the zoom.
		Collection neededLayers = new ArrayList(1024);

		for (Iterator it = entities.iterator(); it.hasNext();) {
			Drawable entity = (Drawable)it.next();

			DxfLAYER[] layers = entity.getLayers();
			neededLayers.addAll(CollectionUtils.listOf(layers));
		}
		LayerSelection myStyle = new LayerSelection(style, includeBorders, (DxfLAYER[]) neededLayers.toArray(new DxfLAYER[neededLayers.size()]));
		return new ExportJob(myStyle, controller.getTransformForRectZoom(world, zoom), entities, controller.getEntities(), world);
	}

	/**
	 * Sets the reduce mode for drawing.
	 *
	 * @param reduceMode the new reduce mode
	 */
	public final void setReduceMode(ReduceMode reduceMode)
	{
		// The view is invalidated only when reduction is enabled, because otherwise the mode has
		// no effect on drawing.
		switch (reduceMode)
		{
			case NO_REDUCE:
			case STATICALLY_REDUCED:
			case DYNAMICALLY_REDUCED:
				if (reduceMode != this.reduceMode) {
					this.reduceMode = reduceMode;
					if (reduceEnabled) {
						invalidateView();
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Wrong argument: mode=" + reduceMode);
		}
	}

	public ReduceMode getReduceMode() {
		return reduceMode;
	}

	/**
	 * Enables or disables reduced drawing.
	 *
	 * @param enabled the status to set
	 */
	public final void setReduceEnabled(boolean enabled)
	{
		// Every actual toggle forces a redraw; setting the current value again does nothing.
		if (enabled != reduceEnabled)
		{
			reduceEnabled = enabled;
			invalidateView();
		}
	}

	public final Component getComponent()
	{
		return component;
	}

	public final void refresh()
	{
		component.repaint();
	}

	public final Dimension getComponentSize()
	{
		return component.getSize();
	}

	public final boolean hasEntities()
	{
		return !entities.isEmpty();
	}

	/**
	 * Draw entities onto a given graphics object.
	 *
	 * @param colorScheme
	 *               The style
	 * @param g      The Graphics2D
	 * @param trafo  The transform
	 * @param p      A progress listener
	 */
	private void drawEntities(final ColorStyleBase colorScheme, final Graphics2D g, Transform trafo, ProgressListener p)
	{
		// Full drawing is used when reduction is disabled or the active mode has no positive
		// threshold; for example, enabled with DYNAMICALLY_REDUCED and threshold 2000 takes the
		// reduced branch.
		if (!reduceEnabled || !((staticReductionThreshold > 0) && (reduceMode == ReduceMode.STATICALLY_REDUCED)) && !((dynamicReductionThreshold > 0) && (reduceMode == ReduceMode.DYNAMICALLY_REDUCED))) {
			Cursor oldCursor = component.getCursor();

			// The wait cursor is restored in finally, even when an entity's draw throws.
			component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				drawnCount = 0;
				for (Iterator it = entities.iterator(); it.hasNext();) {
					Drawable entity = (Drawable)it.next();
					drawnCount+=entity.draw(colorScheme, g, trafo, isFullQuality(), null);
				}
			} finally {
				component.setCursor(oldCursor);
			}
		} else {
			// INDIVIDUALLY REDUCE EACH ENTITY
			int reduceFactor;	// reduce factor
			int reduceCount;
			boolean dynamic = reduceMode == ReduceMode.DYNAMICALLY_REDUCED;

			if (dynamic)
			{
				reduceCount = dynamicReductionThreshold;
				// Taken from the previous full draw: 9000 drawn items give 9000/2000+1 = 5, and
				// the +1 keeps the factor at least 1.
				reduceFactor = (drawnCount/reduceCount)+1;
			}
			else
			{
				reduceCount = staticReductionThreshold;
				// Integer division: 50000 lines give 2, and fewer than 20000 lines give 0.
				reduceFactor = lineCount/reduceCount;
			}
			for (Iterator it = entities.iterator(); it.hasNext();) {
				Drawable entity = (Drawable)it.next();
				// The returned count is ignored here, so drawnCount keeps the result of the last
				// full draw.
				entity.drawReduced(colorScheme, g, trafo, reduceFactor, dynamic);
			}
		}
		// Overlay graphics are painted after the entities, so they appear on top.
		controller.paintTo(g, trafo);
	}

	/**
	 * Export entities to a given Painter.
	 *
	 * @param dm    The style
	 * @param et    The export target
	 * @param trafo The transform
	 * @param p     A progress listener
	 */
	private void exportEntities(final ColorStyleBase dm, final Painter et, Transform trafo, ProgressListener p)
	{
		for (Iterator it = entities.iterator(); it.hasNext();) {
			((Drawable)it.next()).exportTo(dm, et, trafo, p);
		}
		// The controller's overlay is exported after the entities, in the same order as on screen.
		controller.exportTo(et, trafo);
	}

	public final Transform2 getRenderType()
	{
		return Transform2.IDENTITY;
	}

	/**
	 * Returns the colorScheme.
	 *
	 * @return the current colorScheme
	 */
	public final ColorStyleBase getColorScheme()
	{
		return style;
	}

	/**
	 * Collects all entities that are selectable.
	 *
	 * @return the selectable entities
	 */
	public final Collection collectSelectable()
	{
		List handles = new LinkedList();
		for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
			Drawable entity = ((Drawable)iterator.next());
			// Entities that are not selectable add nothing to the result.
			if (entity.isSelectable())
			{
				entity.collectInto(handles);
			}
		}
		return handles;
	}

	public final boolean exportPage(Painter et, double w, double h, boolean withBorders, int pageCode, ProgressListener pl)
	{
		if (!hasEntities())
			return false;
		// A non-positive page width or height is rejected before any painting happens.
		if ((w<=0) || (h<=0))
			return false;
		Rectangle2D.Double pageRect = new Rectangle2D.Double(0, 0, w, h);
		// The transform maps the drawing onto a page rectangle that starts at the origin.
		TransformWrapper trafo = new TransformWrapper(controller.getTransformForRect(pageRect));

		Collection neededLayers = new ArrayList(1024);

		for (Iterator it = entities.iterator(); it.hasNext();) {
			Drawable entity = (Drawable)it.next();

			DxfLAYER[] layers = entity.getLayers();
			neededLayers.addAll(CollectionUtils.listOf(layers));
		}
		LayerSelection localStyle = new LayerSelection(style, withBorders, (DxfLAYER[]) neededLayers.toArray(new DxfLAYER[neededLayers.size()]));

		// The page outline is painted first, so the entities are drawn over it.
		et.paintShape(pageRect, localStyle.getExtents(), true);
		exportEntities(localStyle, et, trafo, pl);
		return true;
	}

	/**
	 * Find all Entities inside a given rectangle.
	 *
	 * @param world Rectangle
	 * @return found entities
	 */
	public final LayerNode[] findEntitiesIn(Rectangle2D world)
	{
		Collection result = new LinkedList();
		// A single transform, taken once, is used for every entity.
		Transform trafo = controller.getTransform();

		for (Iterator it = entities.iterator(); it.hasNext();) {
			LayerNode entityHit = ((Drawable)it.next()).findEntity(world, style, trafo);
			// Entities with no hit add nothing, so the returned array may be empty; hits follow
			// the entity order.
			if (entityHit != null)
				result .add(entityHit);
		}
		return (LayerNode[]) result.toArray(new LayerNode[result.size()]);
	}

	/**
	 * Collects all entities and writes them into a given collection.
	 * @param into The collection to write to.
	 */
	public final void collectEntities(Collection into)
	{
		for (Iterator it = entities.iterator(); it.hasNext();) {
			((Drawable)it.next()).collectEntitiesInto(into);
		}
	}

}
