package de.torrino.dxf.file;

import unnamed.EntityConsumer;
import unnamed.HandleGroupValue;

/**
 * Value setter for XRECORD content. Sets a handle value at a given index.
 *
 */
final class XRecordShortSetter implements EntityConsumer
{
  private int index;
  private short valueType;
  private DxfXRECORD xrecord;

  /**
   * Same as XRecordValueSetter, but the group code is given directly as a short.
   */
  XRecordShortSetter(final DxfXRECORD xrecord, final int index, final short valueType)
  {
    this.xrecord = xrecord;
    this.index = index;
    this.valueType = valueType;
  }

  @Override
  public final void consume(final DxfHandle handle)
  {
    // Replaces the entry at index; nothing is appended.
    xrecord.values.set(index, new HandleGroupValue(valueType, handle));
  }
}
