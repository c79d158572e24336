package de.torrino.dxf.file.io;

import de.torrino.dxf.file.Codepage;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.PrintfFormat;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * A class to write dxf files in text format.
 */
public class DxfTextFileWriter extends DxfStringWriter {

    /**
     * Null selects Double.toString for double values.
     */
    public static final String DEFAULT_FP_FORMAT = null; // --> Double.toString
    public static final String DEFAULT_INT_FORMAT = "% 6d";
    public static final String DEFAULT_LONG_INT_FORMAT = "% 9d";
    /**
     * Group codes are written right-aligned in three columns.
     */
    public static final String DEFAULT_GROUP_CODE_FORMAT = "%3d";

    /**
     * Owned by the caller: this writer never flushes or closes it.
     */
    private BufferedOutputStream ostream;
    /**
     * The default is encoded with the platform charset; setEol encodes with the code page mapper
     * instead.
     */
    private byte[]               eol = "\n".getBytes();
    private PrintfFormat         codeFormat = new PrintfFormat(DEFAULT_GROUP_CODE_FORMAT);
    private int                  nrLines = 0;


    /**
     * Sets the outputstream as the output stream.
     * @param ostream the outputstream to be used
     */
    private void setOutputStream(BufferedOutputStream ostream) {
        this.ostream = ostream;
    }

    /**
     * Creates a dxf text file writer with the given precision and widths.
     * @param ostream the outputstream to use
     * @param codepage the codepage to be written/used
     * @param intWidth the width of an integer group
     * @param longIntWidth the width of a long integer group
     * @param fpPrecision the number of digits to be used for floatingpoint values
     * @see #setOutputStream(java.io.BufferedOutputStream ostream)
     */
    public DxfTextFileWriter(BufferedOutputStream ostream, Codepage codepage, int fpPrecision, int intWidth, int longIntWidth) {
        super( codepage, fpPrecision, intWidth, longIntWidth );
        setOutputStream(ostream);
    }

    /**
     * Creates a new dxf text file writer with the given format.
     * @param ostream the outputstream to use
     * @param codepage the codepage to be written/used
     * @param intFormat the format string of an integer group
     * @param longIntFormat the format string of a long integer group
     * @param fpFormat the format string of a floatingpoint group, or <tt>null</tt> to use {@link Double#toString(double)}
     * @see #setOutputStream(java.io.BufferedOutputStream ostream)
     */
    public DxfTextFileWriter(BufferedOutputStream ostream, Codepage codepage, String fpFormat, String intFormat, String longIntFormat) {
        super( codepage, fpFormat, intFormat, longIntFormat );
        setOutputStream(ostream);
	}

    /**
     * Creates a new dxf text file writer with default format.
     * @param ostream the outputstream to use
     * @param codepage the codepage to be written/used
     * @see #DxfTextFileWriter(BufferedOutputStream ostream, Codepage codepage, int fpPrecision, int intWidth, int longIntWidth )
     * @see #setOutputStream(java.io.BufferedOutputStream ostream)
     */
    public DxfTextFileWriter(BufferedOutputStream ostream, Codepage codepage) {
        super( codepage, DEFAULT_FP_FORMAT, DEFAULT_INT_FORMAT, DEFAULT_LONG_INT_FORMAT );
        setOutputStream(ostream);
    }

    /**
     * Sets the end-of-line sequence. By default, an unix newline '\n' is used.
     * @param eol the sequence to be used
     */
    public void setEol(String eol) { this.eol = Unicode.unicodeToBytes( eol, getUnicodeMapper() ); }

    /**
     * Sets the format string for group codes.
     * @param s the format string
     */
    public void setGroupCodeFormat(String s) { codeFormat = new PrintfFormat(Locale.US, s); }

    /**
     * Writes a group with a String value. Helper method.
     * @param code the DXF group code to use
     * @param value the String value to be written
     * @throws DxfFileException on write errors
     */
    protected void writeString( short code, String value ) throws DxfFileException {
        // Every group takes two lines, the code and then the value, both encoded through the code
        // page mapper.
        try {
            ostream.write(Unicode.unicodeToBytes(codeFormat.sprintf(code), getUnicodeMapper()));
            ostream.write(eol);
            nrLines++;
            ostream.write(Unicode.unicodeToBytes( value, getUnicodeMapper() ) );
            ostream.write(eol);
            // Counted after each successful write, so a failure halfway through a group leaves an
            // odd line count.
            nrLines++;
        } catch (IOException x) {
            // I/O failures are rewrapped, keeping the cause and its message.
            throw new DxfFileException(x, "err!ioWrite", new Object[] { x.getMessage() });
        }
    }

    /**
     * Returns the number of lines written so far (or finally).
     */
    public int getNumberLines() {
		// Two lines per group written; odd only after a failed write.
		return nrLines;
	}

}
