package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeDefinition;
import de.torrino.dxf.file.Polyline;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AffineTransform2;
import unnamed.CurveSink;
import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.Transform;

/**
 * Caches one drawer per line type and transform.
 */
final class FlatStyleCache extends FlatEntity
{
	/**
	 * Keys are StyleKey instances plus a null key. The constructor stores one drawer under both,
	 * so that drawer appears twice in values().
	 */
	private final Map cache = new HashMap();
	private final Polyline document;
	private Transform transform = Transform.IDENTITY;
	private final LineType styleOverride;
	private final double scaleFactor;
	private final boolean clipped;

	public FlatStyleCache(final Polyline document, LineType styleOverride, double scale, boolean clipped)
	{
		this.document = document;
		this.scaleFactor = scale;
		this.clipped = clipped;
		this.styleOverride = styleOverride;

		// Contours are built before hasCurves is asked, so the drawer kind follows the freshly
		// built contours.
		document.buildContours(null, LineTypeDefinition.MAX_REPETITIONS);
		FlatEntity drawer;
		if (document.hasCurves()) {
			if (FlatEntityFactory.WIDE_LINE_FILL) {
				drawer = new MirroredStripFlat(document);
			} else {
				drawer = new TwoSidedStripFlat(document);
			}
		} else {
			drawer = new PolylineFlat(document);
		}
		// A null line type gives the name CONTINUOUS and no transform, so drawerFor(null, null)
		// finds this drawer unless a style override is set.
		cache.put(new StyleKey(null, null), drawer);
		cache.put(null, drawer);
	}

	@Override
	public final void applyTransform(Transform other)
	{
		// Drawers created later in drawerFor get the accumulated total at creation. The cached ones
		// get the new transform now; the first drawer sits under two keys, so the null key is
		// skipped.
		transform = other.concatenate(transform);
		for (Iterator it = cache.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			if (entry.getKey() != null) {
				((FlatEntity)entry.getValue()).applyTransform(other);
			}
		}
	}

	private FlatEntity drawerFor(LineType lineType, Transform matrix)
	{
		// A non-null override replaces every requested line type, null included.
		if (styleOverride != null) lineType = styleOverride;
		StyleKey key = new StyleKey(lineType, matrix);
		FlatEntity drawer = (FlatEntity)cache.get(key);
		if (drawer == null) {
			AffineTransform2 contourTransform = new AffineTransform2(matrix);
			// Each cache miss rebuilds the shared document's contours with the line type scaled by
			// scaleFactor. The drawer must be created right after, because it reads the document's
			// current state.
			document.buildContoursWithOffset(LineType.scaled(lineType, scaleFactor), contourTransform, LineTypeDefinition.MAX_REPETITIONS, clipped);
			if (document.hasCurves()) {
				if (FlatEntityFactory.WIDE_LINE_FILL) {
					drawer = new MirroredStripFlat(document);
				} else {
					drawer = new TwoSidedStripFlat(document);
				}
			} else {
				drawer = new PolylineFlat(document);
			}
			// Parent and accumulated transform are set once, when the drawer enters the cache.
			drawer.copyFrom(this);
			drawer.applyTransform(transform);
			cache.put(key, drawer);
		}
		return drawer;
	}

	@Override
	public final void draw(StyleContext2 context, FlatPainter painter, Transform matrix, LayerStyle style)
	{
		FlatEntity drawer = drawerFor(null, null);
		drawer.draw(context, painter, matrix, style);
	}

	@Override
	public final void drawRange(StyleContext2 context, FlatPainter painter, Transform matrix, LayerStyle style, int level, int size)
	{
		DxfLAYER layer = style.resolveLayer(this);

		if (resolveVisibility(context.getFilter(), context, layer).isVisible()) {
			// Only level 0 draws; other levels draw nothing.
			if (level == 0) {
				FlatEntity drawer = drawerFor(null, null);
				drawer.draw(context, painter, matrix, style);
			}
		}
	}

	/**
	 * Delegates counting to the drawer for the continuous line type.
	 *
	 * @param context
	 * @param sink
	 * @param matrix
	 * @param layer
	 * @param count Denotes if the object is called for counting (or bounding box)
	 *
	 * @return the number of objects
	 */
	@Override
	public final int emitPoints(StyleContext2 context, CurveSink sink, Transform matrix, DxfLAYER layer, boolean count)
	{
		// Counting always uses the continuous line type without a transform.
		FlatEntity drawer = drawerFor(LineType.CONTINUOUS, null);
		return drawer.emitPoints(context, sink, matrix, layer, count);
	}

	@Override
	public final void setLayer(DxfLAYER layer)
	{
		super.setLayer(layer);
		// The drawer stored under both keys receives the layer twice.
		for (Iterator it = cache.values().iterator(); it.hasNext();) {
			FlatEntity drawer = (FlatEntity)it.next();
			drawer.setLayer(layer);
		}
	}

	@Override
	public final void setColor(Color2 color)
	{
		super.setColor(color);
		for (Iterator it = cache.values().iterator(); it.hasNext();) {
			FlatEntity drawer = (FlatEntity)it.next();
			drawer.setColor(color);
		}
	}

	/**
	 * Returns the cached drawer for the given line type and transform.
	 *
	 * @param matrix initial transform
	 * @param layer
	 * @param lineType
	 * @param textStyle
	 *
	 * @return the drawer
	 */
	@Override
	public final FlatVisitable filter(Transform matrix, DxfLAYER layer, LineType lineType, EntityCache textStyle)
	{
		return drawerFor(lineType, matrix);
	}
}
