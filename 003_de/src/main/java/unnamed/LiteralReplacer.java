/*
 * Regex token that expands every match to the same fixed string and ignores the Matcher, so group
 * references are never substituted.
 */
package unnamed;

import java.util.regex.Matcher;

final class LiteralReplacer implements RegexToken {
    private final String replacement;

    LiteralReplacer(String replacement) {
        this.replacement = replacement;
    }

    @Override
    public final String expand(Matcher matcher) {
        return replacement;
    }

    LiteralReplacer(String str, byte b) {
        this(str);
    }
}
