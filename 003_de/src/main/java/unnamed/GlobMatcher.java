/*
 * Matches whole strings against a glob pattern. The pattern is compiled once into a chain of
 * parts: '?' takes any one character, '*' uses a shared any-string part, '[...]' a character set,
 * and other characters match themselves. Matching tries each remainder a part offers and
 * backtracks through the chain.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.util.LinkedList;
import java.util.List;

public final class GlobMatcher {
  private final String pattern;
  private final PatternPart[] matchers;

  public GlobMatcher(String pattern) {
    this.pattern = pattern;
    matchers = compile(pattern);
  }

  private static PatternPart[] compile(String pattern) {
    List<PatternPart> matchers = new LinkedList<PatternPart>();
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      switch (ch) {
      case '?':
        matchers.add(ANY_CHAR);
        break;
      case '*':
        matchers.add(ANY_STRING);
        break;
      case '[':
        int bracket = pattern.indexOf(']', i + 1);
        // An unclosed '[' triggers a warning and is matched as a literal '['.
        if (bracket == -1) {
          Debug.warning("Invalid set w/o closing ']' in glob mask: %0", pattern);
          matchers.add(new CharMatcher(ch, (byte) 0));
        }
        else {
          // A ']' right after '[' or "[^" belongs to the set, so the search moves past it. For
          // example, "[]a]" is the set "]a", and "[^]a]" excludes ']' and 'a'.
          if (bracket == i + 1) {
            bracket = pattern.indexOf(']', bracket + 1);
            if (bracket == -1) {
              Debug.warning("Invalid set w/o closing ']' in glob mask: %0", pattern);
              // The '[' is kept as a literal. Compiling goes on with the next character.
              matchers.add(new CharMatcher(ch, (byte) 0));
              break;
            }
          }
          else if (bracket == i + 2 && pattern.charAt(i + 1) == '^') {
            bracket = pattern.indexOf(']', bracket + 1);
            if (bracket == -1) {
              Debug.warning("Invalid set w/o closing ']' in glob mask: %0", pattern);
              break;
            }
          }
          String set = pattern.substring(i + 1, bracket);
          // Skips past the closing bracket so the loop resumes after the set.
          i = bracket;
          matchers.add(set.startsWith("^") ?
              new NegatedSetMatcher(set.substring(1), (byte) 0) :
              new CharSetMatcher(set, (byte) 0));
        }
        break;
      default:
        matchers.add(new CharMatcher(ch, (byte) 0));
        break;
      }
    }
    return matchers.toArray(new PatternPart[matchers.size()]);
  }

  public final boolean matches(String string) {
    return matchFrom(string, 0);
  }

  /**
   * Succeeds only when every part has consumed its share and nothing is left. For example, "a?c"
   * on "abc" leaves "bc", then "c", then "", and succeeds.
   */
  private boolean matchFrom(String string, int part) {
    if (part == matchers.length) return string.isEmpty();
    else {
      String[] matches = matchers[part].match(string);
      if (matches == null) return false;
    // Remainders are tried from the last one back, stopping at the first that lets the rest of the
    // pattern match.
    for (int i = matches.length - 1; i >= 0; i--) {
      if (matchFrom(matches[i], part + 1)) return true;
    }
      return false;
    }
  }

  private static final PatternPart ANY_STRING = new AnyStringMatcher();
  private static final PatternPart ANY_CHAR = new AnyCharMatcher();

    @Override
    public final String toString() {
        return getClass().getName() + "(" + pattern + ")";
    }
}
