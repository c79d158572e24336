/*
 * Glob part for '[^...]': reuses the set expansion, but consumes one leading character only when
 * it is not in the set.
 */
package unnamed;

final class NegatedSetMatcher extends CharSetMatcher {
  private NegatedSetMatcher(String chars) {
    super(chars, (byte) 0);
  }

  @Override
  public final String[] match(String string) {
    return !string.isEmpty() && !contains(string.charAt(0)) ?
        new String[]{string.substring(1)} :
        NO_MATCH;
  }

  NegatedSetMatcher(String chars, byte unused) {
    this(chars);
  }
}
