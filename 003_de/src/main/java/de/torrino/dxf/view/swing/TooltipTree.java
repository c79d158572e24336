/*
 * Tree that shows a tooltip for each row. Registration with the shared ToolTipManager is needed,
 * because a JTree does not show tooltips on its own.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TooltipTree extends JTree {
    TooltipTree(final PickResultsPanel pickResultsPanel) {
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public final String getToolTipText(final MouseEvent evt) {
        // The placeholder root holds a String, so the cast below must be skipped while it is
        // visible.
        if (isRootVisible()) {
            return null;
        }
        // The closest row is used, so a pointer below the last row still takes that row's tooltip.
        TreePath p = getClosestPathForLocation(evt.getX(), evt.getY());
        if (p != null) {
            final TreeUserObject u = (TreeUserObject)((DefaultMutableTreeNode)p.getLastPathComponent()).getUserObject();
            if (u != null) {
                return u.getToolTip();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
