/*
 * Finishes a file load for one path. If the model tabs can select the entry with that name, the
 * four side panels are refreshed in the usual order. Listeners are notified with the name either
 * way.
 */
package de.torrino.dxf.view.swing.combined;

import unnamed.LoadCallback;
import unnamed.LoadResult;

final class ReloadListener implements LoadCallback {

    private String name;

    private CombinedPanel panel;

    ReloadListener(CombinedPanel combinedPanel, String name) {
        super();
        this.panel = combinedPanel;
        this.name = name;
    }

    @Override
    public final void onLoad(LoadResult result) {
        if (this.panel.modelTabs.selectEntry(this.name)) {
            this.panel.updateLayerTabs();
            this.panel.updateViews();
            this.panel.updateProjection();
            this.panel.updateTree();
        }
        this.panel.notifyListeners(this.name);
    }
}
