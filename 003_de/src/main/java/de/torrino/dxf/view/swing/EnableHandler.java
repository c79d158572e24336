/*
 * Switches a layer tree node's layer on while keeping its frozen flag as it was; nodes without a
 * layer are left alone.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import unnamed.Consumer;

final class EnableHandler implements Consumer {
    EnableHandler(EnableAction action) {
    }

    @Override
    public final void accept(Object object) {
        LayerTreeNode node = (LayerTreeNode) object;
        LayerState item = node.getLayer();
        if (item != null) {
            // Rebuilds the visibility from flags so that only the on flag changes.
            item.setVisibility(Visibility.fromFlags(true, item.getVisibility().isFrozen()));
        }
    }
}
