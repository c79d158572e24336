package de.torrino.dxf.model.standard.spatial;

/**
 * Callback for GlyphRunMapper.visitRanges, called once per glyph whose characters overlap the
 * requested range.
 */
interface GlyphVisitor {
	/**
	 * Visitor.
	 *
	 * @param glyph  visited glyph
	 * @param offset offset into character run
	 * @param length length of character run
	 */
	void visit(TextEntity glyph, int offset, int length);
}
