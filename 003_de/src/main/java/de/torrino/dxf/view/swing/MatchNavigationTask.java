/*
 * Runnable that nextMatch queues with SwingUtilities.invokeLater, so the target selects the chosen
 * match later on the Swing event thread.
 */
package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;

final class MatchNavigationTask
        implements Runnable {

    private SearchMatch match;
    private TextSearchAction owner;

    MatchNavigationTask(TextSearchAction search, SearchMatch match) {
        owner = search;
        this.match = match;
    }

    @Override
    public final void run() {
        Debug.trace("Next search match...");
        owner.target.select(match);
    }
}
