/*
 * Adapts GlyphVisitor so that each visited glyph run draws its outline onto one Painter, using the
 * transform and color fixed at construction; StringText.drawOutline hands it to
 * GlyphRunMapper.visitRanges.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Painter;
import unnamed.Transform2;

final class GlyphOutlineDrawer implements GlyphVisitor {
	private Painter fontTarget;
	private Transform2 transform;
	private Color color;

	GlyphOutlineDrawer(final Painter fontTarget, final Transform2 transform, final Color color) {
		this.fontTarget = fontTarget;
		this.transform = transform;
		this.color = color;
	}

	@Override
	public void visit(final TextEntity glyph, final int offset, final int length) {
		glyph.drawOutline(fontTarget, transform, color, offset, length);
	}
}
