/*
 * Inverts the on flag of a layer tree node's layer and keeps its frozen flag; nodes without a
 * layer are skipped.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import unnamed.Consumer;

final class FlipFlagActionHandler implements Consumer {
    FlipFlagActionHandler(FlipFlagAction action) {
    }

    @Override
    public final void accept(Object object) {
        LayerTreeNode node = (LayerTreeNode) object;
        LayerState item = node.getLayer();
        if (item != null) {
            Visibility visibility = item.getVisibility();
            // Reads the visibility once so both flags come from the same value before the new one
            // is built.
            item.setVisibility(Visibility.fromFlags(!visibility.isOn(), visibility.isFrozen()));
        }
    }
}
