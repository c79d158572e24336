/*
 * Describes a line type by an array of dash lengths, where a null or empty array makes it
 * continuous, with no dashes, no shapes and a pattern length of zero. The pattern length is summed
 * once in the constructor. resolve maps the special BYBLOCK and BYLAYER names onto a given line
 * type or onto the layer's line type.
 */
package de.torrino.dxf.file;

public class DashedLinetype implements LineTypeDefinition2 {
	private final String  name;
	private final boolean continuous;
	private final double  patternLength;
	private final double[] dashes;

	public DashedLinetype(final String name, final double[] dashes) {
		this(name, name, dashes);
	}

	private DashedLinetype(final String name, final String displayName, final double[] dashes) {
		this.name = name;
		// Both null and an empty array count as continuous, and for a continuous type the dashes
		// field is left null.
		continuous = dashes == null || dashes.length == 0;
		if (continuous) {
			this.dashes = null;
			patternLength = 0.0;
		} else {
			this.dashes = dashes;
			double sum = 0.0;
			final double[] array;
			final int length = (array = dashes).length;
			for (int i = 0; i < length; i++) {
				// The absolute values are summed so that negative entries add their size, for
				// example dashes {0.5, -0.25} give a pattern length of 0.75.
				sum += Math.abs(array[i]);
			}
			patternLength = sum;
		}
	}

	@Override
	public final String getClashName() {
		return name;
	}

	@Override
	public final boolean hasPattern() {
		return !continuous;
	}

	@Override
	public final boolean isByLayer() {
		// A name of BYLAYER in any letter case counts only when the type has no dashes.
		return continuous && "BYLAYER".equalsIgnoreCase(name);
	}

	@Override
	public final double getPatternLength() {
		return patternLength;
	}

	@Override
	public final double[] getDashes() {
		if (continuous) {
			return null;
		}
		assert dashes != null;
		// A copy is returned, so edits to the result leave this line type's dashes unchanged.
		final double[] copy = new double[dashes.length];
		System.arraycopy(dashes, 0, copy, 0, copy.length);
		return copy;
	}

	@Override
	public final LineTypeShape[] getShapes() {
		if (continuous) {
			return null;
		}
		assert dashes != null;
		final LineTypeShape[] shapes = new LineTypeShape[dashes.length];
		for (int i = 0; i < shapes.length; i++) {
			// Each dash becomes one BlankShape carrying that dash's signed length, so there are as
			// many shapes as dashes.
			shapes[i] = new BlankShape(dashes[i]);
		}
		return shapes;
	}

	@Override
	public final LineTypeDefinition2 resolve(final DxfLAYER dxfLAYER, final LineTypeDefinition2 lineTypeDefinition2) {
		// BYBLOCK takes the given line type, BYLAYER the one of the layer
		LineTypeDefinition2 resolved;
		if (continuous && "BYBLOCK".equalsIgnoreCase(name)) {
			resolved = lineTypeDefinition2;
		} else {
			resolved = this;
		}
		// This check runs after the BYBLOCK step, so a BYBLOCK type whose given type is BYLAYER
		// also ends at the layer's style.
		if (resolved.isByLayer()) {
			resolved = dxfLAYER.getLineTypeStyle();
		}
		return resolved;
	}
}
