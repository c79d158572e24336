/*
 * Wraps another TextMatcher and accepts only matches whose neighbors are a text end or a character
 * that is not a letter or digit; after each rejected match it searches again from that match's
 * end.
 */
package de.torrino.dxf.view.swing;

import unnamed.TextRange;

final class WholeWordTextMatcher implements TextMatcher {
    private WholeWordTextMatcher(TextMatcher matcher) {
        this.innerMatcher = matcher;
    }


    @Override
    public final TextRange find(String text, String textToSearchFor, int fromIndex) {
        TextRange range = innerMatcher.find(text, textToSearchFor, fromIndex);
        // Returns null when the inner matcher finds nothing or returns an empty range.
        while ((range != null) && range.isNonEmpty()) {
            // Example: if the inner matcher reports 3 to 6 for "cat" in "concat box", the
            // preceding 'n' rejects it and the search resumes at 6.
            if ((range.getStart() != 0) && Character.isLetterOrDigit(text.charAt(range.getStart() - 1))) {
                range = innerMatcher.find(text, textToSearchFor, range.getEnd());
                continue;
            }
            // getEnd is exclusive here: charAt(getEnd) is the first character after the match.
            if ((range.getEnd() != text.length()) && Character.isLetterOrDigit(text.charAt(range.getEnd()))) {
                range = innerMatcher.find(text, textToSearchFor, range.getEnd());
                continue;
            }
            return range;
        }
        return null;
    }

    WholeWordTextMatcher(TextMatcher matcher, byte unused) {
        this(matcher);
    }

    private final TextMatcher innerMatcher;
}
