package de.torrino.dxf.view.swing;

import java.util.Collections;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reports a changed selection of the type list to the panel's listeners.
 */
final class LayerSelectionHandler implements ListSelectionListener {
    private LayerListPanel2 panel;

    LayerSelectionHandler(LayerListPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Only the final event of a drag is reported.
        if (e.getValueIsAdjusting() || panel.listeners.isEmpty()) {
            return;
        }
        // One read-only snapshot is shared by all listeners, as LayerListRefresher does.
        Map copy = Collections.unmodifiableMap(panel.getLayerStates());
        for (Object listener : panel.listeners) {
            ((LayerStateListener) listener).statesChanged(copy);
        }
    }
}
