/*
 * Represents one application's block of extended data: its name plus a root group that holds the
 * values and nested groups read after it. Group edits, child access and compaction are forwarded
 * to that root. The root starts as an implicit list group and becomes an array group after
 * compact. Written out, the block is a 1001 code with the name, followed by the root's content.
 */
package unnamed;

import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.dxf.file.DxfFileException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public final class EedAppEntry implements EedGroup, PropertyContributor {
  private final String appName;
  private EedGroup group;

  public EedAppEntry(String appName) {
    this.appName = appName;
    // The root is implicit, so it adds no braces of its own; only nested groups write 1002 braces.
    this.group = new EedListGroup(true);
  }

  EedAppEntry(EedAppEntry other) {
    this.appName = other.appName;
    // Duplicates the whole tree, so later edits to the copy's groups leave the source untouched.
    this.group = (EedGroup)other.group.duplicate();
  }

  public final String getAppName() {
    return this.appName;
  }

  @Override
  public final EedNode[] getChildren() {
    return this.group.getChildren();
  }

  @Override
  public final CodeTypes[] getValues(boolean withMarkers) {
    LinkedList values = new LinkedList();
    this.collectValues(values, withMarkers);
    return (CodeTypes[])values.toArray(new CodeTypes[values.size()]);
  }

  @Override
  public final void collectValues(Collection values, boolean withMarkers) {
    if (withMarkers) {
      // With markers, the 1001 name value comes before everything the root group contributes.
      values.add(new StringGroupValue((short)1001, this.appName));
    }

    this.group.collectValues(values, withMarkers);
  }

  @Override
  public final EedNode compact() {
    // The root's compact may return a different object, such as an array group in place of a list
    // group, so the result must replace the field.
    this.group = (EedGroup)this.group.compact();
    return this;
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    writer.writeString(1001, this.appName);
    this.group.writeTo(writer);
    writer.advance(1);
  }

  @Override
  public final void addChild(EedNode child) {
    this.group.addChild(child);
  }

  /**
   * A whole application block is not a single value, so all three scalar getters throw.
   */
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
  public final void addProperties(Collection properties) {
    CodeTypes[] values = this.getValues(true);
    StringBuilder builder = new StringBuilder();
    CodeTypes[] array;
    int length = (array = values).length;

    for(int i = 0; i < length; ++i) {
      CodeTypes value;
      builder.append((value = array[i]).getCode()).append('\n');
      builder.append(value.getText()).append('\n');
    }

    properties.add(DescribedValue.of("infEEDContent", builder.toString()));
  }

  @Override
  public final EedNode duplicate() {
    return new EedAppEntry(this);
  }

  @Override
  public final Iterator iterator() {
    return CollectionUtils.listOf(this.getChildren()).iterator();
  }
}
