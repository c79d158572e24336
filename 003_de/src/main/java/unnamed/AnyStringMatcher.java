package unnamed;

/**
 * Matches any run of characters: every remainder of the string, from the whole string to the
 * empty one, may follow.
 */
final class AnyStringMatcher implements PatternPart {
  @Override
  public final String[] match(String string) {
    final String[] result = new String[string.length() + 1];
    for (int i = 0; i <= string.length(); i++) {
      result[i] = string.substring(i);
    }
    return result;
  }
}
