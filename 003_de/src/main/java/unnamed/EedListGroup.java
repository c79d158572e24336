/*
 * A growable group of extended-data nodes backed by a linked list, used while values are still
 * being parsed. compact turns it into an EedArrayGroup with the same implicit flag. Values are
 * gathered by walking the children in order, wrapped in 1002 brace values unless the group is
 * implicit.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class EedListGroup implements EedGroup {
  private final List children;
  // implicit groups are written without enclosing braces
  private final boolean implicit;

  /**
   * Groups made here are explicit and get braces; the implicit form is used only for an entry's
   * root.
   */
  public EedListGroup() {
    this(false);
  }

  EedListGroup(boolean implicit) {
    this.children = new LinkedList();
    this.implicit = implicit;
  }

  private EedListGroup(EedListGroup other) {
    this.children = new LinkedList();
    this.implicit = other.implicit;
    Iterator iterator = other.children.iterator();

    // Each child is duplicated, so the new group does not share child groups with the source.
    while(iterator.hasNext()) {
      EedNode node = (EedNode)iterator.next();
      this.addChild(node.duplicate());
    }

  }

  @Override
  public final EedNode[] getChildren() {
    // Returns a fresh array each call, so changes to it do not reach the list.
    return (EedNode[])this.children.toArray(new EedNode[this.children.size()]);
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

    Iterator iterator = this.children.iterator();

    while(iterator.hasNext()) {
      EedNode node = (EedNode)iterator.next();
      node.collectValues(values, withMarkers);
    }

    if (withMarkers && !this.implicit) {
      values.add(new StringGroupValue((short)1002, "}"));
    }

  }

  @Override
  public final EedNode compact() {
    // Builds a new array group rather than changing this one; callers must use the return value in
    // place of this group.
    EedNode[] compacted = new EedNode[this.children.size()];
    int index = 0;

    EedNode node;
    for(Iterator iterator = this.children.iterator(); iterator.hasNext(); compacted[index++] = node.compact()) {
      node = (EedNode)iterator.next();
    }

    return new EedArrayGroup(compacted, this.implicit);
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    if (!this.implicit) {
      writer.writeString(1002, "{");
    }

    CountingGroupWriter target = writer;
    EedListGroup group = this;
    Iterator iterator = this.children.iterator();

    while(iterator.hasNext()) {
      EedNode node;
      (node = (EedNode)iterator.next()).writeTo(target);
    }

    // advance is called once with the number of direct children, after all of them have been
    // written.
    target.advance(group.children.size());
    if (!this.implicit) {
      writer.writeString(1002, "}");
    }

  }

  @Override
  public final void addChild(EedNode child) {
    this.children.add(child);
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
    return new EedListGroup(this);
  }

  @Override
  public final Iterator iterator() {
    return CollectionUtils.listOf(this.getChildren()).iterator();
  }
}
