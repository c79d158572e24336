package de.torrino.dxf.view.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refreshes the type list when the panel is resized; while it is hidden, the refresh waits until
 * it is shown.
 */
final class ResizeHandler extends ComponentAdapter {
    private boolean wasHidden;
    private LayerListPanel2 panel;

    ResizeHandler(LayerListPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        if (!panel.isVisible()) {
            wasHidden = true;
        } else {
            panel.swatchAdded(null);
        }
    }

    @Override
    public final void componentShown(ComponentEvent event) {
        if (wasHidden) {
            wasHidden = false;
            panel.swatchAdded(null);
        }
    }
}
