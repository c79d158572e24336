/*
 * Paints each visited glyph range by handing it to the glyph's own drawOutline, with the painter,
 * transform and color fixed at construction.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;

import unnamed.Painter;
import unnamed.Transform;

/**
 * Draws the visited glyphs with a painter.
 */
final class DrawingGlyphVisitor implements GlyphVisitor {

  DrawingGlyphVisitor(Painter g, Transform m, Color c)
  {
    this.g = g;
    this.m = m;
    this.c = c;
  }

  private Painter g;
  private Transform m;
  private Color c;

  @Override
  public final void visit(FlatText glyph, int offset, int length)
  {
    glyph.drawOutline(g, m, c, offset, length);
  }

}
