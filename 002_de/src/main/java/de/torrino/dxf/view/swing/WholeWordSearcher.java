package de.torrino.dxf.view.swing;

import unnamed.TextRange;

/**
 * A text searcher that finds only full words in a text. It must be single line only.
 */
final class WholeWordSearcher implements TextSearcher {

  /** Base searcher. */
  private final TextSearcher searcher;

  /**
   * Constructor.
   *
   * @param searcher base searcher.
   */
  WholeWordSearcher(TextSearcher searcher) {
    this.searcher = searcher;
  }

  /**
   * Searches for whole word matches only.
   *
   * @param text search text
   * @param pattern text to search for
   * @param start start index
   *
   * @return <code>null</code> if the search pattern was not found as a whole word, or
   *         the match found by the base searcher.
   */
  @Override
  public final TextRange findFrom(String text, String pattern, int start) {
    TextRange sr = searcher.findFrom(text, pattern, start);
    while (sr != null && sr.isFound()) {
      // A hit counts as a whole word when each neighbouring character is a text end or neither a
      // letter nor a digit. For example, "cat" is accepted in "a cat." but not in "concat".
      if ((sr.getStart() == 0 || ! Character.isLetterOrDigit(text.charAt(sr.getStart()-1)))
          && (sr.getEnd() == text.length() || ! Character.isLetterOrDigit(text.charAt(sr.getEnd())))) {
        return sr;
      }
      // The search resumes at the end of the rejected hit, so hits that start inside it are never
      // tried.
      sr = searcher.findFrom(text, pattern, sr.getEnd());
    }
    return null;
  }

}
