package de.torrino.dxf.fonts;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class representing a font...
 */
public class DvftFontFile extends AbstractBasicDxfFont
{
	/** font file format ID */
	protected static final byte[] HEAD = { 'D', 'V', 'F', 't' };

	/** the char shapes, keyed by character */
	protected Map		chars;

    protected float	height;
    protected float	width;

	/**
	 * reads the font file
	 * <PRE>
	 * 0 : char[]{'D', 'V', 'F', 't'} // DVFt Fontfile
	 * 4 : float height 				// height of chars
	 * 8 : float width 					// width of chars
	 * 12: ushort count					// number of chars following
	 * </PRE>
	 */
	public DvftFontFile(String filename, InputStream fIn) throws IOException
	{
		super(filename);
		byte []buf = new byte[HEAD.length];
		int cCnt;

        // read head...
		if (fIn.read(buf) < buf.length) throw new IOException("No font file");
		for (int i = 0; i < HEAD.length; i++)	if (buf[i] != HEAD[i])
			throw new IOException("No font file");

		this.height = readFloat(fIn);
		this.width = readFloat(fIn);

		cCnt = readUShort(fIn);
		// Sized for the count with load factor 1.5, so the map does not rehash while it is being
		// filled.
		this.chars = new HashMap(cCnt, 1.5f);
		// Reads exactly cCnt shapes; a stream that ends early throws EOFException.
		while (cCnt-- > 0)
		{
			this.addChar(new DxfCharShape(fIn));
		}
	}

	/**
	 * creates an empty dvft font with the given size...
	 * @param height the height of the font
	 * @param width the width of the font
	 */
	public DvftFontFile(String filename, double height, double width)
	{
		super(filename);
		this.height = (float)height;
		this.width = (float)width;
		this.chars = new HashMap();
	}

	/**
	 * adds a char to this font (well ... only the references...)
	 * @param ch the char shape to add
	 */
	public void addChar(CharShape ch)
	{
		// Shapes are keyed by character, so adding a second shape for the same character replaces
		// the first.
		this.chars.put(new Character(ch.getCharacter()), ch);
	}

	public void write(OutputStream out) throws IOException
	{
        out.write(HEAD);				// font file format ID

        writeFloat(out, this.height);	// height of font
        writeFloat(out, this.width);	// width of font
        // Only the low 16 bits of the count are written, so the format holds at most 65535 shapes.
        writeUShort(out, this.chars.size());

        for (Iterator cIt = this.chars.keySet().iterator(); cIt.hasNext();)
        {
			Character cKey;
			DxfCharShape dcs;

			cKey = (Character)cIt.next();
			// Scale 1.0 returns the stored shape itself; the cast requires every added shape to be
			// a DxfCharShape.
			dcs = (DxfCharShape)this.getChar(cKey, 1.0);
			dcs.write(out);
        }
	}

	/**
	 * get the shape for the character from the font
	 * @param     ch the character
     */
	public CharShape getChar(Character ch, double scale)
	{
		BasicCharShape bcs;

        if ((bcs = (BasicCharShape)this.chars.get(ch)) != null)
            return (scale == 1.0) ? bcs : new ScaledCharShape(bcs, scale);
        return null;
	}

	/**
	 * Get the shape for the character from the font
	 * @param ch the character
	 * @param scale the desired scale for the character
     * @return the shape for the character of <code>null</code> if there is no such
     * font in this file
	 */
	public CharShape getChar(char ch, double scale)
	{
		return this.getChar(new Character(ch), scale);
	}

	/**
	 * Get the shape for the character from the font
	 * @param ch the requested character
	 * @param scale the desired scale for the character
	 * @param replacementChar a default character to use if the font file contains
	 * now character of the given name
	 * @return a char shape
	 */
	public CharShape getChar(char ch, double scale, CharShape replacementChar)
	{
		CharShape shape;
		if ((shape = this.getChar(ch, scale)) != null ) return shape;
		return replacementChar;
	}

	// little util methods for some common types (big endian order)

	protected static int readUShort(InputStream in) throws IOException
	{
		int ch1 = in.read();
		int ch2 = in.read();

		// read() returns -1 at end of stream, so the OR is negative if either byte is missing.
		if ((ch1 | ch2) < 0) throw new EOFException();
		// Big endian, e.g. bytes 0x01 0x02 give 258.
		return (ch1 << 8) | ch2;
	} // readUShort

	protected static void writeUShort(OutputStream out, int v) throws IOException
	{
		out.write((v >> 8) & 0xff);
		out.write(v & 0xff);
	} // writeUShort

	protected static float readFloat(InputStream in) throws IOException
	{
		// Java evaluates left to right, so the high half is read first, e.g. 0x3F80 then 0x0000
		// gives 1.0f.
		int i = (readUShort(in) << 16) | readUShort(in);
		return Float.intBitsToFloat(i);
	}

	protected static void writeFloat(OutputStream out, float v) throws IOException
	{
		int i = Float.floatToIntBits(v);
		// The unsigned shift and the mask keep the sign bit from spreading into the high half.
		writeUShort(out, (i>>>16) & 0xffff);
		writeUShort(out, i & 0xffff);
	}

    /**
     * get vert advance
     * @return vdist
     */
    public double getVerticalAdvance(double height)
    {
        // The parameter shadows the field; this.height is the font's own height.
        return this.height * height;
    }

    /**
     * get horizontal advance
     * @return hdist
     */
    public double getHorizontalAdvance(double width)
    {
        return this.width * width;
    }

	/**
	 * gets the set of possible character keys
	 * @return the set of char keys
	 */
	public Set getCharSet()
	{
		return this.chars.keySet();
	}
} // class DvftFontFile
