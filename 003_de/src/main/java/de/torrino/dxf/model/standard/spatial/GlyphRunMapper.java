/*
 * Maps each glyph of a StringText to the character range it covers in the owner's text. For a
 * requested range, it then calls a GlyphVisitor once per overlapping glyph, passing the offset and
 * length inside that glyph.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.LocatedText;
import unnamed.TextRange;

final class GlyphRunMapper {
	final TextRange[] ranges;
	StringText owner;

	GlyphRunMapper(final StringText owner) {
		this.owner = owner;
		this.ranges = new TextRange[owner.getCount()];
		// make a mapping: which characters are in which run
		int inext = 0;
		final int nbc = owner.getCount();
		for (int i = 0; i < nbc; i++) {
			final String text = owner.getGlyph(i).getText();
			// find the range of characters
			final TextRange loc = TextRange.findFuzzy(owner.text, text, inext);
			// A miss stores LocatedText.NONE and keeps inext, so the next glyph searches from the
			// same place; a hit moves the search start to the end of the match.
			if (loc == null) {
				this.ranges[i] = LocatedText.NONE;
			} else {
				this.ranges[i] = loc;
				inext = loc.getEnd();
			}
		}
	}

	void visitRanges(final TextRange range, final GlyphVisitor visitor) {
		int i = 0;
		// Skips glyphs whose ranges end before the requested range starts.
		while (i < this.ranges.length && range.getStart() > this.ranges[i].getEnd()) {
			i++;
			if (i >= this.ranges.length) {
				break;
			}
		}
		for (; i < this.ranges.length && this.ranges[i].getStart() < range.getEnd(); i++) {
			final TextRange ir = range.intersect(this.ranges[i]);
			if (ir.isNonEmpty()) {
				final int oi = this.ranges[i].getStart();
				final TextEntity glyph = this.owner.getGlyph(i);
				// Example: a glyph starting at 4 whose intersection starts at 5 gets offset 1, and
				// the length is capped at the glyph's text length.
				final int off = ir.getStart() - oi;
				final int len = Math.min(glyph.getText().length(), ir.getLength());
				visitor.visit(glyph, off, len);
				if (ir.getEnd() == range.getEnd()) {
					// no more valid stuff to be found
					return;
				}
			}
		}
	}
}
