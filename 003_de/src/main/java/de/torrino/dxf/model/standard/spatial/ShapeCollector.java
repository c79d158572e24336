/*
 * Collects the outlines of visited glyph runs into one LinePath: the first non-null outline starts
 * the path and later ones are appended with connect false; shape stays null if no glyph returned
 * an outline.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Shape;

import unnamed.Areas;
import unnamed.LinePath;

final class ShapeCollector implements GlyphVisitor {
	/** The resulting outline */
	LinePath shape;

	ShapeCollector() {
		shape = null;
	}

	@Override
	public void visit(final TextEntity glyph, final int offset, final int length) {
		final Shape outl = glyph.getOutline(offset, length);
		if (outl != null) {
			if (shape == null) {
				shape = Areas.newPath(outl);
			} else {
				shape.append(outl, false);
			}
		}
	}
}
