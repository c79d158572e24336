/*
 * Consumer that FreezeAllAction applies to each selected tree node. It rebuilds the node layer's
 * visibility, keeping the current on state and passing true as the second flag.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import unnamed.Consumer;

/**
 * {@link Consumer} zum Einfrieren von Layern.
 *
 */
final class LayerFreezer implements Consumer {
    LayerFreezer(final FreezeAllAction action) {
    }

    @Override
    public final void accept(final Object o) {
        final LayerTreeNode node = (LayerTreeNode) o;
        final LayerState layer = node.getLayer();
        // Nodes that return no layer are skipped unchanged.
        if (layer != null) {
            final Visibility fineOnOff = layer.getVisibility();
            layer.setVisibility(Visibility.fromFlags(fineOnOff.isOn(), true));
        }
    }
}
