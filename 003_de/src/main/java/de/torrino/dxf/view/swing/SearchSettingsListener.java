/*
 * Recomputes the matches when a search preference changes; TextSearchAction registers it weakly on
 * the case and whole-word settings and keeps a field reference to it.
 */
package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SearchSettingsListener implements PropertyChangeListener {

    private TextSearchAction search;

    SearchSettingsListener(TextSearchAction search) {
        this.search = search;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        search.updateMatches();
    }
}
