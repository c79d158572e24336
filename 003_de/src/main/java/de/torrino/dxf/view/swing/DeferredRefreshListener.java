package de.torrino.dxf.view.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refreshes Tabbed Pane lists on resize; if the pane was
 * invisible at that time, the refresh is done when it is shown.
 */
final class DeferredRefreshListener extends ComponentAdapter {
    private boolean wasHidden;
    private CategoryTabbedPane target;
    
    DeferredRefreshListener(CategoryTabbedPane x) {
        target = x;
    }
    
    @Override
    public final void componentResized(ComponentEvent event) {
        // A resize while hidden only sets a flag. The refresh is postponed until the pane is
        // shown.
        if (!target.isVisible()) {
            wasHidden = true;
        }
        else {
            target.changed();
        }
    }
    
    @Override
    public final void componentShown(ComponentEvent event) {
        if (wasHidden) {
            // The flag is reset first, so a later show without a resize does not refresh again.
            wasHidden = false;
            target.changed();
        }
    }
}
