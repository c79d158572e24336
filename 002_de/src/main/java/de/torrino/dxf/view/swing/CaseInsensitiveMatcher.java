/*
 * Matches a pattern in a text regardless of case by lowercasing both strings before delegating to
 * TextRange.find.
 */
package de.torrino.dxf.view.swing;

import unnamed.TextRange;

final class CaseInsensitiveMatcher implements TextSearcher {
  /**
   * Default constructor.
   */
  CaseInsensitiveMatcher() {
  }

  /**
   * @see de.torrino.dxf.view.swing.TextSearcher#findFrom(java.lang.String, java.lang.String, int)
   */
  public final TextRange findFrom(String text, String pattern, int fromIndex)
  {
    // Both sides are lowercased so that a mixed-case pattern still matches.
    text = text.toLowerCase();
    pattern = pattern.toLowerCase();
    return TextRange.find(text, pattern, fromIndex);
  }
}
