package de.torrino.dxf.view.swing.combined;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes all tool panels whenever the model tabs change, in the same order as reload and reset.
 */
final class RefreshListener implements ChangeListener {
    private CombinedPanel panel;

    RefreshListener(CombinedPanel combinedPanel) {
        super();
        this.panel = combinedPanel;
    }

    @Override
    public final void stateChanged(ChangeEvent changeEvent) {
        this.panel.updateLayerTabs();
        this.panel.updateViews();
        this.panel.updateProjection();
        this.panel.updateTree();
    }
}
