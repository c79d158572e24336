/*
 * A node in the extended-data tree, either a single value or a group of nodes. Each scalar getter
 * takes the group code the caller expects; the group classes throw instead of answering.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;

public interface EedNode extends ObjectVisitor {
  EedNode[] getChildren();

  /** With markers, the app name (1001) and group braces (1002) are included. */
  CodeTypes[] getValues(boolean withMarkers);

  void collectValues(Collection values, boolean withMarkers);

  EedNode compact();

  double getDouble(int groupCode) throws DxfFileException;

  String getString(int groupCode) throws DxfFileException;

  short getShort(int groupCode) throws DxfFileException;

  EedNode duplicate();
}
