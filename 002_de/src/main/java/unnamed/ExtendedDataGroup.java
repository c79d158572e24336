package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.PropertyCollector;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A single extended data group.
 */
public final class ExtendedDataGroup implements EedEntries, PropertyCollector {
  /**
   * The name of the group. This must not be <code>null</code>.
   */
  private final String name;

  /**
   * The extended data entries. This is never <code>null</code>.
   */
  private EedEntries entries;

  /**
   * Creates a new empty extended data group with the given group name.
   *
   * @param name   the group name.
   */
  public ExtendedDataGroup(String name) {
    this.name = name;
    // Entries start out as an empty holder and are never null afterwards.
    entries = new NodeHolder(true);
  }

  /**
   * Creates a copy of an extended data group.
   *
   * @param original   the original group.
   */
  ExtendedDataGroup(ExtendedDataGroup original) {
    this.name = original.name;
    // The entries are taken from original.entries.copy() rather than referenced directly.
    this.entries = (EedEntries) original.entries.copy();
  }

  /**
   * get the group name
   *
   * @return a non-<code>null</code> string
   */
  public final String getName() {
    return name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final TreeNode2[] getItems() {
    return entries.getItems();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final DxfValue[] getRecords(boolean withName) {
    List vals = new LinkedList();
    collectRecords(vals, withName);
    return (DxfValue[]) vals.toArray(new DxfValue[vals.size()]);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void collectRecords(Collection content, boolean withName) {
    if (withName)
      content.add(new EedAppName((short) 1001, name));
    entries.collectRecords(content, withName);
  }

  /**
   * Replaces the entries by their detached version.
   *
   * @return this group
   */
  @Override
  public final TreeNode2 detach() {
    // The entries are replaced in place, and this same group is returned, not a new one.
    entries = (EedEntries) entries.detach();
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void writeTo(CountingGroupWriter dxfWriter) {
    // The 1001 name is written before the entries, in the same order collectRecords uses when
    // withName is true.
    dxfWriter.writeString(1001, name);
    entries.writeTo(dxfWriter);
    dxfWriter.finishGroup(1);
  }

  /**
   * Adds an extended data node to this one.
   * @param node an extended data node, must not be <code>null</code>
   */
  @Override
  public final void addItem(TreeNode2 node) {
    entries.addItem(node);
  }

  /**
   * Not suported - this kind of node is not simple!
   *
   * @throws de.torrino.dxf.file.DxfFileException Not suported - this kind of node is not simple!
   */
  @Override
  public final double getDoubleValue(int index) throws DxfFileException {
    // A group holds no scalar value, so every index throws.
    throw new DxfFileException("err!eedNotSimple");
  }

  /**
   * Not suported - this kind of node is not simple!
   *
   * @throws de.torrino.dxf.file.DxfFileException Not suported - this kind of node is not simple!
   */
  @Override
  public final String getStringValue(int index) throws DxfFileException {
    throw new DxfFileException("err!eedNotSimple");
  }

  /**
   * Not suported - this kind of node is not simple!
   *
   * @throws de.torrino.dxf.file.DxfFileException Not suported - this kind of node is not simple!
   */
  @Override
  public final short getShortValue(int index) throws DxfFileException {
    throw new DxfFileException("err!eedNotSimple");
  }

  /**
   * Creates a new info entry with the concatenated extended data item information and adds this info object to the
   * list of given properties.
   *
   * @param subProperties   the collection of currently present properties.
   */
  @Override
  public final void addProperties(Collection subProperties) {
    // Called with the name included, so the 1001 record comes first. Each record becomes two
    // lines: the code, then the text.
    DxfValue[] vals = getRecords(true);
    StringBuilder buf = new StringBuilder();
    for (DxfValue v : vals) {
      buf.append(v.getCode()).append('\n');
      buf.append(v.getText()).append('\n');
    }
    subProperties.add(DescribedValue.of("infEEDContent", buf.toString()));
  }

  /**
   * Creates a copy of this object.
   *
   * @return copy of extended data
   */
  @Override
  public final TreeNode2 copy() {
    return new ExtendedDataGroup(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Iterator iterator() {
    // Iterates over a list view of the getItems result.
    return CollectionUtils.listOf(getItems()).iterator();
  }

}
