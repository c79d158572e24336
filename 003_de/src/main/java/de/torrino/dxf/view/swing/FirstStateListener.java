/*
 * Passes the selection of the panel's first check box on to the node's first state.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FirstStateListener
        implements ItemListener
{
    private LayerTreeNode node;
    private LayerNodePanel panel;

    FirstStateListener(LayerNodePanel p, LayerTreeNode n) {
        panel = p;
        node = n;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        // Events raised while the box reports that it is adjusting are ignored, so only settled
        // selections reach the node.
        if (panel.firstCheck.isAdjusting()) {
            return;
        }
        node.setFirstState(panel.firstCheck.isSelected());
    }
}
