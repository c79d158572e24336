/*
 * Wraps one font character shape for either horizontal or vertical layout and passes its outline
 * on for drawing, path iteration and polygon extraction. The orientation flag chosen at
 * construction selects which variant of the shape every method reads.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

import unnamed.Vector2;
import unnamed.Point33;
import unnamed.Shape2;

public final class CharGlyph {
	private final CharShape  shape;
	private final boolean    vertical;
	private final boolean    hasPaths;

	public CharGlyph(CharShape shape, boolean vertical) {
		this.shape = shape;
		this.vertical = vertical;
		// Computed once here, so draw can skip glyphs with no contours without asking the shape
		// again.
		hasPaths = shape.getContourCount(vertical) > 0;
	}
	
	public final void draw(StateStack state, Color overrideColor, double lineWidth) {
		if (hasPaths) state.drawShape(new Shape2(shape.getOutline(vertical), shape.isComposite()), overrideColor, lineWidth);
	}

	public final Vector2 getBounds() {
		return shape.getAdvance(vertical);
	}

	/**
	 * Lifts each 2D float point into a Point33 with z fixed at 0; a shape with no polygons yields
	 * null rather than an empty array.
	 */
	final Point33[][] getOutlines() {
		float[][][] outlines = shape.getPolygons(vertical);
		if (outlines.length > 0) {
			Point33[][] result = new Point33[outlines.length][];
			for (int i = 0; i < outlines.length; i++) {
				result[i] = new Point33[outlines[i].length];
				for (int j = 0; j < outlines[i].length; j++) {
					result[i][j] = new Point33(outlines[i][j][0], outlines[i][j][1], 0.0);
				}
			}
			return result;
		} else {
			return null;
		}
	}
	
	final int getAdvance() {
		return shape.getContourCount(vertical);
	}
	
	public final PathIterator getPathIterator(double x, double y) {
		return shape.getOutline(vertical).getPathIterator(AffineTransform.getTranslateInstance(x, y));
	}
	
	public final boolean isEmpty() {
		return this.shape.isComposite();
	}
}
