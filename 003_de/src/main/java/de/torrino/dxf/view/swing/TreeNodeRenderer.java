/*
 * Draws each layer tree row with the node's own panel. It copies the node's two states and the
 * selection and focus flags onto that panel, then sizes it so the row spans the tree's width.
 */
package de.torrino.dxf.view.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

final class TreeNodeRenderer implements TreeCellRenderer {
    private LayerTree owner;

    TreeNodeRenderer(LayerTree owner) {
        this.owner = owner;
    }

	@Override
	public final Component getTreeCellRendererComponent(JTree x, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
        LayerTreeNode node = (LayerTreeNode) value;
        LayerNodePanel panel = node.getPanel();
        panel.setFirstState(node.getFirstState());
        panel.setSecondState(node.getSecondState());
        panel.setHighlighted(selected);
        panel.setHighlightBorder(focus);
        // width at least the tree's width; height at least 16 or the tallest child's preferred height
        Dimension d = panel.getSize();
        d.width = Math.max(owner.getWidth(), panel.getWidth());
        // With both the tree and the panel still zero wide, the preferred size is left untouched.
        if (d.width > 0) {
        	d.height = 16;
        	
        	Component[] sub = panel.getComponents();
        	// E.g. a tree 300 wide, a panel 250 wide and children preferring heights 14 and 20
        	// give a preferred size of 300 by 20.
        	for (int k = 0, n = sub.length; k < n; k++) {
        		d.height = Math.max(sub[k].getPreferredSize().height, d.height);
        	}
        	panel.setPreferredSize(d);
        }
        return panel;
    }
}
