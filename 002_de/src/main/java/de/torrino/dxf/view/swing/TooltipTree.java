/*
 * Tree whose tooltip is the label of the ViewNode nearest the mouse. Registering with the shared
 * ToolTipManager is what makes Swing call getToolTipText.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTree that supports tooltips
 */
final class TooltipTree extends JTree {
    /**
     * Constructor
     *
     * @param owner the owner
     */
    TooltipTree(PickResultsPanel owner) {
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public final String getToolTipText(MouseEvent e) {
        String tip = null;
        // Tips appear only while the root is hidden, and null means no tooltip.
        if (!isRootVisible()) {
            // The closest path is used, so a point beside a row still yields that row's node.
            final TreePath p = getClosestPathForLocation(e.getX(), e.getY());
            if (p != null) {
                final DefaultMutableTreeNode c = (DefaultMutableTreeNode) p.getLastPathComponent();
                final ViewNode ts = (ViewNode) c.getUserObject();
                if (ts != null) {
                    tip = ts.getLabel();
                }
            }
        }
        return tip;
    }
}
