package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import unnamed.ValueReader2;
import de.torrino.dxf.file.io.DxfReadInterface;
import de.torrino.dxf.file.io.DxfWriter;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;

/**
 * This class represents a DXF code/value pair.
 */

public abstract class DxfGroup implements DxfGroupConstants
{
  /**
   * Reading strategy per value kind. readTo takes the value from the stream and hands it to the
   * reader, readContentTo hands over the content of an already built group, and createGroup builds
   * a new group from the stream.
   */
  public interface GroupType
  {
    /**
     * Marks types whose size in the file depends on the content, as with strings and byte arrays.
     */
    public static final short VARIABLE_BYTE_LENGTH = 0;
    /**
     * Marks types whose size in the file is not known. Only the unknown type uses it.
     */
    public static final short UNKNOWN_BYTE_LENGTH = -1;
    public byte               getGroupType();
    public boolean            readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException;
    public boolean            readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException;
    public DxfGroup           createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException;
    public boolean            isUseful();
    public boolean            isComment();
    public boolean            isUnknown();
    /** Gets the possible length of a group of this type */
    public short              getByteLength();
  }

  /** The 'natural' group type. Contains the information about the
   *  group type and its encoding inside DXF files. */
  private static abstract class AbstractGroupType implements GroupType
  {
    private String name;
    /** The native group type */
    private byte groupType;
    /** Length of group in bytes inside DXF files. */
    private short byteLength;

    protected AbstractGroupType(String name, byte natGrT, short byteLength)
    {
      this.name = name;
      this.groupType = natGrT;
      this.byteLength = byteLength;
    }

    public byte getGroupType()
    {
      return this.groupType;
    }
    public short getByteLength()
    {
      return this.byteLength;
    }
    public boolean isUseful()
    {
      return true;
    }
    public boolean isComment()
    {
      return false;
    }
    public boolean isUnknown()
    {
      return false;
    }
    public String toString()
    {
      return name;
    }
  }

  /** An unknown group type.
   */
  private static final class UnknownGroupType extends AbstractGroupType
  {
    public UnknownGroupType(String name)
    {
      // Group type 0 and UNKNOWN_BYTE_LENGTH. isUseful and isUnknown are what set this type apart.
      super(name, (byte)0, UNKNOWN_BYTE_LENGTH);
    }
    /**
     * Unknown groups are never read. readTo and readContentTo report false and createGroup returns
     * null, so callers of createGroup must check for null.
     */
    public final boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException { return false; }
    public final boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException { return false; }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException { return null; }
    public final boolean isUseful()
    {
      return false;
    }
    public final boolean isUnknown()
    {
      return true;
    }
  }

  private static class StringGroupType extends AbstractGroupType
  {
    protected StringGroupType(String name, byte natGrT)
    {
      super(name, natGrT, VARIABLE_BYTE_LENGTH);
    }

    public StringGroupType(String name)
    {
      // Plain text groups use group type 1. Subclasses pass their own type through the protected
      // constructor.
      this(name, (byte)1);
    }
    public boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      // Text is decoded with the code page of the file being read, so that code page must be set
      // before any string group is read.
      return rdInt.setGroup(code, readString(stream, dxfFile.getEncoding().getMapper()), dxfFile);
    }
    public boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(g.getCode(), (String)g.getContent(), dxfFile);
    }
    public DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      return new DxfStringGroup(code, readString(stream, dxfFile.getEncoding().getMapper()));
    }
    /**
     * Subclasses override this to change how the text is taken from the stream. createGroup and
     * readTo both go through it.
     */
    protected String readString(ValueReader2 stream, Unicode.UnicodeMapper mapper) throws DxfFileException
    {
      return stream.readString(mapper);
    }
  }

  /** A group for comments.
   */
  static private final class CommentGroupType extends StringGroupType
  {
    public CommentGroupType(String name)
    {
      // Group type -1 marks comments. As a StringGroupType, a comment is still read as text
      // through the code page mapper, but isUseful reports false so it can be skipped.
      super(name, (byte)-1);
    }
    public final boolean isUseful()
    {
      return false;
    }
    public final boolean isComment()
    {
      return true;
    }
  }

  /** The keyword group.
   */
  static private final class KeywordGroupType extends StringGroupType
  {
    public KeywordGroupType(String name)
    {
      super(name, (byte)2);
    }
    protected final String readString(ValueReader2 stream, Unicode.UnicodeMapper mapper) throws DxfFileException
    {
      // Keywords ignore the mapper and are read with getKeyword. Because codes 0 and 9 map to
      // keyword types, entity names and variable names skip code page decoding.
      return stream.readRawString();
    }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      dxfFile.getEncoding().getMapper();
      return new DxfStringGroup(code, stream.readRawString());
    }
  }

  static private final class IntGroupType extends AbstractGroupType
  {
    public IntGroupType(String name)
    {
      // Two bytes, the size of the short the value is read as.
      super(name, (byte)3, (short)2);
    }
    public final boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(code, stream.readShort(), dxfFile);
    }
    public final boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      // The content is narrowed to a short, matching intValue, which expects a Short. An integer
      // content above 32767 would wrap when narrowed.
      return rdInt.setGroup(g.getCode(), ((Number)g.getContent()).shortValue(), dxfFile);
    }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      return new DxfIntGroup(code, stream.readShort());
    }
  }

  static private final class FloatGroupType extends AbstractGroupType
  {
    public FloatGroupType(String name)
    {
      // Eight bytes, the size of a double.
      super(name, (byte)4, (short)8);
    }
    public final boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(code, stream.readDouble(), dxfFile);
    }
    public final boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(g.getCode(), ((Number)g.getContent()).doubleValue(), dxfFile);
    }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      return new DxfFloatGroup(code, stream.readDouble());
    }
  }

  static private final class ByteArrayGroupType extends AbstractGroupType
  {
    public ByteArrayGroupType(String name)
    {
      // The byte length varies with the array length.
      super(name, (byte)5, VARIABLE_BYTE_LENGTH);
    }
    public final boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(code, stream.readBytes(), dxfFile);
    }
    public final boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(g.getCode(), (byte[])g.getContent(), dxfFile);
    }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      return new DxfByteArrayGroup(code, stream.readBytes());
    }
  }

  static private final class LongIntGroupType extends AbstractGroupType
  {
    public LongIntGroupType(String name)
    {
      // Four bytes, matching the int the value is read as.
      super(name, (byte)6, (short)4);
    }
    public final boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      return rdInt.setGroup(code, stream.readInt(), dxfFile);
    }
    public final boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      // LONGINT content is handed on as an int, matching longValue, which expects an Integer
      // despite its name.
      return rdInt.setGroup(g.getCode(), ((Number)g.getContent()).intValue(), dxfFile);
    }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      return new DxfLongIntGroup(code, stream.readInt());
    }
  }

  static private final class BooleanGroupType extends AbstractGroupType
  {
    public BooleanGroupType(String name)
    {
      // One byte per boolean.
      super(name, (byte)7, (short)1);
    }
    public final boolean readTo(ValueReader2 stream, short code, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      // Booleans reach the reader as the short 1 or 0, not as a boolean, so readers receive them
      // the same way as INT groups.
      return rdInt.setGroup(code, (short)(stream.readBoolean() ? 1 : 0), dxfFile);
    }
    public final boolean readContentTo(DxfGroup g, DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
    {
      // The stored content must be a Boolean. It is turned into 1 or 0 the same way as when
      // reading from the stream.
      return rdInt.setGroup(g.getCode(), (short)(((Boolean)g.getContent()).booleanValue() ? 1 : 0), dxfFile);
    }
    public final DxfGroup createGroup(ValueReader2 stream, DxfFile dxfFile, short code) throws DxfFileException
    {
      return new DxfBooleanGroup(code, (stream.readBoolean()));
    }
  }

  /** The <i>comment</i> group type.
   */
  static public final GroupType      COMMENT    = new CommentGroupType("COMMENT");
  /** The <i>unknown</i> group type.
   */
  static public final GroupType      UNKNOWN    = new UnknownGroupType("UNKNOWN");
  /** The <i>text</i> group type.
   */
  static public final GroupType      STRING     = new StringGroupType("STRING");
  /** The keyword group type.
   */
  static public final GroupType      KEYWORD    = new KeywordGroupType("KEYWORD");
  /** The <i>varname</i> group type.
   */
  static public final GroupType      VARNAME    = new KeywordGroupType("VARNAME");
  /** The <i>layer</i> group type.
   */
  static public final GroupType      LAYER      = new StringGroupType("LAYER");
  /** The <i>linetype</i> group type.
   */
  static public final GroupType      LTYPE      = new StringGroupType("LTYPE");
  /** The <i>entity</i> group type.
   */
  static public final GroupType      ENTITY     = new KeywordGroupType("ENTITY");
  /** The <i>class name</i> group type.
   */
  static public final GroupType      CLASS      = new StringGroupType("CLASS");
  /** The <i>integer</i> group type.
   */
  static public final GroupType      INT        = new IntGroupType("INT");
  /** The <i>counter value</i> group type.
   */
  static public final GroupType      COUNTER    = new IntGroupType("COUNTER");
  /** The <i>float</i> group type.
   */
  static public final GroupType      FLOAT      = new FloatGroupType("FLOAT");
  /** The x-component group type.
   */
  static public final GroupType      XVAL       = new FloatGroupType("XVAL");
  /** The y-component group type.
   */
  static public final GroupType      YVAL       = new FloatGroupType("YVAL");
  /** The z-component group type.
   */
  static public final GroupType      ZVAL       = new FloatGroupType("ZVAL");
  /** The <i>byte array</i> group type.
   */
  static public final GroupType      BYTEARR    = new ByteArrayGroupType("BYTEARR");
  /** The <i>long integer</i> group type.
   */
  static public final GroupType      LONGINT    = new LongIntGroupType("LONGINT");

  /** The <i>boolean value</i> group type.
   */
  static public final GroupType      BOOLEAN    = new BooleanGroupType("BOOLEAN");

  /** The code of the group */
  private final short code;

  /** Array of group types corresponding to each one of the
   *  standard group codes. */
  static public final GroupType typeArr[] = {
    /*   0 */ ENTITY, STRING, STRING, STRING,
    /*   4 */ STRING, STRING, STRING, STRING,
    /*   8 */ LAYER,
    /*   9 */ VARNAME,
    /*  10 */ XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL,
    /*  20 */ YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL,
    /*  30 */ ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL,
    /*  40 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /*  50 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /*  60 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /*  70 */ COUNTER, COUNTER, COUNTER, COUNTER, COUNTER, COUNTER, COUNTER, COUNTER, COUNTER, COUNTER,
    /*  80 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /*  90 */ LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT,
    /* 100 */ CLASS, UNKNOWN, STRING, UNKNOWN, UNKNOWN, STRING, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 110 */ XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL,
    /* 120 */ YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL,
    /* 130 */ ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL,
    /* 140 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 150 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 160 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 170 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 180 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 190 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 200 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 210 */ XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL, XVAL,
    /* 220 */ YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL, YVAL,
    /* 230 */ ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL, ZVAL,
    /* 240 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 250 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 260 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 270 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 280 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 290 */ BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN,
    /* 300 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 310 */ BYTEARR, BYTEARR, BYTEARR, BYTEARR, BYTEARR, BYTEARR, BYTEARR, BYTEARR, BYTEARR, BYTEARR,
    /* 320 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 330 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 340 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 350 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 360 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 370 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 380 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 390 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 400 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 410 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 420 */ LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT,
    /* 430 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING,
    /* 440 */ LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT, LONGINT,
    /* 450 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 460 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 470 */ STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING
  };


  /** Array of group types for extended entity data. */
  static public final GroupType eedTypeArr[] = {
    /* 1000 */ STRING, STRING, STRING, STRING,
    /* 1004 */ BYTEARR,
    /* 1005 */ STRING, STRING, STRING, STRING, STRING,
    /* 1010 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 1020 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 1030 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 1040 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 1050 */ FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT, FLOAT,
    /* 1060 */ INT, INT, INT, INT, INT, INT, INT, INT, INT, INT,
    /* 1070 */ INT,
    /* 1071 */ LONGINT,
    /* 1072 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
    /* 1076 */ UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN
  };

  /** Internal method for constructing a <tt>DxfGroup</tt>
   *  with no content.
   *  @param pcode  the group code
   */
  protected DxfGroup(short pcode)
  {
    // The code is final, so a group keeps its code for life. getType and readTo derive the value
    // kind from it each time.
    code = pcode;
  }

  /** Returns the group code.
   */
  public short getCode()
  {
    return code;
  }

  /** Returns the group content. This is the DXF value of
   *  the group. To access the content in a more convenient
   *  way, use one of the type specific methods instead.
   *  @throws ClassCastException if the internal group type
   *                             is not appropriate
   *  @see #doubleValue
   *  @see #intValue
   *  @see #longValue
   *  @see #stringValue
   *  @see #bytearryValue
   */
  abstract public Object getContent();

  /** Returns the content of this group as double. This
   *  method is useful for further processing of this group.
   *  @throws ClassCastException if the internal group type
   *        is not appropriate
   */
  public double doubleValue()
  {
    // Only Double content works here. An integer group throws ClassCastException instead of being
    // widened.
    return ((Double)getContent()).doubleValue();
  }

  /** Returns the content of this group as integer. This
   *  method is useful for further processing of this group.
   *  @throws ClassCastException if the internal group type
   *        is not appropriate
   */
  public short intValue()
  {
    // Only content stored as a Short works here. LONGINT content, which is an Integer, throws
    // ClassCastException even though it is a number.
    return ((Short)getContent()).shortValue();
  }

  /** Returns the content of this group as long. This
   *  method is useful for further processing of this group.
   *  @throws ClassCastException if the internal group type
   *        is not appropriate
   */
  public int longValue()
  {
    // Despite the name, the result is a 32-bit int taken from Integer content.
    return ((Integer)getContent()).intValue();
  }

  /** Returns the content of this group as a String. This
   *  method is useful for further processing of this group.
   *  @throws ClassCastException if the internal group type
   *        is not appropriate
   */
  public String stringValue()
  {
    return ((String)getContent());
  }

  /** Returns the content of this group as a byte array. This
   *  method is useful for further processing of this group.
   *  @throws ClassCastException if the internal group type
   *        is not appropriate
   */
  public byte[] bytearryValue()
  {
    return (byte[])getContent();
  }

  /** Returns the content as a string. Can be used for displaying
   *  purposes. The results from this method should <b>not</b> be used
   *  for further parsing.
   */
  public String getContentAsString()
  {
    // Null content makes this throw NullPointerException.
    return getContent().toString();
  }

  /** Returns the type of this <tt>DxfGroup</tt>.
   */
  public GroupType getType()
  {
    return type(code);
  }

  /** Returns the type for the specified DXF group code.
   */
  static public GroupType type(short code)
  {
    // Maps any group code to a type. Codes 0..479 index typeArr directly, 480..998 fold onto
    // typeArr by code%100, 999 is a comment, and 1000..1079 index eedTypeArr. Negative codes and
    // codes from 1080 up fall through to UNKNOWN.
    if (code < 0)
    {
    }
    else if (code < typeArr.length)
    {
      // The index into typeArr is the group code itself, so each row must keep exactly ten
      // entries. Inserting or dropping one shifts the type of every later code.
      return typeArr[code];
    }
    else if (code < 999)
    {
      Debug.warning("Strange group number: "+code);
      // Codes above the table reuse their last two digits. For example, 512 gives typeArr[12], an
      // XVAL, and 590 gives typeArr[90], a LONGINT.
      return typeArr[code%100];
    }
    else if (code == 999)
    {
      return COMMENT;
    }
    else if (code < (1000+eedTypeArr.length))
    {
      // Checking the trace mode first keeps the message string from being built when tracing is
      // off.
      if (Debug.isTrace())
        Debug.trace("EED: "+code);
      // eedTypeArr has 80 entries, so 1004 maps to BYTEARR, 1071 maps to LONGINT, and 1079 is the
      // last code resolved here.
      return eedTypeArr[code-1000];
    }
    // Negative codes and codes from 1080 up end here, so callers get UNKNOWN and never null.
    return UNKNOWN;
  }

  /** Uses the reader interface to read out the value of this
   *  DXF group
   *  @throws ClassCastException if the internal group type
   *        is not appropriate
   */
  public boolean readTo(DxfFile dxfFile, DxfReadInterface rdInt) throws DxfFileException
  {
    // The type comes from the group code, not from the class of the content. A group whose content
    // does not match its code makes the cast in readContentTo throw ClassCastException.
    return getType().readContentTo(this, dxfFile, rdInt);
  }

  /** Writes this group to a DXF file.
   */
  public abstract void write(DxfWriter w) throws DxfFileException;

  /** Returns an appropriate representation of this <tt>DxfGroup</tt>
   *  object for use with a new <tt>DxfFile</tt>.
   */
  public abstract DxfGroup getRecodedGroup(short newCode) throws DxfFileException;
}
