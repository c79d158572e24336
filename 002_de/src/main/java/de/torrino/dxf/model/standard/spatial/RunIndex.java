/*
 * Maps each glyph of a TextBlock to the span of the block's text it covers, then walks the glyphs
 * overlapping a given text range and passes each overlapping part to a GlyphVisitor. Spans are
 * searched in glyph order, each search starting where the previous match ended.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.NullFiller;
import unnamed.TextRange;

final class RunIndex
{
	final TextRange ranges[];
	TextBlock text;

	RunIndex(TextBlock text)
	{
		this.text = text;
		this.ranges = new TextRange[this.text.getSize()];
		int index = 0;
		final int n = text.getSize();
		for (int i = 0; i < n; ++i)
		{
			final String s = text.getGlyph(i).getText();
			TextRange r = TextRange.find(text.text, s, index);
			// A glyph whose text isn't found gets NullFiller.INSTANCE and leaves the search
			// position unchanged.
			if (r == null)
			{
				this.ranges[i] = NullFiller.INSTANCE;
			}
			else
			{
				this.ranges[i] = r;
				index = r.getEnd();
			}
		}
	}

	void forEachRange(TextRange clipRange, GlyphVisitor other)
	{
		// The first loop skips ranges that end before the clip start; if all do, rangeIndex
		// reaches the length and nothing is visited.
		int rangeIndex = 0;
		// advance to the first range overlapping the clip range
		while (clipRange.getStart() > this.ranges[rangeIndex].getEnd())
		{
			++rangeIndex;
			if (rangeIndex >= this.ranges.length)
				break;
		}
		while (rangeIndex < this.ranges.length && this.ranges[rangeIndex].getStart() < clipRange.getEnd())
		{
			TextRange overlap = clipRange.intersect(this.ranges[rangeIndex]);
			if (overlap.isOverlapping())
			{
				int rangeStart = this.ranges[rangeIndex].getStart();
				TextEntity glyph = this.text.getGlyph(rangeIndex);
				// The visitor gets the overlap's offset from the glyph's range start and a length
				// capped at the glyph's text length.
				other.visitGlyph(
						glyph,
						overlap.getStart() - rangeStart,
						Math.min(glyph.getText().length(), overlap.getLength()));
				if (overlap.getEnd() == clipRange.getEnd())
					// don't iterate further, if the overlap ends at the same coordinate as the clip range
					return;
			}
			++rangeIndex;
		}
	}
}
