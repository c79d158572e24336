/*
 * Shows the objects of an OBJECTS section as ObjectEntryNode children in DxfFileObject.ORDER
 * order. Only objects that pass the filter are kept, and the section serves as the property
 * source.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFileObject;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.EntityBase;
import de.torrino.dxf.file.ObjectsSection;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

final class ObjectsNode extends DelegatingNode {
  private final ObjectsSection table;
  private final ObjectEntryNode[] items;

  ObjectsNode(DxfTreeNode pParent, ObjectsSection objects, Predicate filter) {
    super(pParent);

    table = objects;
    // Sorting happens before filtering, so the filter only removes entries and never reorders
    // them.
    final List names = objects.getSortedObjects(DxfFileObject.ORDER);
    // Sized for the full list, with the unused tail cut off after filtering. Example: 10 objects
    // with 4 accepted give items of length 4, in their sorted order.
    final ObjectEntryNode[] found = new ObjectEntryNode[names.size()];
    int i = 0;
    for (Iterator ii = names.iterator(); ii.hasNext();) {
      // Each sorted entry is cast to EntityBase before the filter sees it.
      final EntityBase o = (EntityBase) ii.next();
      if (filter.test(o)) {
        final ObjectEntryNode node = new ObjectEntryNode(this, o);
        found[i++] = node;
      }
    }
    items = Arrays.copyOf(found, i);
  }

  @Override public final PropertyContributor getInfo() {
    return table;
  }

  @Override public final DxfObjectBase getBlock() {
    return null;
  }

  @Override public final TreeNode getChildAt(int childIndex) {
    return items[childIndex];
  }

  @Override public final int getChildCount() {
    return items.length;
  }

  /**
   * Matches by reference; -1 for a node that is not a direct child.
   */
  @Override public final int getIndex(TreeNode node) {
    for (int i = items.length - 1; i >= 0; --i) {
      if (items[i] == node) {
        return i;
      }
    }
    return -1;
  }

  @Override public final boolean getAllowsChildren() {
    return true;
  }

  @Override public final boolean isLeaf() {
    return false;
  }

  @Override public final Enumeration children() {
    return CollectionUtils.toEnumeration(CollectionUtils.listOf((Object[])items));
  }

  @Override public final String toString() {
    return "OBJECTS";
  }
}
