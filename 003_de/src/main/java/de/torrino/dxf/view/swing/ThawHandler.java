/*
 * Sets a layer tree node's layer to Visibility.OnThawed, whatever its flags were before; nodes
 * without a layer are skipped.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import unnamed.Consumer;

final class ThawHandler implements Consumer {
    ThawHandler(ThawAction action) {
    }

    @Override
    public final void accept(Object object) {
        LayerTreeNode node = (LayerTreeNode) object;
        LayerState item = node.getLayer();
        if (item != null) {
            item.setVisibility(Visibility.OnThawed);
        }
    }
}
