/*
 * Builds a hash-map key from a line type's name plus, for non-continuous line types, a copy of the
 * transform as an AffineMatrix2D; the hash is computed once here and checked first in equals
 * before the name and transform.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;

import unnamed.Transform;
import unnamed.AffineMatrix2D;

/**
 * Cache key made of the line type name and, for non-continuous line types, the transform.
 */
final class StyleKey
{
	private final String styleName;
	private final Transform transformKey;
	private final int hash;


	public StyleKey(LineType style, Transform transform)
	{
		this.styleName = style == null ? "CONTINUOUS" : style.getName();
		// A null style yields the name "CONTINUOUS" and no transform, so such keys match
		// regardless of the matrix passed in.
		this.transformKey = style == null || style.isContinuous() ? null : (new AffineMatrix2D(transform));
		int hash = styleName.hashCode();
		if (transformKey != null) hash = hash * 29 + transformKey.hashCode();
		this.hash = hash;
	}


	@Override
	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof StyleKey)) return false;

		final StyleKey sk = (StyleKey)o;
		if (hash != sk.hash) return false;
		if (!styleName.equals(sk.styleName)) return false;
		if (transformKey != null ? !transformKey.equals(sk.transformKey) : sk.transformKey != null) return false;
		return true;
	}

	@Override
	public final int hashCode()
	{
		return hash;
	}
}
