/*
 * Passes the text and the search string unchanged to TextRange.findFuzzy, so matching is case
 * sensitive.
 */
package de.torrino.dxf.view.swing;

import unnamed.TextRange;

final class ExactTextMatcher implements TextMatcher {

    @Override
    public final TextRange find(String text, String textToSearchFor, int fromIndex) {
        return TextRange.findFuzzy(text, textToSearchFor, fromIndex);
    }

}
