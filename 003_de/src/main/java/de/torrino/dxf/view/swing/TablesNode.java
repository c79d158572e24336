/*
 * Shows the TABLES section as one BlockNode child per table that passes the filter, in the order
 * getAllTables returns them, and passes the filter on to each BlockNode. The node has neither a
 * property source nor a block.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.dxf.file.TableBase;
import de.torrino.dxf.file.TablesSection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

final class TablesNode extends DelegatingNode {
  private final List children;

  TablesNode(DocumentNode pParent, TablesSection tables, Predicate filter) {
    super(pParent);

    final Collection blocks = tables.getAllTables();
    // Capacity is the unfiltered table count; the list may end up shorter.
    children = new ArrayList(blocks.size());
    for (Iterator ii = blocks.iterator(); ii.hasNext();) {
      final TableBase b = (TableBase) ii.next();
      if (filter.test(b)) {
        final BlockNode n = new BlockNode(this, b, filter, (byte) 0);
        children.add(n);
      }
    }
  }

  @Override public final PropertyContributor getInfo() {
    return null;
  }

  @Override public final DxfObjectBase getBlock() {
    return null;
  }

  public final TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.get(childIndex);
  }

  @Override public final int getChildCount() {
    return children.size();
  }

  /**
   * Linear scan by reference; -1 when the node is not a direct child.
   */
  @Override public final int getIndex(TreeNode node) {
    int i = 0;
    for (Iterator ii = children.iterator(); ii.hasNext(); ++i) {
      if (ii.next() == node) {
        return i;
      }
    }
    return -1;
  }

  @Override public final boolean getAllowsChildren() {
    // Always expandable, even when the filter rejects every table.
    return true;
  }

  @Override public final boolean isLeaf() {
    return false;
  }

  @Override public final Enumeration children() {
    return CollectionUtils.toEnumeration(children);
  }

  /**
   * Fixed label; the section's own name is not used.
   */
  @Override public final String toString() {
    return "TABLES";
  }
}
