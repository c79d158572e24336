/*
 * Wraps exactly one parsed group, holding one non-structural value of an extended data list. Each
 * typed accessor first checks that the caller's group code matches the stored code. It then asks
 * the group for the value and turns a ClassCastException from a wrong value type into a
 * DxfFileException.
 */
package de.torrino.dxf.file.eed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * Simple data group which is not formed by a list.
 *
 */
public class SimpleExtendedDataEntry
  implements ExtendedDataEntry
{
  //---------------------------- fields ---------------------------------------
  
  private final DxfGroup group;

  //---------------------------- methods --------------------------------------

  public SimpleExtendedDataEntry(DxfGroup group)
  {
    super();
    this.group = group;
  }

  public String getApplicationID()
  {
    return null;
  }

  public ExtendedDataEntry[] getSubEntries()
  {
    // Returns null rather than an empty array, unlike the list class, so code walking sub entries
    // must test for null.
    return null;
  }

  public DxfGroup[] getGroups()
  {
    return new DxfGroup[]{group};
  }

  /**
   * Write the group of this entry to dxfwriter.
   */
  public void write(ExtendedDxfWriter writer, DxfFile dxffile)
    throws DxfFileException
  {
    // Writes only the group itself; the enclosing list's writeList accounts for this entry's write
    // point.
    group.write(writer);
  }


  // -- ExtendedDataEntry -----------------------------------------------------

  public double doubleValue(int code) throws DxfFileException
  {
    checkCode(code);
    try
    {
      return group.doubleValue();
    }
    catch (ClassCastException cce)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }
  
  /**
   * Example: a group of code 1040 queried with 1000 throws err!eedGroupMismatch with the arguments
   * {1000, 1040}, asked code first.
   */
  private void checkCode(int code)
    throws DxfFileException
  {
    if (group.getCode() != code)
      throw new DxfFileException("err!eedGroupMismatch", 
                             new Object[]{new Integer(code), new Integer(group.getCode())});
  }

  public String stringValue(int code) throws DxfFileException
  {
    checkCode(code);
    try
    {
      return group.stringValue();
    }
    catch (ClassCastException cce)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  public short intValue(int code) throws DxfFileException
  {
    checkCode(code);
    try
    {
      return group.intValue();
    }
    catch (ClassCastException cce)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  public int longValue(int code) throws DxfFileException
  {
    checkCode(code);
    try
    {
      return group.longValue();
    }
    catch (ClassCastException cce)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }

  public byte[] bytearrayValue(int code) throws DxfFileException
  {
    checkCode(code);
    try
    {
      // The group's own accessor is spelled bytearryValue, and this call must keep that spelling.
      return group.bytearryValue();
    }
    catch (ClassCastException cce)
    {
      throw new DxfFileException("err!eedTypeMismatch");
    }
  }
}
