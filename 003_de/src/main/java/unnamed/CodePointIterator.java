package unnamed;

/**
 * utility to iterate over a String code point by code point
 * Use it like that (for a char-oriented producer):
 * <pre>
 *   for (CodePointIterator cp = new CodePointIterator(chars); cp.current() >= 0; cp.next()) {
 *     final int c = cp.current();
 *     ...
 * </pre>
 */
public final class CodePointIterator {
  private final String text;
  private final int length;
  private int index;

  public CodePointIterator(final String s) {
    index = 0;
    text = s;
    // The length is counted in code points, so a surrogate pair counts once.
    length = s.codePointCount(0, s.length());
  }

  public final int first() {
    index = 0;
    return current();
  }

  public final int current() {
    // -1 marks the end. offsetByCodePoints scans from the start, so each call costs time
    // proportional to index.
    return index == length
      ? -1
      : text.codePointAt(text.offsetByCodePoints(0, index));
  }

  public final int next() {
    // Calling next after the end moves index past length, and current then throws
    // IndexOutOfBoundsException.
    index++;
    return current();
  }
}
