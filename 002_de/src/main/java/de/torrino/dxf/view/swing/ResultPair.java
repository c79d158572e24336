/*
 * Immutable pair holding a located text and a text range; getFirst returns the text and getSecond
 * the range.
 */
package de.torrino.dxf.view.swing;

import unnamed.LocatedText;
import unnamed.TextRange;

/**
 * Container for a search result base and offset.
 */
public final class ResultPair {

  private final LocatedText base;
  private final TextRange offset;

  ResultPair(LocatedText sb, TextRange so) {
    this.base = sb;
    this.offset = so;
  }

  public final LocatedText getFirst() {
    return base;
  }

  public final TextRange getSecond() {
    return offset;
  }
}
