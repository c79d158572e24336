package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * A table entry with standard flags.
 *
 */
public abstract class DxfFlaggedTable extends ClashResult implements FieldCollector
{
  protected short flags;

  protected DxfFlaggedTable(DxfFile document)
  {
    super(document);
  }

  protected DxfFlaggedTable(String tableName, DxfFile document)
  {
    super(tableName, document);
  }

  protected DxfFlaggedTable(DxfFlaggedTable other, DocumentResolver context)
  {
    super(other, context);
    flags = other.flags;
  }

  @Override
  public boolean acceptShort(short groupCode, short value, ParseListener parseListener)
  {
    switch(groupCode)
    {
      case 70:
        // Repeated group 70 values are OR-ed, so bits accumulate and are never cleared while
        // reading.
        flags |= value;
        return true;

      default:
        return super.acceptShort(groupCode, value, parseListener);
    }
  }

  /**
   * Gets the standard flags (group code 70) of this table entry.
   *
   * @return this table entry's standard flags
   */
  public short getFlags()
  {
    return flags;
  }


  /**
   * Adds standard flags to this table entry.
   *
   * @param newFlags the flags to add
   */
  public void addFlags(short newFlags)
  {
    // This can only set bits, never clear them.
    flags |= newFlags;
  }


  @Override
  protected final void writeObject(CountingGroupWriter writer)
  {
    super.writeObject(writer);

    // Flags are written right after the superclass's fields.
    writer.write(70, getFlags());
  }

  @Override
  public void collectFields(Collection fields)
  {
    super.collectFields(fields);

    fields.add(DescribedValue.of("infFlaggedTableFlags", Short.valueOf(flags), new int[]{70}));
  }
}
