package de.torrino.dxf.view.swing;

import unnamed.TextMatch;

final class PlainMatcher implements TextSearcher
{
  /**
   * {@inheritDoc}
   */
  public final TextMatch findFrom(String text, String pattern, int fromIndex)
  {
    // Case-sensitive search starting at fromIndex.
    return TextMatch.find(text, pattern, fromIndex);
  }
}
