/*
 * Shows the entities of an object store as filtered BlockEntityNode children, under a label and
 * property source chosen by the caller. Each child builds its own sub entities recursively.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

final class EntitiesNode extends DelegatingNode {
  private final PropertyContributor info;
  private final String name;
  private final BlockEntityNode[] children;

  EntitiesNode(DxfTreeNode pParent, ObjectContainer store, PropertyContributor pInfo,
               String pName, Predicate filter) {
    super(pParent);

    info = pInfo;
    name = pName;

    // The array is sized to size2() before filtering, so the store's object list must not hold
    // more entities than size2() reports, or the fill overruns.
    final BlockEntityNode[] all = new BlockEntityNode[store.size2()];
    int i = 0;
    for (Iterator ii = store.getObjects().iterator(); ii.hasNext();) {
      final DxfEntity e = (DxfEntity) ii.next();
      if (filter.test(e)) {
        all[i++] = new BlockEntityNode(this, e, filter);
      }
    }
    // Trims to the entities that passed; e.g. size2() of 5 with 3 accepted leaves a 3-element
    // array.
    children = Arrays.copyOf(all, i);
  }

  @Override public final PropertyContributor getInfo() {
    return info;
  }

  @Override public final DxfObjectBase getBlock() {
    return null;
  }

  @Override public final TreeNode getChildAt(int childIndex) {
    return children[childIndex];
  }

  @Override public final int getChildCount() {
    return children.length;
  }

  /**
   * Reference match scanning from the end; -1 if not a direct child.
   */
  @Override public final int getIndex(TreeNode node) {
    for (int i = children.length - 1; i >= 0; --i) {
      if (children[i] == node) {
        return i;
      }
    }
    return -1;
  }

  @Override public final boolean getAllowsChildren() {
    // Always expandable, even when every entity was filtered out.
    return true;
  }

  @Override public final boolean isLeaf() {
    return false;
  }

  @Override public final Enumeration children() {
    return CollectionUtils.toEnumeration(CollectionUtils.listOf((Object[])children));
  }

  @Override public final String toString() {
    return name;
  }

}
