/*
 * Node of a parsed DXF tree: it navigates to its parent, root and children, returns its value
 * lines, and reads a group code's value as a double, string or short, any of which may throw
 * DxfFileException.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;

public interface TreeNode2 extends ObjectVisitor {
  TreeNode2[] getChildren();

  DxfValue[] getLines(boolean allLines);

  void addAll(Collection residual, boolean modifyOriginal);

  TreeNode2 getParent();

  double getDouble(int code) throws DxfFileException;

  String getString(int code) throws DxfFileException;

  short getShort(int code) throws DxfFileException;

  TreeNode2 getRoot();
}
