/*
 * Passes a change of the panel's second check box on to the node's second state, and skips events
 * while the box reports that it is adjusting.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SecondStateListener
        implements ItemListener
{
    private LayerTreeNode node;
    private LayerNodePanel panel;

    SecondStateListener(LayerNodePanel p, LayerTreeNode n) {
        panel = p;
        node = n;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        if (panel.secondCheck.isAdjusting()) {
            return;
        }

        node.setSecondState(panel.secondCheck.isSelected());
    }
}
