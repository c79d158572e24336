/*
 * Top of the structure tree, with one DocumentNode per non-null file passed in, in argument order,
 * all built with the same filter.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

final class RootNode implements TreeNode {
  /**
   * Package-visible list of DocumentNode children.
   */
  final List children = new ArrayList();

  RootNode(Predicate filter, DxfFile ... documents) {
    for (DxfFile d : documents) {
      if (d != null) {
        children.add(new de.torrino.dxf.view.swing.DocumentNode(this, d, filter));
      }
    }
  }

  public final TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.get(childIndex);
  }

  public final int getChildCount() {
    return children.size();
  }

  public final TreeNode getParent() {
    return null;
  }

  public final int getIndex(TreeNode node) {
    // The argument is cast to DocumentNode first, so passing any other node type throws
    // ClassCastException. indexOf then matches by equals.
    return children.indexOf((DocumentNode) node);
  }

  public final boolean getAllowsChildren() {
    return true;
  }

  public final boolean isLeaf() {
    return false;
  }

  public final Enumeration children() {
    return CollectionUtils.toEnumeration(children);
  }
}
