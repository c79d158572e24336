package unnamed;

import java.util.regex.Pattern;

/**
 * A {@link Function} that splits a given {@link String} into its tokens splitted by a given string pattern.<br>
 * This class uses {@link Pattern#split(CharSequence)} for this purpose.
 * <p>
 * For convenience the public constructor {@link #SplitTransformer(java.lang.String)} creates a
 * <code>SplitTransformer</code> from a given regular expression.
 * </p>
 */
public final class SplitTransformer implements Function {
    /** string pattern by which the tokens will be splitted. */
    private final Pattern pattern;

    /** Creates a <code>SplitTransformer</code> by a given pattern <code>pattern</code>. */
    private SplitTransformer (Pattern pattern) { this.pattern = pattern; }

    /** Creates a <code>SplitTransformer</code> by a given pattern <code>regex</code>.
     * @param regex {@link String string pattern} by which the tokens will be splitted
     * @see Pattern#compile(String) */
    public SplitTransformer (String regex) { this (Pattern.compile (regex)); }


    /** @see java.util.regex.Pattern#split(CharSequence) */
    public final Object apply (Object a) {
        // Input that is not a String throws ClassCastException.
        final String string = (String)a;

        // Pattern.split drops trailing empty tokens. With regex ",", "a,,b," gives [a, "", b], and
        // "" gives a single empty token.
        return CollectionUtils.listOf (pattern.split (string));
    }
}
