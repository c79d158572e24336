package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.FadeAnimator;
import unnamed.ObjectVisitor;

/**
 * NamedEntry is an entry in a {@link DxfDICTIONARY}
 *
 */
public final class NamedEntry implements ObjectVisitor {
  /** The entry’s name. */
  private final String name;
  /** Holder of the referenced item. */
  private final ValueHolder holder;
  
  /**
   * Creates a NamedEntry.
   * @param aName the entry’s name
   * @param anItem the object referenced by the entry
   * @param compressed pick whether list entries are compressed handles (handle based)
   */
  NamedEntry(final String aName, final DxfObjectBase anItem, final boolean compressed) {
    super();
    name = aName;
    // The compressed flag fixes the holder type: a FadeAnimator when true, a DirectValueHolder
    // otherwise. getCode later derives the written group code from that choice.
    holder = compressed ? (ValueHolder)new FadeAnimator(anItem) : (ValueHolder)new DirectValueHolder(anItem);
  }
  /**
   * Writes a dictionary entry to a DXF file.
   * @param w the target
   */
  @Override
  public final void writeTo(final CountingGroupWriter w) {
    final DxfHandle entryRecord = getRecord();
    // A missing item or a null handle writes neither group, but advance(2) is called in both
    // cases.
    if (entryRecord != null) {
      w.writeString(3, name);
      // The reference follows the group 3 name and uses code 360 for handle-based holders, 350
      // otherwise.
      w.writeHandle(getCode(), entryRecord);
    }
    w.advance(2);
  }
  
  /** @return the item’s name */
  public final String getName() { return name; }
  /** @return the referenced item */
  public final DxfObjectBase getItem() { return (DxfObjectBase)holder.getValue(); }
  
  /**
   * Returns the referenced item as the given type.
   * @param loaderClass the class of the lookup target
   * @return the item as the given type, or <code>null</code> if there is no item
   */
  public final DxfObjectBase getItemAs(Class loaderClass) {
    final DxfObjectBase myItem = getItem();
    if (myItem != null) {
      // Conversion to the requested type is left entirely to the item.
      return myItem.asType(loaderClass);
    } else {
      return null;
    }
  }

  /** @return the handle record referenced by this entry, or <code>null</code> if there is no item */
  public final DxfHandle getRecord() {
    final DxfObjectBase myTarget = getItem();
    // writeTo treats a null result from either branch as an entry with nothing to write.
    if (myTarget == null) {
      return null;
    } else {
      return myTarget.getHandle2();
    }
  }
  
  /**
   * Returns the group code to use when writing this entry
   * @return the group code
   */
  public final short getCode() {
    // 360 marks a handle-based holder, 350 a direct one. This is the code written after the name.
    if (holder.isHandleBased()) {
      return 360;
    } else {
      return 350;
    }
  }
  
  /**
   * Returns the handle based status of the referenced value
   * @return <code>true</code> if the new item is to be stored as a handle reference, <code>false</code> otherwise
   */
  public final boolean isHandleBased() {
    return holder.isHandleBased();
  }

}
