/*
 * Holds one cell record of a table entity. Group-code visits fill its fields while a DXF file is
 * read, and visitObject finishes the record. writeTo then emits the same groups in a fixed order
 * chosen by the table's version. Some doubles and strings and all unhandled shorts go to an
 * embedded value record, and each attribute entry gets its own reader. Object references are set
 * at once if the context already knows the handle, or later through setter callbacks. The copy
 * constructor binds the copy to another table and requests its references again through a
 * resolver.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.ObjectVisitor;

/**
 * A record of an ACAD_TABLE entity.
 *
 */
public final class TableRecordVariable implements DxfGroupVisitor, ObjectVisitor
{
  private DxfACAD_TABLE table;
  /**
   * A value of 1 makes writeTo emit text groups; any other value makes it emit block record, scale
   * and entry groups.
   */
  private short typeCode;
  private short subtypeCode;
  private boolean typeFlag;
  private boolean secondFlag;
  private short formatCode;
  private short precision;
  private int valueCount;
  private int cellType;
  private boolean hasValue;
  private double doubleValue;
  DxfHandle rootRecord;
  private String text;
  DxfBLOCK_RECORD blockRecord;
  private double scale;
  /**
   * One AttdefEntityReader per attribute entry; null when there are none, created lazily on the
   * first 331 group.
   */
  private List entries;
  private final DxfACAD_TABLE.EntityValueRecord valueRecord;

  private int cellValueIndex;
  private int columnIndex;
  private int rowIndex;
  private String textValue;
  private int flagsA;
  private int flagsB;

  /**
   * Text fields start empty rather than null because the string visits append with +=, which on
   * null would prefix "null"; scale defaults to 1.0 for records without a 144 group.
   */
  public TableRecordVariable(DxfACAD_TABLE table)
  {
    this.table = table;
    this.valueRecord = new DxfACAD_TABLE.EntityValueRecord();
    this.textValue = "";
    this.text = "";
    this.scale = 1.0;
  }

  public TableRecordVariable(DxfACAD_TABLE table,
    TableRecordVariable that,
    DocumentResolver resolver)
  {
    this.table = table;
    this.typeCode = that.typeCode;
    this.subtypeCode = that.subtypeCode;
    this.typeFlag = that.typeFlag;
    this.secondFlag = that.secondFlag;
    this.formatCode = that.formatCode;
    this.precision = that.precision;
    this.cellType = that.cellType;
    this.hasValue = that.hasValue;
    this.doubleValue = that.doubleValue;
    // References are not copied directly: each is requested again from the resolver, and the
    // setter fills this copy's field when the resolver supplies the handle.
    if (that.rootRecord != null)
    {
      resolver.emitTo(that.rootRecord,
        CreateMode.SharedCreate,
        new TableRecordSetter(this, table));
    }
    this.text = that.text;
    if (that.blockRecord != null)
    {
      resolver.emitTo(that.blockRecord.getHandle2(),
        CreateMode.SharedCreate,
        new TableBlockRecordRefSetter(this, table));
    }
    this.scale = that.scale;
    if (that.entries != null)
    {
      // Each entry is rebuilt in a new ArrayList, with this record as the owner of the new reader.
      this.entries = new ArrayList(that.entries.size());
      for (AttdefEntityReader reader : (List<AttdefEntityReader>)that.entries)
      {
        this.entries.add(new AttdefEntityReader(this, reader, resolver, (byte) 0));
      }
    }
    this.valueRecord = that.valueRecord.copy();

    this.cellValueIndex = that.cellValueIndex;
    this.textValue = that.textValue;
    this.valueCount = that.valueCount;
    this.columnIndex = that.columnIndex;
    this.rowIndex = that.rowIndex;
    this.flagsA = that.flagsA;
    this.flagsB = that.flagsB;
  }

  @Override
  public final boolean visitDouble(short gc, double d, DxfParseContext context)
  {
    boolean consumed;
    switch (gc)
    {
      case 140:
        consumed = this.valueRecord.visitDouble(gc, d, context);
        break;

      case 144: this.scale = d; consumed = true; break;
      case 145: this.doubleValue = d; consumed = true; break;
      default:
        consumed = false;
    }
    return consumed;
  }

  @Override
  public final boolean visitShort(short gc, short s, DxfParseContext context)
  {
    boolean consumed;
    switch (gc)
    {
      case 171: this.typeCode = s; consumed = true; break;
      case 172: this.subtypeCode = s; consumed = true; break;
      case 173: this.typeFlag = (s != 0); consumed = true; break;
      case 174: this.secondFlag = (s != 0); consumed = true; break;
      case 175: this.formatCode = s; consumed = true; break;
      case 176: this.precision = s; consumed = true; break;
      case 177: this.cellType = s; consumed = true; break;
      case 178: this.hasValue = (s != 0); consumed = true; break;
      default:
        // Unlike visitDouble, unknown short codes go to the value record, which decides whether
        // they are consumed.
        consumed = this.valueRecord.visitShort(gc, s, context);
    }
    return consumed;
  }

  @Override
  public final boolean visitInt(short gc, int i, DxfParseContext context)
  {
    boolean consumed;

    switch (gc)
    {
      case 90: this.valueCount = i; consumed = true; break;
      // Both 91 and 177 set cellType, so whichever group is read last wins.
      case 91: this.cellType = i; consumed = true; break; // seems to replace 177 in R2007
      case 92: this.cellValueIndex = i; consumed = true; break;
      case 93: this.columnIndex = i; consumed = true; break;
      case 94: this.rowIndex = i; consumed = true; break;
      case 95: this.flagsA = i; consumed = true; break;
      case 96: this.flagsB = i; consumed = true; break;
      default: consumed = false;
    }

    return consumed;
  }

  @Override
  public final boolean visitLong(short gc, long i, DxfParseContext context)
  {
    return false;
  }

  @Override
  public final boolean visitString(short gc, String s, DxfParseContext context)
  {
    boolean consumed;
    switch (gc)
    {
      case 7:
      {
        consumed = this.valueRecord.visitString(gc, s, context);
        break;
      }
      case 1:
      case 2:
      case 3:
        // Codes 1 to 3 accumulate in file order, so groups "AB" then "CD" yield the text "ABCD".
        this.text += s;
        consumed = true;
        break;

      case 300:
        // A 300 group belongs to the most recent entry; without entries it is swallowed.
        if (this.entries != null)
        {
          consumed = ((AttdefEntityReader)this.entries.get(this.entries.size() - 1)).visitString(gc, s, context);
        }
        else
        {
          consumed = true;
        }
        break;

      case 301:
        /*
      301 (end string) : always "CELL_VALUE"
           */
        consumed = true;
        break;

      case 302:
      case 303:
        this.textValue += s;
        consumed = true;
        break;

      case 304:
        // ends value string
        consumed = true;
        break;

      case 331:
      {
        if (this.entries == null)
        {
          this.entries = new LinkedList();
        }
        // Each 331 group starts a new entry, and the same group is passed on so the new reader
        // records it.
        AttdefEntityReader sub = new AttdefEntityReader(this, (byte) 0);
        this.entries.add(sub);
        consumed = sub.visitString(gc, s, context); // instantly accept string
        break;
      }
      case 340:
      {
        // Hard pointer to block record
        Long handle;
        // A zero handle means no block record and is skipped. Otherwise the owner is looked up at
        // once if the context already holds the object; if not, a BlockRecordSetter is registered
        // for later.
        if ((handle = DxfHandle.parseHandle(s)) != 0)
        {
          DxfHandle dh;
          if ((dh = context.getObject(handle)) != null)
          {
            this.blockRecord = (DxfBLOCK_RECORD)dh.findInOwner(DxfBLOCK_RECORD.class);
          }
          else
          {
            context.addReference(handle, new BlockRecordSetter(this));
          }
        }
        consumed = true;
        break;
      }
      case 344:
      {
        Long handle;
        if ((handle = DxfHandle.parseHandle(s)) != 0)
        {
          // Always deferred: the reference is registered without checking for an object the
          // context already knows.
          context.addReference(handle, new DefaultObjectSetter(this));
        }
        consumed = true;
        break;
      }
      default:
        consumed = false;
    }
    return consumed;
  }

  @Override
  public final boolean visitBytes(short gc, byte[] s, DxfParseContext context)
  {
    return false;
  }

  /**
   * Drops empty entries and finishes reading the remaining ones.
   */
  @Override
  public final boolean visitObject(DxfParseContext context)
  {
    if (this.entries != null)
    {
      // A list that is empty, or that holds one entry whose reader produced no attdef, is dropped,
      // so writeTo emits an empty 300 group instead.
      if (this.entries.isEmpty() ||
        ((this.entries.size() == 1) &&
          (((AttdefEntityReader)this.entries.get(0)).getAttdef() == null)))
      {
        this.entries = null;
      }

      if (this.entries != null)
      {
        for (AttdefEntityReader reader : (List<AttdefEntityReader>)this.entries)
        {
          reader.visitObject(context);
        }
      }
    }
    // Whatever finishing the value record returns becomes this method's result.
    return this.valueRecord.visitObject(context);
  }

  @Override
  public final void writeTo(CountingGroupWriter writer)
  {
    // This flag picks the cell type code (91 or 177) and decides whether the cell value index, the
    // CELL_VALUE marker, the value text and ACVALUE_END are written.
    boolean r2007 = this.table.getVersion().isNewerThan(AcadVersion.R2007);
    writer.writeInt(171, this.typeCode);
    writer.writeInt(172, this.subtypeCode);
    writer.writeBoolean(173, this.typeFlag);
    writer.writeBoolean(174, this.secondFlag);
    writer.writeInt(175, this.formatCode);
    writer.writeInt(176, this.precision);
    if (r2007)
    {
      writer.writeShort(91, this.cellType);
    }
    else
    {
      writer.writeInt(177, (short)(this.cellType));
    }
    writer.writeBoolean(178, this.hasValue);
    writer.writeDouble(145, this.doubleValue);
    this.valueRecord.writeTo(writer);
    if (r2007)
    {
      writer.writeShort(92, this.cellValueIndex);
      writer.writeString(301, "CELL_VALUE");
    }
    writer.writeShort(93, this.columnIndex);
    writer.writeShort(90, this.valueCount);
    // Type code 1 writes the text as split string groups; any other type writes the block record
    // handle, the scale and the attribute entries instead.
    if (this.typeCode == 1)
    {
      DxfFileObject.writeLongString(writer, 1, 3, this.text);
      writer.writeString(300, "");
    }
    else
    {
      writer.writeObjectHandle(340, this.blockRecord, false);
      writer.writeDouble(144, this.scale);
      // With no entries a single empty 300 group is written; otherwise 179 carries the entry
      // count, for example 2, followed by the groups of each entry.
      if (this.entries == null ||
        this.entries.isEmpty())
      {
        writer.writeString(300, "");
      }
      else
      {
        writer.writeInt(179, this.entries.size());
        for (AttdefEntityReader rd : (List<AttdefEntityReader>)this.entries)
        {
          rd.writeTo(writer);
        }
      }
    }
    writer.writeShort(94, this.rowIndex);
    writer.writeIntIfNotZero(95, this.flagsA, 0);
    writer.writeIntIfNotZero(96, this.flagsB, 0);
    if (r2007)
    {
      DxfFileObject.writeLongString(writer, 302, 303, this.textValue);
      writer.writeString(304, "ACVALUE_END");
    }
    writer.advance(15);
  }
}
