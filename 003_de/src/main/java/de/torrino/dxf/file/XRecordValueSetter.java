package de.torrino.dxf.file;

import unnamed.CodeTypes;
import unnamed.HandleGroupValue;

/**
 * Value setter for XRECORD content. Sets a handle value at a given index.
 *
 */
final class XRecordValueSetter implements ValueSetter
{
  private int index;
  private CodeTypes valueType;
  private DxfXRECORD xrecord;

  /**
   * The index must name an existing entry of the record's values, since setValue replaces rather
   * than adds.
   */
  XRecordValueSetter(final DxfXRECORD xrecord, final int index, final CodeTypes valueType)
  {
    this.xrecord = xrecord;
    this.index = index;
    this.valueType = valueType;
  }

  @Override
  public final void set(final DxfHandle handle)
  {
    // The group code is taken from valueType each time a handle arrives.
    xrecord.values.set(index, new HandleGroupValue(valueType.getCode(), handle));
  }
}
