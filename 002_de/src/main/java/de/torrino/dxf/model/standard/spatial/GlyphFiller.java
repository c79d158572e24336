/*
 * Glyph visitor that hands each visited glyph run, as start offset and length, to the glyph's
 * drawOutline with the StateStack and color fixed at construction.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

final class GlyphFiller implements GlyphVisitor
{
	private final StateStack target;
	private final Color color;

	GlyphFiller(StateStack target, Color color)
	{
		this.target = target;
		this.color = color;
	}

	@Override
	public final void visitGlyph(TextEntity glyph, int start, int len)
	{
		glyph.drawOutline(this.target, this.color, start, len);
	}
}
