/*
 * Holds one brace-enclosed level of extended entity data as an ordered array of entries, which may
 * be simple groups or further nested lists. During reading, the parser pushes each new list on its
 * stack and appends entries through addSubEntry. On writing, prepareWrite counts the write points
 * in advance, and write wraps writeList in 1002 braces. RootExtendedDataEntry reuses writeList
 * without the braces. The typed value accessors always throw, because a list has no single value.
 */
package de.torrino.dxf.file.eed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.DxfWriteInterface;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * A sub entry list is formed by entries enclosed in curly braces
 *
 */
public class ExtendedEntityDataEntryList
  implements ExtendedDataEntry, DxfWriteInterface
{
  //---------------------------- types ----------------------------------------

  public static final short LIST_BORDER_CODE = 1002;
  /**
   * The parser trims a 1002 string before comparing it with these markers, so padded braces still
   * open or close a list.
   */
  public static final String LIST_OPEN_VALUE = "{";
  public static final String LIST_CLOSE_VALUE = "}";

  //---------------------------- fields ---------------------------------------
  
  private ExtendedDataEntry entries[];

  //---------------------------- methods --------------------------------------

  public ExtendedEntityDataEntryList()
  {
    super();
    // Starts as an empty array, never null, so getGroups, prepareWrite and writeList need no null
    // check on an empty list.
    entries = new ExtendedDataEntry[0];
  }
  
  /**
   * A nested list has no application id; the root subclass overrides this to return its appid.
   */
  public String getApplicationID()
  {
    return null;
  }
  
  public ExtendedDataEntry[] getSubEntries()
  {
    return entries;
  }
  
  /**
   * Flattens all groups depth-first in entry order, so the result keeps no trace of nesting or
   * braces; an empty list yields an empty array.
   */
  public DxfGroup[] getGroups()
  {
    DxfGroup[] groups = new DxfGroup[0];
    for (int e = 0; e < entries.length ; e++)
    {
      DxfGroup[] subGroups = entries[e].getGroups();
      if (subGroups.length > 0)
      {
        DxfGroup[] newGroups = new DxfGroup[groups.length+subGroups.length];
        System.arraycopy(groups, 0, newGroups, 0, groups.length);
        for (int s = 0; s < subGroups.length ; s++)
        {
          newGroups[s+groups.length] = subGroups[s];
        }
        groups = newGroups;
      }
    }
    return groups;
  }
  
  //---------------------------- write ----------------------------------------

  public int prepareWrite(DxfFile dxf)
  {
    // Direct entries and those of nested lists are counted, matching the points that writeList adds.
    int count = entries.length;
    // Example: two simple entries plus one nested list of three gives 3 + 3 = 6, which equals the
    // 3 + 3 points the two writeList calls add.
    for (int e = 0; e < entries.length ; e++)
    {
      if (entries[e] instanceof ExtendedEntityDataEntryList)
      {
        count += ((ExtendedEntityDataEntryList)entries[e]).prepareWrite(dxf);
      }
    }
    return count;
  }

  /**
   * Write this ExtendedEntityDataEntryList to dxfwriter.
   * It is assumed that dxfwriter is positioned after the 1001-groups of the current entity.
   */
  public void write(ExtendedDxfWriter writer, DxfFile dxffile)
    throws DxfFileException
  {
    writer.write(LIST_BORDER_CODE, LIST_OPEN_VALUE);

    writeList(writer, dxffile);

    writer.write(LIST_BORDER_CODE, LIST_CLOSE_VALUE);
  }

  /**
   * Write the entries of this list to dxfwriter, without enclosing braces.
   */
  protected void writeList(ExtendedDxfWriter writer, DxfFile dxffile)
    throws DxfFileException
  {
    for (int e = 0 ; e < entries.length ; e++)
    {
      entries[e].write(writer, dxffile);
    }
    
    // Points are added only after all entries are written, so a nested list adds its own count
    // before the outer one does.
    writer.addWritePoints(entries.length);
  }

  //---------------------------- init -----------------------------------------
  
  public void addSubEntry(ExtendedDataEntry entry)
  {
    // Grows the array by exactly one slot per call and keeps insertion order, which is the order
    // write emits.
    ExtendedDataEntry newEntries[] = new ExtendedDataEntry[entries.length+1];
    System.arraycopy(entries, 0, newEntries, 0, entries.length);
    newEntries[entries.length] = entry;
    entries = newEntries;
  }


  // -- ExtendedDataEntry -----------------------------------------------------

  public double doubleValue(int code)
    throws DxfFileException
  {
    // Each typed accessor fails with the same key, so callers must check for a simple entry before
    // reading a value.
    throw new DxfFileException("err!eedNotSimple");
  }
  
  public String stringValue(int code)
    throws DxfFileException
  {
    throw new DxfFileException("err!eedNotSimple");
  }
  
  public short intValue(int code)
    throws DxfFileException
  {
    throw new DxfFileException("err!eedNotSimple");
  }
  
  public int longValue(int code)
    throws DxfFileException
  {
    throw new DxfFileException("err!eedNotSimple");
  }
  
  public byte[] bytearrayValue(int code)
    throws DxfFileException
  {
    throw new DxfFileException("err!eedNotSimple");
  }
}
