/*
 * Glob part for '?': consumes one character of any kind, and fails on empty input.
 */
package unnamed;

final class AnyCharMatcher implements PatternPart {
  @Override
  public final String[] match(String string) {
    return string.length() > 0 ? new String[]{string.substring(1)} : NO_MATCH;
  }
}
