package de.torrino.dxf.view.swing;

import unnamed.TextRange;

/**
 * Matcher for two Strings.
 *
 */
interface TextMatcher {

    /**
     * Returns the range of text to match, or null if nothing matches.
     *
     * @param text            text to search in
     * @param textToSearchFor text to search for
     * @param fromIndex       index where the search starts
     * @return matching range, or null
     */
    TextRange find(String text, String textToSearchFor, int fromIndex);

}
