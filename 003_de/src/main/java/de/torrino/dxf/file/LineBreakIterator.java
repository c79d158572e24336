/*
 * Finds line-break positions in a character sequence. setText must run first: it stores one
 * line-break class per character, and until then every query returns DONE or false. A position is
 * a boundary when TextLayout.BREAK_TABLE allows a break between the class before it and the class
 * after it. The navigation methods move the cursor and then scan forward or backward until they
 * reach a boundary.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;

import java.text.BreakIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Zeilenumbruch-Iterator auf Basis der Unicode-Zeilenumbruchklassen und {@link TextLayout#BREAK_TABLE}.
 */
final class LineBreakIterator extends BreakIterator {

  private CharacterIterator text;
  /**
   * Holds one class per character of the text, in order; its size is the highest valid position.
   */
  private List breakTypes;
  /**
   * The cursor sits between characters, from 0 to breakTypes.size().
   */
  private int position = 0;

  LineBreakIterator() {}

  @Override
  public final Object clone() {
    // Object.clone is shallow, so the copy shares the text and the class list with this iterator.
    return (LineBreakIterator) super.clone();
  }


  @Override
  public final int first() {
    if (text == null)
      return DONE;
    else {
      position = 0;
      return advanceToBoundary();
    }
  }


  @Override
  public final int last() {
    if (text == null)
      return DONE;
    else {
      position = breakTypes.size();
      return retreatToBoundary();
    }
  }


  @Override
  public final int next(int n) {
    // With n equal to 0 the cursor stays put and is returned only if it already sits on a
    // boundary.
    if (n == 0)
      return isBoundary(this.position) ? this.position : DONE;
    else {
      int result = DONE;
      // Each step calls next or previous, so the loop stops early once a step returns DONE.
      if (n > 0)
        while (n-- > 0 && (result = next()) != DONE)
          ;  // loop
      else
        while (n++ < 0 && (result = previous()) != DONE)
          ;  // loop

      return result;
    }
  }


  @Override
  public final int next() {
    if (text == null)
      return DONE;
    else {
      // Stepping one past the current position first stops advanceToBoundary from returning the
      // same boundary again.
      if (position < breakTypes.size()) position++;
      return advanceToBoundary();
    }
  }


  @Override
  public final int previous() {
    if (text == null)
      return DONE;
    else {
      if (position > 0) position--;
      return retreatToBoundary();
    }
  }


  @Override
  public final int following(int offset) {
    if (text == null)
      return DONE;
    // The offset may equal the text length, and the result can be the offset itself when it is a
    // boundary.
    if (offset < 0 || offset > breakTypes.size()) throw new IllegalArgumentException("offset is no valid index!");
    this.position = offset;
    return advanceToBoundary();
  }


  @Override
  public final int preceding(int offset) {
    if (text == null)
      return DONE;
    if (offset < 0 || offset > breakTypes.size()) throw new IllegalArgumentException("offset is no valid index!");
    this.position = offset;
    return retreatToBoundary();
  }


  @Override
  public final int current() {
    if (text == null)
      return DONE;
    else
      return position;
  }


  @Override
  public final CharacterIterator getText() {
    return text;
  }


  @Override
  public final void setText(CharacterIterator newText) {
    text = newText;
    breakTypes = new ArrayList(text.getEndIndex() - text.getBeginIndex());
    for (char c = text.first(); c != CharacterIterator.DONE; c = text.next())
      breakTypes.add(isSpecialCase(c) ? Unicode.LineBreakType.XX : Unicode.getLineBreakType(c));
  }


  @Override
  public final boolean isBoundary(int pos) {
    if (text == null)
      return false;
    final int length = breakTypes.size();
    if (pos < 0 || pos > length) return false;
    Unicode.LineBreakType t1 = pos > 0 ? (Unicode.LineBreakType) breakTypes.get(pos - 1) : Unicode.LineBreakType.XX;
    if (t1 == null) t1 = Unicode.LineBreakType.XX;
    Unicode.LineBreakType t2 = pos < length ? (Unicode.LineBreakType) breakTypes.get(pos) : Unicode.LineBreakType.XX;
    if (t2 == null) t2 = Unicode.LineBreakType.XX;
    // For example, if the class before pos is SP, the result is true whatever follows, because
    // TextLayout's initializer sets the whole SP row.
    return TextLayout.BREAK_TABLE[t1.ordinal()][t2.ordinal()];
  }


  private int advanceToBoundary() {
    final int itsEnd = breakTypes.size();
    if (position >= itsEnd)
      return DONE;
    else {
      while (position < itsEnd) {
        if (isBoundary(position))
          return position;
        else
          position++;
      }
      if (isBoundary(position))
        return position;
      else
        return DONE;
    }
  }


  private int retreatToBoundary() {
    if (position <= 0)
      return DONE;
    else {
      while (position > 0) {
        if (isBoundary(position))
          return position;
        else
          position--;
      }
      if (isBoundary(position))
        return position;
      else
        return DONE;
    }
  }


  /**
   * Öffnende Klammern werden wie unbekannte Zeichen behandelt.
   */
  private boolean isSpecialCase(final char ch) {
    // Giving these three characters class XX, whatever class Unicode reports for them, means a
    // break is allowed before them only after an SP or ID character, as BREAK_TABLE's rows show.
    switch (ch) {
      case '(':
        return true;
      case '[':
        return true;
      case '{':
        return true;
      default:
        return false;
    }
  }

} // end of class LineBreakIterator
