/*
 * Resets a layer tree node's layer to its own default visibility; nodes without a layer are
 * skipped.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;

import unnamed.Consumer;

final class ToggleHandler implements Consumer {
    ToggleHandler(ToggleAction action) {
    }

    @Override
    public final void accept(Object object) {
        LayerTreeNode node = (LayerTreeNode) object;
        LayerState item = node.getLayer();
        if (item != null) {
            item.setVisibility(item.getDefaultVisibility());
        }
    }
}
