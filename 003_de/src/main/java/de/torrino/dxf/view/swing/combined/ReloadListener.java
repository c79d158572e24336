/*
 * Callback that DxfViewPane.loadSource hands to openDocument. When called, it refreshes the side
 * tabs only if the loaded path is still open in the document tabs, then always passes the path to
 * notifyNamedChange.
 */
package de.torrino.dxf.view.swing.combined;

import unnamed.Callback;
import unnamed.Worker;

final class ReloadListener
    implements Callback {
    private String sourceName;
    private DxfViewPane owner;

    ReloadListener(DxfViewPane owner, String sourceName) {
        this.owner = owner;
        this.sourceName = sourceName;
    }

    @Override
    public final void call(Worker caller) {
        if (owner.tabs.containsPath(sourceName)) {
            owner.updateLayerTab();
            owner.updateViewsTab();
            owner.updateSpatialTab();
            owner.updateTrees();
        }

        owner.notifyNamedChange(sourceName);
    }
}
