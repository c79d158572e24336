/*
 * Holds one text string with its glyph children and lazily builds a TextRunLayout that maps
 * character ranges to those children. getTextShape and drawText both pass a TextRange through that
 * layout: the first collects outlines into one shape, the second paints them.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Shape;
import java.util.Collection;

import unnamed.Painter;
import unnamed.TextRange;
import unnamed.Transform;

public final class TextFlat extends FlatGroup {

  final String text;

  /** layout description */
  private TextRunLayout layout;

  public TextFlat(String contents)
  {
    super(contents.length());
    this.text = contents;
  }

  @Override
  public final void addChild(FlatVisitable c)
  {
    // Only FlatText children are accepted, because childAt casts to that type.
    Debug.assertTrue(c instanceof FlatText);
    super.addChild(c);
  }

  public final FlatText childAt(int index) {
    return (FlatText)getChild(index);
  }

  @Override
  protected final FlatGroup copyUpTo(int nCopy)
  {
    // The copy starts without a layout and builds its own on first use.
    TextFlat result = new TextFlat(this.text);
    for(int i = 0; i < nCopy; i++) {
      result.addChild(getChild(i));
    }
    return result;
  }

  public final String getText()
  {
    return text;
  }

  @Override
  public final void collect(Transform transform, Collection drawers)
  {
    drawers.add(new ShapeDrawer(transform, this));
  }

  public final Shape getTextShape(TextRange range)
  {
    if(layout == null) {
      // The layout is built once and kept, so children added after the first call are not covered
      // by it.
      layout = new TextRunLayout(this);
    }
    ShapeCollector result = new ShapeCollector();
    layout.visitRange(range, result);
    return result.result;
  }

  public final void drawText(Painter pntr,
                         Transform transform,
                         TextRange range,
                         Color color)
  {
    if(layout == null) {
      layout = new TextRunLayout(this);
    }
    layout.visitRange(range, new DrawingGlyphVisitor(pntr, transform, color));
  }

}
