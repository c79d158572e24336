package unnamed;

/**
 * Half-open range: getEnd() is start + length and is excluded.
 */
public final class TextRange {
  private final int start;
  private final int length;


  public TextRange(int start, int length) {
    this.start = start;
    this.length = length;
  }

  /**
   * @return the first occurrence of pattern in text at or after from, or <code>null</code>
   */
  public static TextRange find(String text, String pattern, int from) {
    final int index = from > text.length() ? -1 : text.indexOf(pattern, from);
    return index < 0 ? null : new TextRange(index, pattern.length());
  }

  /**
   * @return whether the range lies at or after the start of the range it was made relative to
   */
  public final boolean isFound() {
    return start >= 0;
  }

  /**
   * @return where a search for the next match goes on: after this one, and at least one further
   */
  public final int getNextIndex() {
    return length > 0 ? getEnd() : start + 1;
  }

  /**
   * @return this range, counted from the start of base
   */
  public final TextRange relativeTo(TextRange base) {
    return new TextRange(start - base.start, length);
  }

  public final boolean isNonEmpty() {
    return length > 0;
  }

  public final int getStart() {
    return start;
  }

  public final int getEnd() {
    return start + length;
  }

  public final int getLength() {
    return length;
  }

  /**
   * Example: (2,5) and (4,10) give (4,3). Ranges that only touch, or an empty one, give NONE.
   */
  public final TextRange intersect(TextRange what) {
    if (!isNonEmpty() || !what.isNonEmpty() || start >= what.getEnd() || getEnd() <= what.start)
      return LocatedText.NONE;

    int start = Math.max(this.start, what.start);
    int end = Math.min(getEnd(), what.getEnd());
    return new TextRange(start, end - start);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TextRange across = (TextRange) o;

    if (length != across.length) return false;
    if (start != across.start) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    int result = start;
    result = 31 * result + length;
    return result;
  }

  /**
   * If what occurs exactly at or after offs, that match is returned. Otherwise a run of whitespace
   * on one side may match a single whitespace on the other. Example: "a  b" and "a b" give (0,4).
   * Returns null if nothing matches or what is empty.
   */
  public static TextRange findFuzzy(String container, String what, int offs) {
    int[] span = new int[]{offs, 0};

    for (int wi = 0; span[0] + span[1] != container.length() && wi != what.length(); ) {
      int index;

      if ((index = container.indexOf(what, span[0])) >= 0) { // exact match
        span[0] = index;
        span[1] = what.length();
        return new TextRange(span[0], span[1]);
      }
      char cch = container.charAt(span[0] + span[1]);
      char wch = what.charAt(wi);

      if (cch == wch) {
        ++span[1];
        ++wi;
        if (wi == what.length())
          return new TextRange(span[0], span[1]);

        continue;
      }

      if (wi > 0 && Character.isWhitespace(cch) && Character.isWhitespace(what.charAt(wi - 1))) { // exceptions for whitespace
        ++span[1];
        continue;
      }

      if (span[1] > 0 && Character.isWhitespace(wch) &&
          Character.isWhitespace(container.charAt(span[0] + span[1] - 1))) { // exceptions for whitespace
        ++wi;
        continue;
      }

      // Mismatch: restart the comparison one character later.
      ++span[0];
      wi = 0;
      span[1] = 0;
    }
    return null;
  }
}
