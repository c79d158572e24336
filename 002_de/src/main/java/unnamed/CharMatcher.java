/*
 * Glob part matching one fixed character, whose single continuation is the input after that
 * character.
 */
package unnamed;

final class CharMatcher implements GlobPart {
    private final char literal;

    /** Create a new character matcher for a specific character */
    CharMatcher(char literal) {
        this.literal = literal;
    }

    @Override
    public final String[] matchPrefix(String input) {
        // Empty input or a different first character yields null, meaning no match.
        if (input.isEmpty() || !(input.charAt(0) == literal)) {
            return null;
        } else {
            return new String[] {
		        input.substring(1)
            };
        }
    }
}
