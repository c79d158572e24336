/*
 * A group of extended-data nodes stored in a fixed array, which EedListGroup.compact produces from
 * a list group. Values are gathered by walking the children in order. Unless the group is
 * implicit, they are wrapped in 1002 brace values, both when collected with markers and when
 * written.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public final class EedArrayGroup implements EedGroup {
  /**
   * Replaced by a larger array on every addChild, so any array obtained earlier stops reflecting
   * later additions.
   */
  private EedNode[] children;
  // implicit groups are written without enclosing braces
  private final boolean implicit;

  public EedArrayGroup() {
    this.children = new EedNode[0];
    this.implicit = false;
  }

  /**
   * Keeps the given array itself rather than a copy, so the caller must not reuse it.
   */
  EedArrayGroup(EedNode[] children, boolean implicit) {
    this.children = new EedNode[0];
    this.children = children;
    this.implicit = implicit;
  }

  private EedArrayGroup(EedArrayGroup other) {
    this.children = new EedNode[0];
    this.implicit = other.implicit;
    this.children = new EedNode[other.children.length];

    // Duplicates each child, so the copy's tree is separate from the source except where a child's
    // duplicate returns itself.
    for(int i = this.children.length - 1; i >= 0; --i) {
      this.children[i] = other.children[i].duplicate();
    }

  }

  @Override
  public final EedNode[] getChildren() {
    return this.children;
  }

  @Override
  public final CodeTypes[] getValues(boolean withMarkers) {
    LinkedList values = new LinkedList();
    this.collectValues(values, withMarkers);
    return (CodeTypes[])values.toArray(new CodeTypes[values.size()]);
  }

  @Override
  public final void collectValues(Collection values, boolean withMarkers) {
    if (withMarkers && !this.implicit) {
      values.add(new StringGroupValue((short)1002, "{"));
    }

    EedNode[] nodes;
    int length = (nodes = this.children).length;

    for(int i = 0; i < length; ++i) {
      EedNode node;
      (node = nodes[i]).collectValues(values, withMarkers);
    }

    if (withMarkers && !this.implicit) {
      values.add(new StringGroupValue((short)1002, "}"));
    }

  }

  @Override
  public final EedNode compact() {
    EedArrayGroup group = this;

    // Compacts children in place and keeps this same group, because an array group is already
    // compact.
    for(int i = 0; i < group.children.length; ++i) {
      group.children[i] = group.children[i].compact();
    }

    return this;
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    if (!this.implicit) {
      writer.writeString(1002, "{");
    }

    CountingGroupWriter target = writer;
    EedArrayGroup group = this;
    EedNode[] nodes;
    int length = (nodes = this.children).length;

    for(int i = 0; i < length; ++i) {
      EedNode node;
      (node = nodes[i]).writeTo(target);
    }

    // advance is called once with the number of direct children, after all of them have been
    // written.
    target.advance(group.children.length);
    if (!this.implicit) {
      writer.writeString(1002, "}");
    }

  }

  @Override
  public final void addChild(EedNode child) {
    // Each addition copies the array into one a slot longer and puts the new child last.
    EedNode[] extended = new EedNode[this.children.length + 1];
    System.arraycopy(this.children, 0, extended, 0, this.children.length);
    extended[this.children.length] = child;
    this.children = extended;
  }

  @Override
  public final double getDouble(int groupCode) throws DxfFileException {
    throw new DxfFileException("err!eedNotSimple");
  }

  @Override
  public final String getString(int groupCode) throws DxfFileException {
    throw new DxfFileException("err!eedNotSimple");
  }

  @Override
  public final short getShort(int groupCode) throws DxfFileException {
    throw new DxfFileException("err!eedNotSimple");
  }

  @Override
  public final EedNode duplicate() {
    return new EedArrayGroup(this);
  }

  @Override
  public final Iterator iterator() {
    return CollectionUtils.listOf(this.children).iterator();
  }
}
