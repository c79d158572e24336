/*
 * Lower-cases both the text and the search string before calling TextRange.findFuzzy, so letter
 * case does not affect matching.
 */
package de.torrino.dxf.view.swing;

import unnamed.TextRange;

final class CaseInsensitiveTextMatcher implements TextMatcher {

    @Override
    public final TextRange find(String text, String textToSearchFor, int fromIndex) {
        return TextRange.findFuzzy(text.toLowerCase(), textToSearchFor.toLowerCase(), fromIndex);
    }

}
