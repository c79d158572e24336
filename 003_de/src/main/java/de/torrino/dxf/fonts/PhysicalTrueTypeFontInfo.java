package de.torrino.dxf.fonts;

import java.awt.Font;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.CountingInputStream;

/**
 * Reads the information (resp. a part of it) available within
 * a TrueType font file.
 */
public class PhysicalTrueTypeFontInfo
{
  private final String path;

  /**
   * Only files starting with sfnt version 0x00010000 are accepted; any other first four bytes,
   * including a collection header, throw an IOException.
   */
  private static final byte [] SFNT_VERSION_TRUETYPE = new byte [] {
  // sfnt version 0x00010000
  				0x00, 0x01, 0x00, 0x00};

  static
    {
	// bytes of the 'ttcf' tag of TrueType collections (not used)
	final String ttcTag = "ttcf";
	final byte [] ttcBytes = new byte [ttcTag.length ()];
	for (int i = 0; i < ttcBytes.length; ++i)
	  {
	    ttcBytes [i] = (byte) ttcTag.charAt (i);
	  }
    }

  /**
   * These fields are set only from an OS/2 table and stay 0 without one.
   */
  private int fsSelection;
  private int weightClass;
  private int widthClass;
  private int embeddingType;
  /**
   * Raw string storage of the name table, indexed by record offset and length.
   */
  byte [] nameTableData;

  private List /*<NameRecord>*/ nameRecords;

  private List /*<NameLangRecord>*/ nameEntries;

  private static final Comparator tableOffsetComparator
    = new TableOffsetComparator ();

  private static final Comparator nameOrderComparator
      = new NameOrderComparator ();

  /**
   * Creates a new {@link PhysicalTrueTypeFontInfo} from a {@link File} object.
   *
   * @param f
   *        the {@link File} to read the information from.
   * @throws IOException
   *         if opening/reading/closing the file stream or parsing its content
   *         fails.
   */
  public PhysicalTrueTypeFontInfo (final File f)
    throws IOException
    {
	super ();
	this.path = f.toString ();
	{
	  // The file stream is closed even when parsing throws.
	  InputStream inp = new FileInputStream (f);
	  try
	    {
		// The counting stream supplies the position that seekTo measures against.
		readFontTables (new CountingInputStream (inp));
	    }
	  finally
	    {
		inp.close ();
	    }
	}
    }

  /**
   * Returns the path of the font file.
   *
   * @return the path of the font file.
   */
  public final String getPath ()
    {
	return this.path;
    }

  /**
   * The value of the weight class prescribed upon this font.
   *
   * @return the value of the weight class prescribed upon this font.
   */
  public final int getWeightClass ()
    {
	return this.weightClass;
    }

  /**
   * The value of the width clas prescribed upon this font.
   *
   * @return the value of the width class prescribed upon this font.
   */
  public final int getWidthClass ()
    {
	return this.widthClass;
    }

  /**
   * Returns the embedding mode prescribed upon this font.
   * @return the embedding mode prescribed upon this font.
   */
  public final int getEmbeddingType ()
    {
	return this.embeddingType;
    }

  private void readFontTables (final CountingInputStream input)
  throws IOException
    {
	final byte [] inpBuf;
	int numTables;
	int offset;

	{
	  inpBuf = new byte [4];
	  readFully (input, inpBuf);
	}
	if (!Arrays.equals (SFNT_VERSION_TRUETYPE, inpBuf))
	  {
	    throw new IOException ("Unsupported file version!");
	  }
	numTables = readUnsignedShort (input);

	// searchRange, entrySelector, rangeShift
	skipBytes (input, 6);
	List tables = new ArrayList (numTables);
	for (int i = 0; i < numTables; ++i)
	  {
	    tables.add (new TableRecord (input));
	  }
	// Sorted by offset because the stream only moves forward: visiting tables in directory order
	// could need a backward seek, which seekTo rejects.
	Collections.sort (tables, tableOffsetComparator);
	for (Iterator it = tables.iterator (); it.hasNext ();)
	  {
	    TableRecord tr = (TableRecord) it.next ();
	    if ("head".equals (tr.tag))
	      {
		// The values read in this table are discarded; the reads only advance the position.
		seekTo (input, (long) tr.offset);
		skipBytes (input, 18);
		readUnsignedShort (input);
		skipBytes (input, 16);
		// xMin, yMin, xMax, yMax
		readShort (input);
		readShort (input);
		readShort (input);
		readShort (input);
	      }
	    else if ("hhea".equals (tr.tag))
	      {
		seekTo (input, (long) tr.offset);
		skipBytes (input, 4);
		// ascender, descender, lineGap
		readShort (input);
		readShort (input);
		readShort (input);
	      }
	    else if ("OS/2".equals (tr.tag))
	      {
		seekTo (input, (long) tr.offset);
		// Here offset holds the table length; the extra fields are read only when the table is
		// longer than 86 bytes.
		offset = tr.length;
		skipBytes (input, 4);
		weightClass = readUnsignedShort (input);
		widthClass = readUnsignedShort (input);
		embeddingType = readUnsignedShort (input);
		skipBytes (input, 52);
		fsSelection = readUnsignedShort (input);
		skipBytes (input, 4);
		readShort (input);
		readShort (input);
		readShort (input);
		readUnsignedShort (input);
		readUnsignedShort (input);
		if (offset > 86)
		  {
		    skipBytes (input, 8);
		    readShort (input);
		    readShort (input);
		  }
	      }
	    else if ("name".equals (tr.tag))
	      {
		seekTo (input, (long) tr.offset);
		readNameTable (input);
	      }
	  }
    }

  /**
   * String storage offsets are relative to the start of the name table, so its position is taken
   * before anything is read. Only formats 0 and 1 are accepted; format 1 adds language tag
   * records.
   */
  private void readNameTable (final CountingInputStream input)
  throws IOException
    {
	// Byte start position
	long nameTableStart = input.getCount ();

	final int format = readUnsignedShort (input);
	switch (format)
	  {
	    case 0x0000:
	    case 0x0001: {
	        int numNameRecords = readUnsignedShort (input);
		long nameDataStart
		    = nameTableStart + readUnsignedShort (input);
		int maxNameDataSize = 0;
		nameRecords = new ArrayList (numNameRecords);
		for (int i = 0; i < numNameRecords; ++i)
		  {
		      nameRecords
			  .add (new PhysicalTrueTypeFontInfo$NameRecord (this, input));
		  }

		switch (format)
		  {
		    case 0x0000:
		      {
			nameEntries = Collections.emptyList ();
			break;
		      }
		    case 0x0001:
		      {
			int langTagCount = readUnsignedShort (input);
			nameEntries = new ArrayList (langTagCount);
			for (int i = 0; i < langTagCount; ++i)
			  {
			    nameEntries
				.add (new NameLangRecord (this, i, input));
			  }
			break;
		      }
		    default:
		      // Unreachable: the outer switch admits only formats 0 and 1.
		      throw new InternalError ("This should not happen!");
		  }
		List sortedNameRecs = new ArrayList (nameRecords.size ()
					     + nameEntries.size ());
		sortedNameRecs.addAll (nameRecords);
		sortedNameRecs.addAll (nameEntries);
		Collections.sort (sortedNameRecs, nameOrderComparator);

		for (Iterator it = sortedNameRecs.iterator (); it.hasNext ();)
		  {
		    final NameEntry next = (NameEntry) it.next ();
		    // The largest offset + length over all records sets how many storage bytes are read.
		    // This covers every string that decode*Name later slices from nameTableData.
		    final int rsize = next.getOffset () + next.getLength ();

		    if (rsize > maxNameDataSize)
		      {
			maxNameDataSize = rsize;
		      }
		  }
		// This throws if the records already ran past the start of string storage.
		seekTo (input, nameDataStart);
		nameTableData = readBytes (input, maxNameDataSize);
		break;
	      }
	    default:
		throw new IOException ("Unknown Nameing Table format: "
				   + format);
	  }
    }

  /**
   * Forward only. The distance is cast to int.
   */
  private static final void
  seekTo (final CountingInputStream input, final long pos)
  throws IOException
    {
	long cur = input.getCount ();

	if (cur > pos)
	  {
	    throw new IOException ("Cannot seek backward!");
	  }
	skipBytes (input, (int) (pos - cur));
    }

  private static void
  readFully (final InputStream input, final byte [] inpBuf)
  throws IOException
    {
	// A single read call is made, so a short read fails with EOFException even if more data would
	// follow.
	if (input.read (inpBuf) != inpBuf.length)
	  {
	    throw new EOFException ("Cannot read tag!");
	  }
    }

  private static byte []
  readBytes (final InputStream input, final int size)
  throws IOException
    {
	final byte [] inpBuf;

	inpBuf = new byte [size];
	readFully (input, inpBuf);
	return inpBuf;
    }

  /**
   * Skips <tt>count</tt> bytes from <tt>input</tt>; throws an
   * <tt>EOFException</tt> if <tt>count</tt> bytes cannot be skipped.
   *
   * @param input
   *        the stream to skip in
   * @param count
   *        the number of bytes to skip
   * @throws IOException
   *         if skipping fails
   */
  static void
  skipBytes (final InputStream input, final int count)
  throws IOException
    {
	// InputStream.skip may skip fewer bytes than asked; any shortfall is treated as end of file.
	if (input.skip (count) != count)
	  {
	    throw new EOFException ("Cannot skip!");
	  }
    }

  static int
  readUnsignedByte (final InputStream input)
  throws IOException
    {
	final int b;

	if ((b = input.read ()) < 0)
	  {
	    throw new EOFException ("Failed to read more bytes!");
	  }
	return b;
    }

  static int readUnsignedShort (final InputStream input)
  throws IOException
    {
	// Big-endian unsigned, 0 to 65535: bytes 0x01 0x02 give 258.
	return (PhysicalTrueTypeFontInfo.readUnsignedByte (input) << 8)
		| readUnsignedByte (input)
		;
    }

  private static short
  readShort (final InputStream input)
  throws IOException
    {
	int b0 = readUnsignedByte (input);
	int b1 = readUnsignedByte (input);
	// Signed: bytes 0xFF 0xFE give -2.
	return (short) ((b0 << 8) | b1);
    }

  /**
   * Returns the font family for this TrueType font.
   *
   * @return the font family for this TrueType font.
   */
  public final String
  getFontFamily ()
    {
	// nameRecords is set only when a name table was read. The first Windows-platform (3) family
	// record that decodes is returned; if none decodes, InternalError is thrown.
	Iterator it = nameRecords.iterator ();

	while (it.hasNext ())
	  {
	    PhysicalTrueTypeFontInfo$NameRecord nr = (PhysicalTrueTypeFontInfo$NameRecord) it.next ();
	    if ((nr.getType () == PhysicalTrueTypeFontInfo$NameType.FontFamily)
		&& (nr.getPlatformId () == 3))
	      {
		try
		  {
		    return nr.decodeName ();
		  }
		catch (final UnsupportedEncodingException ex)
		  {
		    ex.printStackTrace ();
		  }
	      }
	  }
	throw new InternalError ("No font family found!");
    }

  /**
   * Returns the style flags for this font.
   *
   * @return the style flags for this font.
   * @see Font#getStyle()
   */
  public final int
  getStyleFlags ()
    {
	// fsSelection 0x21 gives ITALIC | BOLD.
	int rv = 0;

	// fsSelection bit 0: italic
	if ((fsSelection & 0x01) != 0)
	  {
	    rv = Font.ITALIC;
	  }

	// fsSelection bit 5: bold
	if ((fsSelection & 0x20) != 0)
	  {
	    rv = Font.BOLD | rv;
	  }
	return rv;
    }

  /**
   * Reads a 4 byte tag as ASCII string.
   */
  static String
  readTag (final InputStream input)
  throws IOException
    {
	final byte [] inpBuf = readBytes (input, 4);
	return new String (inpBuf, "ascii");
    }

  /**
   * Skips the 4 byte checksum of a table record; <tt>count</tt> is not used.
   */
  static void
  skipChecksum (final InputStream input, final int count)
  throws IOException
    {
	skipBytes (input, 4);
    }

  /**
   * Reads a big-endian 4 byte integer.
   */
  static int
  readInt (final InputStream input)
  throws IOException
    {
	// Big-endian: bytes 00 00 01 00 give 256. A set high bit gives a negative value.
	int rv = 0;

	for (int i = 0; i < 4; ++i)
	  {
	    rv = (rv << 8) | readUnsignedByte (input);
	  }
	return rv;
    }

  /**
   * Encoding IDs 0 to 6 are all decoded as UTF-16BE; other IDs throw.
   */
  static String
  decodeUnicodeName (final PhysicalTrueTypeFontInfo info,
		     final int offset, final int length,
		     final int encodingId)
  throws UnsupportedEncodingException
    {
	switch (encodingId)
	  {
	    case 0:
	    case 1:
	    case 2:
	      return new String (info.nameTableData, offset, length, "UTF-16BE");
	    case 3:
	    case 4:
	    case 5:
	    case 6:
	      return new String (info.nameTableData, offset, length, "UTF-16BE");
	    default:
	      throw new UnsupportedEncodingException ("Unknown Unicode encoding "
						      + encodingId);
	  }
    }

  static String
  decodeMacName (final PhysicalTrueTypeFontInfo info,
		 final int offset, final int length,
		 final int encodingId)
  throws UnsupportedEncodingException
    {
	switch (encodingId)
	  {
	    case 0:
	      return new String (info.nameTableData, offset, length, "MacRoman");
	    default:
	      throw new UnsupportedEncodingException ("Unsupported Mac encoding: "
						      + encodingId);
	  }
    }

  /**
   * Unknown encoding IDs throw. A charset name the runtime does not support also raises
   * UnsupportedEncodingException from the String constructor.
   */
  static String
  decodeWindowsName (final PhysicalTrueTypeFontInfo info,
		     final int offset, final int length,
		     final int encodingId)
  throws UnsupportedEncodingException
    {
	final String encoding;

	switch (encodingId)
	  {
	    case 0:
	      encoding = "UTF-16BE";
	      break;
	    case 1:
	      encoding = "UTF-16BE";
	      break;
	    case 2:
	      encoding = "Shift-JIS";
	      break;
	    case 3:
	      encoding = "GB18030";
	      break;
	    case 4:
	      encoding = "BIG5";
	      break;
	    case 5:
	      encoding = "MS949";
	      break;
	    case 6:
	      encoding = "JOHAB";
	      break;
	    case 10:
	      encoding = "UTF-32BE";
	      break;
	    default:
	      throw new UnsupportedEncodingException ("Unsupported windows encoding: "
						      + encodingId);
	  }
	return new String (info.nameTableData, offset, length, encoding);
    }
}
