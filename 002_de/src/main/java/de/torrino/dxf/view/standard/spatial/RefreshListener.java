/*
 * Rebuilds the given preset model's whole item list on each update notification.
 */
package de.torrino.dxf.view.standard.spatial;

import unnamed.UpdateListener;

final class RefreshListener implements UpdateListener {
    private ViewPresetModel presets;

    RefreshListener(ViewPresetModel presets) {
        this.presets = presets;
    }

    @Override
    public final void updated() {
        presets.rebuildItems();
    }
}
