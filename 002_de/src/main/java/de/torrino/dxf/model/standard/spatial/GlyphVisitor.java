/*
 * Callback that receives one glyph plus a start offset and length within that glyph's text.
 */
package de.torrino.dxf.model.standard.spatial;

interface GlyphVisitor
{
	void visitGlyph(TextEntity glyph, int start, int len);
}
