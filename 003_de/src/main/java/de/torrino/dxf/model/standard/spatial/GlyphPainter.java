/*
 * Visitor that paints each visited glyph's character run as a path onto a TransformingVisitor in
 * one color; StringText.paintOutline passes it to GlyphRunMapper.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

final class GlyphPainter implements GlyphVisitor {
	private final TransformingVisitor target;
  private final Color color;

	GlyphPainter(final TransformingVisitor target, Color color) {
		this.target = target;
    this.color = color;
  }

	@Override
	public void visit(final TextEntity glyph, final int offset, final int length) {
		glyph.drawPath(target, color, offset, length);
	}
}
