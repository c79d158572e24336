/*
 * Merges the outlines of visited glyph ranges into one path.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Shape;

import unnamed.Areas;
import unnamed.LinePath;

/**
 * Implementation of a GlyphVisitor that collects the outline shapes of glyphs.
 */
final class ShapeCollector implements GlyphVisitor {

  ShapeCollector()
  {
  }

  LinePath result = null;

  @Override
  public final void visit(FlatText glyph, int offset, int length)
  {
    Shape text;
    // Ranges without an outline are skipped. The first outline starts the path and the rest are
    // appended unconnected, so result stays null when none is found.
    if((text = glyph.getOutline(offset, length)) != null) {
      if(result == null) {
        result = Areas.newPath(text);
      }
      else {
        result.append(text, false);
      }
    }
  }
}
