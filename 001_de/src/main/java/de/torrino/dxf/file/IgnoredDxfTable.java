package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfByteArrayGroup;
import de.torrino.dxf.file.groups.DxfFloatGroup;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;
import de.torrino.dxf.file.groups.DxfLongIntGroup;
import de.torrino.dxf.file.groups.DxfStringGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract class that stores <CODE>DxfGroup</CODE>s in a list, if a flag is
 * set. Useful for junk data inside tables, if its existence is necessary
 * for reading/writing a DXF file.
 *
 */
public abstract class IgnoredDxfTable extends DxfTable
{
  /**
   * This stays null unless initialize saw READ_FOR_WRITING. While null, nothing is recorded and
   * write emits only the table type line.
   */
  private List groups;

  /**
   * Creates a new <CODE>DxfTable</CODE>.
   */
  protected IgnoredDxfTable()
  {
    super();  // just to show it explicitely...
  }

  /**
   * Copy constructor
   */
  protected IgnoredDxfTable(IgnoredDxfTable t)
  {
    super(t);
    if (t.groups != null)
    {
      // The list is copied so adding to one table does not change the other; the group objects
      // themselves are shared.
      groups = new ArrayList(t.groups);
    }
  }

  /**
   * Initializes the table before setting group data.
   */
  public void initialize(DxfFile dxf)
  {
    if (dxf.getReadMode() == DxfSettings.READ_FOR_WRITING)
    {
      // Groups are appended in read order, and write replays them in that order.
      groups = new LinkedList();
    }
  }

  /**
   * Sets a group to the table entry.
   * Overwrites the superclass's method, so that the groups are kept
   * when reading for writing.
   */
  public boolean setGroup(short code, double value,
                          DxfFile dxf)
  {
    // The superclass result is ignored, so the return value only reports whether recording
    // succeeded.
    super.setGroup(code, value, dxf);

    if (groups != null)
    {
      try
      {
        groups.add(new DxfFloatGroup(code, value));
      }
      catch (DxfFileException e)
      {
        // The superclass has already received the value, so false here means only that the group
        // was not kept for writing.
        return false;
      }
    }
    return true;
  }

  /**
   * Sets a group to the table entry.
   * Overwrites the superclass's method, so that the groups are kept
   * when reading for writing.
   */
  public boolean setGroup(short code, String value,
                          DxfFile dxf)
  {
    super.setGroup(code, value, dxf);

    if (groups != null)
    {
      try
      {
        groups.add(new DxfStringGroup(code, value));
      }
      catch (DxfFileException e)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets a group to the table entry.
   * Overwrites the superclass's method, so that the groups are kept
   * when reading for writing.
   */
  public boolean setGroup(short code, short value,
                          DxfFile dxf)
  {
    super.setGroup(code, value, dxf);

    if (groups != null)
    {
      try
      {
        groups.add(new DxfIntGroup(code, value));
      }
      catch (DxfFileException e)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets a group to the table entry.
   * Overwrites the superclass's method, so that the groups are kept
   * when reading for writing.
   */
  public boolean setGroup(short code, int value, DxfFile dxf)
  {
    super.setGroup(code, value, dxf);

    if (groups != null)
    {
      try
      {
        groups.add(new DxfLongIntGroup(code, value));
      }
      catch (DxfFileException e)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets a group to the table entry.
   * Overwrites the superclass's method, so that the groups are kept
   * when reading for writing.
   */
  public boolean setGroup(short code, byte[] value, DxfFile dxf)
  {
    super.setGroup(code, value, dxf);

    if (groups != null)
    {
      try
      {
        groups.add(new DxfByteArrayGroup(code, value));
      }
      catch (DxfFileException e)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Prepares this table for writing into a DXF file
   *
   * @return Number of group code/group pairs this <CODE>DxfTable</CODE> will
   *         produce on a write.
   */
  public int prepareWrite(DxfFile dxf)
  {
    // Every recorded group adds one pair to the count reported by the superclass.
    return super.prepareWrite(dxf) + (groups != null ? groups.size() : 0);
  }

  /**
   * Writes the table into the given DXF stream
   *
   * @param out Writer to be used together with the DXF file
   * @param dxf The current DXF file
   */
  public void write(ExtendedDxfWriter out, DxfFile dxf) throws DxfFileException
  {
    // Code 0 with the table type comes first. After it the recorded groups are written verbatim;
    // this method does not call the superclass write.
    out.write(0, getTableType());
    if (groups != null)
    {
      for (Iterator i = groups.iterator(); i.hasNext(); )
      {
        out.write((DxfGroup) i.next());
      }
      // This counts only the recorded groups, matching what prepareWrite added for them.
      out.addWritePoints(groups.size());
    }
  }
}
