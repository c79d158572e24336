/*
 * Identifies a TextStyleGroup entry. A non-continuous LineType contributes its name, its pattern
 * length and a transform built from the argument. A null or continuous type gives the name
 * CONTINUOUS, length 0 and no transform. The hash is computed once, cached and checked first in
 * equals.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LineType;

import unnamed.AffineMatrix3D;
import unnamed.Transform2;

final class TextStyleKey
{
	private final String fontName;
	private final double height;
	private final Transform2 transform;
	private final int hash;

	public TextStyleKey(final LineType type, final Transform2 transform)
	{
		if (type != null && !type.isContinuous())
		{
			this.fontName = type.getName();
			this.height = type.getPatternLength();
			this.transform = new AffineMatrix3D(transform);
		}
		else
		{
			this.fontName = "CONTINUOUS";
			this.height = 0;
			this.transform = null;
		}
		int hash = this.fontName.hashCode();
		// Heights 0.0 and -0.0 both hash as 0, matching equals, where they compare equal.
		final long lHeight = this.height != 0 ? Double.doubleToLongBits(this.height) : 0;
		hash = 31 * hash + (int)(lHeight ^ (lHeight >>> 32));
		hash = 31 * hash + (transform != null ? transform.hashCode() : 0);
		this.hash = hash;
	}

	@Override // Object
	public final boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		final TextStyleKey that = (TextStyleKey)obj;

		if (this.hash != that.hash)
			return false;
		if (!this.fontName.equals(that.fontName))
			return false;
		if (this.height != that.height)
			return false;
		//noinspection RedundantIfStatement
		if (this.transform != null ? !this.transform.equals(that.transform) : that.transform != null)
			return false;

		return true;
	}

	@Override	// Object
	public final int hashCode()
	{
		return this.hash;
	}
}
