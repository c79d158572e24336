/*
 * Case-sensitive search that passes text, pattern and start index unchanged to TextRange.find.
 */
package de.torrino.dxf.view.swing;

import unnamed.TextRange;

final class PlainMatcher implements TextSearcher
{
  /**
   * {@inheritDoc}
   */
  public final TextRange findFrom(String text, String pattern, int fromIndex)
  {
    return TextRange.find(text, pattern, fromIndex);
  }
}
