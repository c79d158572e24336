/*
 * Serves as the hash key for caches of linetype renderings. The hash is computed once in the
 * constructor from the name, pattern length and the transform's hash. A null or continuous type
 * becomes the single name "CONTINUOUS" with zero scale and no stored pattern transform.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LineType;

import unnamed.AffineTransform3;
import unnamed.Transform2;

/**
 * Cache key for line-type rendering.
 */
final class LinetypeKey {
	private final String name;
	private final double patternScale;
	private final Transform2 patternTransform;
	private final int hash;

	public LinetypeKey(LineType type, Transform2 transform) {
		if (type == null || type.isContinuous()) {
			name = "CONTINUOUS";
			patternScale = 0.0;
			patternTransform = null;
		} else {
			name = type.getName();
			patternScale = type.getPatternLength();
			patternTransform = new AffineTransform3(transform);
		}
		int nameHash = name.hashCode();
		// Zero scale maps to 0 bits, so 0.0 and -0.0 hash alike, matching the numeric comparison
		// in equals.
		final long bits = (patternScale != 0.0) ? Double.doubleToLongBits(patternScale) : 0L;
		final int scaleHash = (int) (bits ^ (bits >>> 32));
		final int partial = 31 * (31 * nameHash + scaleHash);
		final int transformHash = (transform != null ? transform.hashCode() : 0);
		hash = partial + transformHash;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final LinetypeKey that = (LinetypeKey) o;
		// Comparing the cached hash first rejects most mismatches cheaply. Because the transform's
		// hash is part of it, continuous keys built with transforms that hash differently are also
		// unequal.
		if (hash != that.hash) return false;
		if (!name.equals(that.name)) return false;
		if (patternScale != that.patternScale) return false;
		if (patternTransform != null ? !patternTransform.equals(that.patternTransform) : that.patternTransform != null) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		return hash;
	}
}
