/*
 * Glob part for '?': consumes exactly one character, returning null on empty input.
 */
package unnamed;

final class AnyCharMatcher implements GlobPart {
    @Override
    public final String[] matchPrefix(String toMatch) {
        if (toMatch.length() > 0) {
            return new String[]{ toMatch.substring(1) };
        }
        return null;
    }
}
