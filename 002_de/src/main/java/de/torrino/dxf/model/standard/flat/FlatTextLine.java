/*
 * A named composite group whose derived entities are cached in the FlatContext. deriveEntity and
 * deriveEntityScaled only forward to the context. On a cache miss the context calls resolveDirect
 * or resolveDirectWithin, which run the inherited CompositeGroup derivation. This round trip lets
 * nested parts share one context. The name returned by trimChildren is the part of the cache key
 * that identifies the group.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import unnamed.PropertyResolver;
import unnamed.Transform;

/**
 * A named composite group whose derived entities are cached in a {@link FlatContext}.
 */
public final class FlatTextLine extends CompositeGroup {

	private final String name;

	/**
	 * Creates a named part.
	 * @param name the part's name
	 * @param transform the transform used to place this part
	 */
	public FlatTextLine(final String name, final Transform transform, final int capacity) {
		super(transform, capacity);
		this.name = name;
	}

	/**
	 * Returns only the stored name, which FlatContext uses as the first part of its cache key.
	 */
	public final String trimChildren() {
		return name;
	}

	@Override
	public final FlatEntity deriveEntity(final Transform parent, final DxfLAYER basicLayer,
			final LineType basicLinetype, final FlatContext flatContext) {
		// A cache hit returns the earlier result even if the children changed since then.
		return flatContext.resolve(this, basicLayer, basicLinetype, parent);
	}

	@Override
	public final FlatEntity deriveEntityScaled(final Transform parent, final DxfLAYER basicLayer,
			final LineType basicLinetype, final FlatContext flatContext, final double unitSize) {
		return flatContext.resolveWithin(this, basicLayer, basicLinetype, parent, unitSize);
	}

	/**
	 * Returns the layer handed in unchanged, so children inherit the caller's layer.
	 */
	@Override
	public final DxfLAYER getLayer(final DxfLAYER basicLayer) {
		return basicLayer;
	}

	public final FlatEntity resolveDirect(
			final Transform parent,
			final DxfLAYER basicLayer, final LineType basicLinetype,
			final FlatContext flatContext) {
		// Skips the cache. Call it only from FlatContext, or the result is never stored.
		return super.deriveEntity(parent, basicLayer, basicLinetype, flatContext);
	}

	public final FlatEntity resolveDirectWithin(
			final Transform parent, final DxfLAYER basicLayer,
			final LineType basicLinetype, final FlatContext flatContext, final double unitSize) {
		return super.deriveEntityScaled(parent, basicLayer, basicLinetype, flatContext, unitSize);
	}

	@Override
	protected final CompositeGroup copyPrefix(final int length) {
		// The copy is sized for all current children, even though only length of them are added.
		final int capacity = getCount();
		final CompositeGroup copyChildren = new FlatTextLine(name, getTransform(), capacity);
		if(length > 0) {
			for(int i = 0; i < length; i++) {
				copyChildren.addEntity(getChild(i));
			}
		}
		// Properties are copied after the children, onto the copy with the same name and
		// transform.
		copyChildren.copyPropertiesFrom((PropertyResolver) this);
		return copyChildren;
	}
}
