package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.PolylineBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Spatial node that groups a polyline entity drawn with a custom linetype.
 *
 * <p>Renders the same geometry for every unique {@link LinetypeKey},
 * caching the results so that children are reused.
 */
final class LinetypeGroup extends SpatialBase {

	/** Default (continuous) linetype key. */
	private static final LinetypeKey defaultKey = new LinetypeKey(null, null);

	/** The polyline geometry to draw. */
	private final PolylineBuilder linetype;

	/** Factory used to create child renderers for new linetype keys. */
	private final RendererFactory factory;

	/** Whether high-quality rendering is requested. */
	private final boolean highQuality;

	/** Scale factor for the linetype pattern. */
	private final double scale;

	/** Cache of rendered children keyed by linetype key. */
	private final Map entries = new HashMap();

	/** The offset applied to newly created children. */
	private Vector3 currentTransform;

	/** Accumulated transformation applied to this group. */
	private Transform2 pendingTransform = Transform2.IDENTITY;

	/**
	 * Creates a new LinetypeGroup.
	 *
	 * @param factory     factory for building child renderers
	 * @param linetype    the polyline to render
	 * @param scale       linetype pattern scale
	 * @param hq          high-quality mode
	 */
	public LinetypeGroup(RendererFactory factory, PolylineBuilder linetype,
						 double scale, boolean hq) {
		this.factory = factory;
		this.linetype = linetype;
		this.scale = scale;
		this.highQuality = hq;
		// A null linetype builds the continuous geometry, which is stored under defaultKey.
		linetype.build((LineType) null);
		if (linetype.isCurved()) {
			SpatialNode ch = factory.createCurved(linetype);
			ch.setOwner(this);
			entries.put(defaultKey, ch);
		} else {
			SpatialNode ch = factory.create(linetype);
			ch.setOwner(this);
			entries.put(defaultKey, ch);
		}
	}

	@Override
	public void applyTransform(Transform2 transform) {
		// The transform is accumulated so that children created later in resolveEntry receive
		// every transform applied so far. Existing children are transformed directly.
		pendingTransform = transform.concatenate(pendingTransform);
		for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
			SpatialNode ch = (SpatialNode) it.next();
			ch.applyTransform(transform);
		}
	}

	@Override
	public SpatialNode transformed(double ratio, Vector3 tail) {
		// Maps tail back into untransformed coordinates for children created later, which get the
		// shift before pendingTransform. If the matrix has no inverse, tail is used as is.
		final Transform2 inverse = pendingTransform.invert();
		Vector3 shift = tail;
		if (inverse != null) {
			shift = inverse.transformVector3(tail);
		}
		currentTransform = shift.divide(ratio);
		for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			SpatialNode n = (SpatialNode) entry.getValue();
			// Replacing values during entrySet iteration is not a structural change to the map.
			entry.setValue(n.transformed(ratio, tail));
		}
		return this;
	}

	/** Resolves (or creates) the child renderer for the given layer and linetype style. */
	private SpatialNode resolveEntry(DxfLAYER layer, LineTypeStyle ctype,
									  Transform2 transform) {
		// Empty geometry yields null.
		if (linetype.size() == 0) return null;
		final LineType type = new LineType(resolveStyle(ctype, layer), scale);
		// Lookups with equal linetype, scale and transform reuse the same child.
		final LinetypeKey key = new LinetypeKey(type, transform);
		SpatialNode r = (SpatialNode) entries.get(key);
		if (r == null) {
			// The chains are built in the coordinates that result from the caller's transform
			// applied after all pending transforms.
			Transform2 tf = (transform != null) ? transform.concatenate(pendingTransform)
					: pendingTransform;
			linetype.buildChains(type, tf, highQuality);
			if (linetype.isCurved()) {
				r = factory.createCurved(linetype);
			} else {
				r = factory.create(linetype);
			}
			r.setOwner(this);
			// The order matches existing children: the shift first, then the accumulated
			// transform.
			if (currentTransform != null) {
				r = r.transformed(1.0, currentTransform);
			}
			r.applyTransform(pendingTransform);
			entries.put(key, r);
		}
		return r;
	}

	@Override
	public void draw(ColorStyleBase style, StateStack data, EntityAttributes attributes) {
		resolveEntry(attributes.getLayer(), LineTypeStyle.BY_LAYER, null)
				.draw(style, data, attributes);
	}

	@Override
	public boolean hasContent(ColorStyleBase style, DxfLAYER layer) {
		int mode = style.getVisibilityMode();
		if (!checkVisibility(mode, style, layer)) return false;
		return linetype.size() > 0;
	}

	@Override
	public int extendBounds(ColorStyleBase style, CurveSink builder,
							Transform2 transformation, DxfLAYER layer, boolean checkVisibility) {
		return resolveEntry(layer, LineTypeStyle.BY_LAYER, null)
				.extendBounds(style, builder, transformation, layer, checkVisibility);
	}

	@Override
	public void setLayer(DxfLAYER layer) {
		super.setLayer(layer);
		for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
			((SpatialNode) it.next()).setLayer(layer);
		}
	}

	@Override
	public void setColor(Color2 color) {
		super.setColor(color);
		for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
			((SpatialNode) it.next()).setColor(color);
		}
	}

	@Override
	public void setData(Object o) {
		super.setData(o);
		for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
			((SpatialNode) it.next()).setData(o);
		}
	}

	@Override
	public SpatialNode resolve(Transform2 transform, DxfLAYER layer, LineTypeStyle ltype,
								SpatialCache cache) {
		return resolveEntry(layer, ltype, transform);
	}

	@Override
	protected boolean usesClipping() {
		return true;
	}
}
