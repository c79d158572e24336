package unnamed;

import de.torrino.util.debug.Debug;

import java.util.LinkedList;
import java.util.List;

/**
 * A GLOB pattern matcher.
 * Supports *, ? and simple [] patterns, without escaping.
 */
public final class GlobMatcher {

    /** our raw pattern */
    private final String pattern;

    /** our compiled matching structure */
    private final GlobPart[] matchers;

    /** A singleton that matches any char sequence */
    private final static GlobPart STAR_MATCHER = new StarMatcher();

    /** A singleton that matches any char */
    private final static GlobPart ANY_CHAR_MATCHER = new AnyCharMatcher();

    public GlobMatcher(String pattern) {
        this.pattern = pattern;
        this.matchers = compile(pattern);
    }

    private static GlobPart[] compile(String pattern) {
        final List result = new LinkedList();

        for (int i = 0; i < pattern.length(); i++) {
            final char c = pattern.charAt(i);
            switch (c) {
            case '?':
		        result.add(ANY_CHAR_MATCHER);
		        break;
            case '*':
		        result.add(STAR_MATCHER);
		        break;
            case '[':
		        {
		            // An unclosed '[' is kept as a literal character.
		            int p = pattern.indexOf(']', i + 1);
		            if (p == -1) {
		                Debug.c("Invalid set w/o closing ']' in glob mask: %0", pattern);
		                result.add(new CharMatcher(c));
		            } else {
		                // a ']' directly after '[' or '[^' belongs to the set
		                if (p == i + 1) {
		                    p = pattern.indexOf(']', p + 1);
                            if (p == -1) {
                                Debug.c("Invalid set w/o closing ']' in glob mask: %0", pattern);
                                // With no second ']', the '[' is kept as a literal and the following
                                // characters are read as literals.
                                result.add(new CharMatcher(c));
                                break;
                            }
		                } else if (p == i + 2 && pattern.charAt(i + 1) == '^') {
		                    p = pattern.indexOf(']', p + 1);
                            if (p == -1) {
                                Debug.c("Invalid set w/o closing ']' in glob mask: %0", pattern);
                                break;
                            }
                        }
		                // parse a set
		                final String set = pattern.substring(i + 1, p);
		                // The loop's i++ then continues after the closing ']'.
		                i = p;
		                if (set.startsWith("^")) {
		                    result.add(new NegatedSetMatcher(set.substring(1)));
		                } else {
		                    result.add(new SetMatcher(set));
		                }
		            }
		            break;
		        }
            default:
		        // add just character matcher
		        result.add(new CharMatcher(c));
		        break;
            }
        }
        return (GlobPart[]) result.toArray(new GlobPart[result.size()]);
    }

    /**
     * Matches a sequence of characters. The whole string has to match
     * this pattern.
     *
     * @param input the input to match
     * @return <code>true</code> if the input matches this pattern
     */
    public final boolean matches(String input) {
        return matchFrom(input, 0);
    }

    /**
     * Backtracking match: each possible rest of the current part is tried, last rest first, until
     * one lets all remaining parts match. An empty pattern matches only the empty input.
     */
    private boolean matchFrom(String input, int resume) {
        if (resume == matchers.length) {
            // all pattern parts used: then we must have consumed all input
            return input.isEmpty();
        }
        final String[] rests = matchers[resume].matchPrefix(input);
        // A null result means this part cannot match at the start of the input.
        if (rests == null) {
            // we cannot match anything
            return false;
        }
        // and recurse, using each possible match
        for (int j = rests.length - 1; j >= 0; j--) {
            if (matchFrom(rests[j], resume + 1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return getClass().getName() + "(" + pattern + ")";
    }

}
