/*
 * Maps each glyph run of a label to the span of the label string it covers. It then walks the runs
 * that overlap a requested range. Runs are searched for in order, each starting where the previous
 * match ended. visit skips the runs that end before the range and hands each overlap to a visitor
 * as an offset and length relative to the run.
 */
package de.torrino.dxf.model.standard.flat;

import unnamed.TextRange;
import unnamed.LocatedText;

/**
 * A simple layout for strings.
 */
final class TextLayout {
	final TextRange[] glyphRanges;
	FlatLabel text;
	TextLayout(final FlatLabel text) {
		this.text = text;
		this.glyphRanges = new TextRange[text.getCount()];
		int startIndex = 0;
		for(int i = 0, n = text.getCount(); i < n; i++) {
			final FlatText glyphs = text.getRun(i);
			final String glyphText = glyphs.getText();
			// Searching from the end of the last match maps repeated text to successive
			// occurrences.
			final int indexOf = text.text.indexOf(glyphText, startIndex);
			if(indexOf < 0) {
				// startIndex is not advanced, so the next run is searched from the same place.
				glyphRanges[i] = LocatedText.NONE;
			} else {
				glyphRanges[i] = new TextRange(indexOf, glyphText.length());
				startIndex = glyphRanges[i].getEnd();
			}
		}
	}

	void visit(final TextRange area, final GlyphVisitor v) {
		int n = 0;
		// wind up...
		while(n < glyphRanges.length && area.getStart() > glyphRanges[n].getEnd()) {
			n++;
			if(n >= glyphRanges.length) {
				return;
			}
		}
		while(n < glyphRanges.length && glyphRanges[n].getStart() < area.getEnd()) {
			final TextRange intersection = area.intersect(glyphRanges[n]);
			if(intersection.isNonEmpty()) {
				v.visit(text.getRun(n), intersection.getStart() - glyphRanges[n].getStart(), intersection.getLength());
				// Continuing the example, run 1 is visited with offset 0 and length 2. Its
				// intersection ends at 5, the end of the range, so the walk stops.
				if(intersection.getEnd() == area.getEnd()) {
					break;
				}
			}
			n++;
		}
	}
}
