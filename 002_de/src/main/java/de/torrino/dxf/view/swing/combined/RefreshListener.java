/*
 * On any change event from the watched component, refreshes the pane's layer tab, views tab,
 * spatial tab and trees, in that order.
 */
package de.torrino.dxf.view.swing.combined;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshListener implements ChangeListener {
    private DxfViewPane panel;

    RefreshListener(DxfViewPane combinedPanel) {
        super();
        this.panel = combinedPanel;
    }

    @Override
    public final void stateChanged(ChangeEvent changeEvent) {
        this.panel.updateLayerTab();
        this.panel.updateViewsTab();
        this.panel.updateSpatialTab();
        this.panel.updateTrees();
    }
}
