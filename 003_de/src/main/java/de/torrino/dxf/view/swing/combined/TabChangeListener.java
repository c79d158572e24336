package de.torrino.dxf.view.swing.combined;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Resyncs the tool tabs of a {@link DxfViewPane} with the document tab selected now.
 */
final class TabChangeListener implements ChangeListener {
    private final DxfViewPane owner;

    TabChangeListener(DxfViewPane owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.updateLayerTab();
        owner.updateViewsTab();
        owner.updateSpatialTab();
        owner.updateTrees();
    }
}
