/*
 * Immutable pair of a scale factor and an optional unit shape, where the one-argument constructor
 * leaves the unit null.
 */
package de.torrino.dxf.file;

import unnamed.Shape2;

public final class ScaleSpec {
	private final double scale;
	private final Shape2 unit;

	public ScaleSpec(final double scale) {
		this(scale, null);
	}

	public ScaleSpec(final double scale, final Shape2 unit) {
		this.scale = scale;
		this.unit = unit;
	}

	public final double getScale() {
		return scale;
	}

	public final Shape2 getUnit() {
		return unit;
	}
}
