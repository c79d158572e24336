/*
 * Layer group node labelled with the last path segment of its group name, cutting after either the
 * platform separator or '/'; e.g. "dir/plan.dxf" shows "plan.dxf".
 */
package de.torrino.dxf.view.swing;

import java.io.File;

import unnamed.LayerGroup;

final class FileNode extends LayerGroupNode {
  public FileNode(LayerTree tree, LayerGroup group) {
    super(tree, group);
    final String n = group.getName();
    int slash = Math.max(n.lastIndexOf(File.separator), n.lastIndexOf('/'));
    if (slash >= 0) {
      setUserObject(n.substring(slash + 1));
    } else {
      setUserObject(n);
    }
  }

  @Override
  public final LayerGroupNode copy() {
    return (FileNode) super.copy();
  }

  @Override
  public final Object clone() {
    return (FileNode) super.copy();
  }
}
