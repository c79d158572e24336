/*
 * Calls the owner's changed() on each resize while it is visible. A resize while hidden is only
 * remembered, then replayed as a single changed() call when the component is next shown.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class VisibilityListener extends ComponentAdapter
{

    VisibilityListener(CategoryTabbedPane owner) {
        this.owner = owner;
    }

    public final void componentResized(ComponentEvent e) {
        if (this.owner.isVisible())
            this.owner.changed();
        else
            this.wasHidden = true;
    }

    public final void componentShown(ComponentEvent e) {
        if (this.wasHidden) {
            this.wasHidden = false;
            this.owner.changed();
        }
    }

    /**
     * Set by a resize while hidden and cleared once the deferred changed() has run.
     */
    private boolean wasHidden;
    private CategoryTabbedPane owner;
}
