package de.torrino.dxf.file.io;

import de.torrino.dxf.file.Codepage;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.groups.DxfByteArrayGroup;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.PrintfFormat;

import java.util.Locale;

/**
 * A base class for lot of {@link de.torrino.dxf.file.io.DxfWriter}
 */
public abstract class DxfStringWriter implements DxfWriter {

    /**
     * Maximum characters per value line. Longer byte arrays are split into several groups with the
     * same code.
     */
    public static final int MAX_LINE_LENGTH = 254;

    private final PrintfFormat doubleFormat, integerFormat, longIntegerFormat;
    private Codepage codepage;


    protected DxfStringWriter( Codepage codepage, int fpPrecision, int intWidth, int longIntWidth ) {
        // For example, precision 6 and widths 6 and 9 give "%.6f", "%6d" and "%9d".
        this( codepage, "%."+fpPrecision+"f", "%"+intWidth+"d", "%"+longIntWidth+"d" );
    }

    protected DxfStringWriter( Codepage codepage, String fpFormat, String intFormat, String longIntFormat ) {
        this.codepage = codepage;
        // A null double format means Double.toString is used. Locale.US keeps '.' as the decimal
        // separator whatever the default locale is.
        doubleFormat = fpFormat != null ? new PrintfFormat( Locale.US, fpFormat ) : null;
        integerFormat = new PrintfFormat( Locale.US, intFormat );
        longIntegerFormat = new PrintfFormat( Locale.US, longIntFormat );
    }


    protected abstract void writeString( short code, String value ) throws DxfFileException;

    /**
     * Writes a group with an integer value.
     * @param code the DXF group code to use
     * @param i the integer value to be written
     * @throws DxfFileException on write errors
     */
    public void write( int code, int i ) throws DxfFileException {
        writeString( (short)code, integerFormat.sprintf( i ) );
    }

    /**
     * Writes a group with an integer value. The value is stored
     * with the precision and formatting necessary to preserve
     * the full 32 bits.
     *
     * @param code the DXF group code to use
     * @param i the integer value to be written
     * @throws DxfFileException on write errors
     */
    public void writeLong( int code, int i ) throws DxfFileException {
        writeString( (short)code, longIntegerFormat.sprintf( i ) );
    }

    /**
     * Writes a group with a double value.
     * @param code the DXF group code to use
     * @param a the double value to be written
     * @throws DxfFileException on write errors
     */
    public void write( int code, double a ) throws DxfFileException {
        if( doubleFormat != null ) {
            writeString( (short)code, doubleFormat.sprintf( a ) );
        } else {
            writeString( (short)code, Double.toString( a ) );
        }
    }

    /**
     * Writes a group with a String value.
     * @param code the DXF group code to use
     * @param value the String value to be written
     * @throws DxfFileException on write errors
     */
    public void write( int code, String value ) throws DxfFileException {
        writeString( (short)code, value );
    }

    /**
     * Writes a group with a byte array.
     * @param code the DXF group code to be written
     * @param a the byte array to be written
     * @throws DxfFileException on write errors
     */
    public void write( int code, byte[] a ) throws DxfFileException {
        String s = DxfByteArrayGroup.ByteArrayWrapper.toString( a );
        // A 600-character string goes out as 254, 254 and 92 characters. Exactly 508 gives two
        // lines and no empty third one.
        if( s.length() > MAX_LINE_LENGTH ) {
            while( s.length() > MAX_LINE_LENGTH ) {
                writeString( (short)code, s.substring( 0, MAX_LINE_LENGTH ) );
                s = s.substring( MAX_LINE_LENGTH );
            }
            if( s.length() > 0 ) {
                writeString( (short)code, s );
            }
        } else {
            writeString( (short)code, s );
        }
    }

    /**
     * Writes a group with a boolean value.
     * @param code the DXF group code to use
     * @param b the boolean value to be written
     * @throws DxfFileException on write errors
     */
    public void write( int code, boolean b ) throws DxfFileException {
        // Booleans go through the integer format as 1 or 0.
        write( code, b ? 1 : 0 );
    }

    /**
     * Returns the Unicode mapper for this writer (getting it from the underlying Unicode file encoding)
     */
    protected Unicode.UnicodeMapper getUnicodeMapper() {
        return codepage.getMapper();
    }

}
