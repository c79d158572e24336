/*
 * Glob part for a literal character: consumes it when the input starts with exactly that
 * character, else returns no match.
 */
package unnamed;

final class CharMatcher implements PatternPart {
  private final char ch;

  private CharMatcher(char ch) {
    this.ch = ch;
  }

  @Override
  public final String[] match(String string) {
    return !string.isEmpty() && string.charAt(0) == ch ?
        new String[]{string.substring(1)} :
        NO_MATCH;
  }

  CharMatcher(char ch, byte unused) {
    this(ch);
  }
}
