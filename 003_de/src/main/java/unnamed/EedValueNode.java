/*
 * A leaf of the extended-data tree that wraps exactly one group value. The scalar getters first
 * insist that the caller's expected group code matches the stored one, then convert. A
 * ClassCastException from the conversion becomes a type mismatch DxfFileException, so callers see
 * one exception type.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;

public final class EedValueNode implements EedNode {
  private final CodeTypes value;

  public EedValueNode(CodeTypes value) {
    this.value = value;
  }

  @Override
  public final EedNode[] getChildren() {
    // Leaves have no children and return null rather than an empty array, so callers walking the
    // tree must check for it.
    return null;
  }

  @Override
  public final CodeTypes[] getValues(boolean withMarkers) {
    // A leaf has no braces or name, so the markers flag changes nothing.
    return new CodeTypes[]{this.value};
  }

  @Override
  public final void collectValues(Collection values, boolean withMarkers) {
    values.add(this.value);
  }

  @Override
  public final EedNode compact() {
    return this;
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    this.value.write(writer);
  }

  @Override
  public final double getDouble(int groupCode) throws DxfFileException {
    checkGroup(groupCode);

    try {
      return this.value.getDouble();
    } catch (ClassCastException e) {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  /**
   * For example, asking for code 1040 from a node holding code 1070 throws a group mismatch that
   * names both codes.
   */
  private void checkGroup(int groupCode) throws DxfFileException {
    if (this.value.getCode() != groupCode) {
      throw new DxfFileException("err!eedGroupMismatch", Integer.valueOf(groupCode), Short.valueOf(this.value.getCode()));
    }
  }

  @Override
  public final String getString(int groupCode) throws DxfFileException {
    checkGroup(groupCode);

    try {
      // The base getText converts through toString, so only a subclass override could raise the
      // cast error here.
      return this.value.getString();
    } catch (ClassCastException e) {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  @Override
  public final short getShort(int groupCode) throws DxfFileException {
    checkGroup(groupCode);

    try {
      return this.value.getShort();
    } catch (ClassCastException e) {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  @Override
  public final EedNode duplicate() {
    // Returns this same node, so duplicated trees share their leaves with the source.
    return this;
  }
}
