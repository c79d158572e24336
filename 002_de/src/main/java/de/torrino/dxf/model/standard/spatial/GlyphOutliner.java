/*
 * Glyph visitor that passes each visited glyph run to the glyph's fillOutline, together with the
 * renderer, transform and color fixed at construction; TextBlock.drawStyled uses it.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Transform2;
import unnamed.Renderer;

final class GlyphOutliner implements GlyphVisitor
{
	private Renderer target;
	private Transform2 transform;
	private Color color;

	GlyphOutliner(Renderer target, Transform2 transform, Color color)
	{
		this.target = target;
		this.transform = transform;
		this.color = color;
	}

	@Override
	public final void visitGlyph(TextEntity glyph, int start, int len)
	{
		glyph.fillOutline(this.target, this.transform, this.color, start, len);
	}
}
