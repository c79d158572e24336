/*
 * Glyph visitor that merges the outlines of all visited glyph runs into one LinePath; shape stays
 * null when no run yields an outline.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Shape;

import unnamed.ClipState;
import unnamed.LinePath;

final class ShapeCollector implements GlyphVisitor
{
	LinePath shape = null;

	@Override
	public final void visitGlyph(TextEntity glyph, int start, int len)
	{
		Shape glyphOutline = glyph.getOutline(start, len);
		if (glyphOutline != null)
		{
			if (this.shape == null)
			{
				this.shape = ClipState.create(glyphOutline);
			}
			else
				this.shape.add(glyphOutline, false);
		}
	}
}
