/*
 * Glob part for a bracket set. The constructor expands ranges into a flat character list once, and
 * matching then consumes one leading character if it is found in that list.
 */
package unnamed;

class CharSetMatcher implements PatternPart {
  private final String chars;

  private CharSetMatcher(String chars) {
    StringBuilder list = new StringBuilder();
    for (int i = 0; i < chars.length(); i++) {
      char ch = chars.charAt(i);
      // A leading '-' is literal; elsewhere it joins the previous character to the next one, so
      // "a-d" becomes "abcd".
      if (ch == '-') {
        if (list.length() == 0) list.append(ch);
        else {
          // A trailing '-' is rejected, and so is a range that does not ascend, such as "c-a" or
          // "a-a".
          if (++i == chars.length()) throw new IllegalArgumentException("Not a valid glob set: " + chars);
          char previous = list.charAt(list.length() - 1);
          char endOfRange = chars.charAt(i);
          if (endOfRange <= list.charAt(list.length() - 1)) throw new IllegalArgumentException("Not a valid glob set: " + chars);
          for (char in_range = (char)(previous + 1); in_range <= endOfRange; in_range++)
            list.append(in_range);
        }
      }
      else list.append(ch);
    }
    this.chars = list.toString();
  }

  @Override
  public String[] match(String string) {
    return !string.isEmpty() && contains(string.charAt(0)) ?
        new String[]{string.substring(1)} :
        NO_MATCH;
  }

  public final boolean contains(char ch) {
    return chars.indexOf(ch) >= 0;
  }

  CharSetMatcher(String chars, byte unused) {
    this(chars);
  }
}
