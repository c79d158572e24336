/*
 * Immutable pair of a located text entity and the range of its text that matched; updateMatches
 * creates these, and the target selects, paints and locates them.
 */
package de.torrino.dxf.view.swing;

import unnamed.LocatedText;
import unnamed.TextRange;

/**
 * One match.
 *
 */
public final class SearchMatch {

    private final LocatedText entity;
    private final TextRange range;

    private SearchMatch(LocatedText entity, TextRange range) {
        this.entity = entity;
        this.range = range;
    }

    public final LocatedText getEntity() {
        return entity;
    }

    public final TextRange getRange() {
        return range;
    }

    SearchMatch(LocatedText entity, TextRange range, byte unused) {
        this(entity, range);
    }

}
