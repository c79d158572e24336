/*
 * Inverts the frozen flag of a layer tree node's layer and keeps its on flag; nodes without a
 * layer are skipped.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import unnamed.Consumer;

final class FlipFlagHandler implements Consumer {
    FlipFlagHandler(InvertFrozenAction action) {
    }

    @Override
    public final void accept(Object object) {
        LayerTreeNode node = (LayerTreeNode) object;
        LayerState item = node.getLayer();
        if (item != null) {
            Visibility visibility = item.getVisibility();
            // Only the second flag is negated, e.g. on and frozen becomes on and thawed.
            item.setVisibility(Visibility.fromFlags(visibility.isOn(), !visibility.isFrozen()));
        }
    }
}
