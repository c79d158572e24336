package de.torrino.dxf.view.swing;

import unnamed.SearchBase;
import unnamed.TextRange;

/**
 * Container for a search result base and offset.
 */
public final class ResultPair {

  private final SearchBase base;
  private final TextRange offset;

  /**
   * Both references are stored as given, including null.
   */
  ResultPair(SearchBase sb, TextRange so) {
    this.base = sb;
    this.offset = so;
  }

  public final SearchBase getFirst() {
    return base;
  }

  public final TextRange getSecond() {
    return offset;
  }
}
