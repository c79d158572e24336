/*
 * Converts typed group values into text and passes each group code with its text to the abstract
 * writeString, which subclasses implement to produce the output. Integers, long integers and
 * doubles are formatted through PrintfFormat instances built once in the constructor with
 * Locale.US. Booleans become the integers 1 or 0. Byte arrays are turned into a string and spread
 * over several groups with the same code when that string is longer than MAX_LINE_LENGTH.
 */
package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfCodePage;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.groups.DxfByteArrayGroup;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.PrintfFormat;

import java.util.Locale;

public abstract class DxfStringWriter implements DxfWriter  {
    public static final int MAX_LINE_LENGTH = 254; // Must not exceed 254

    private final PrintfFormat floatFormat;
    private final PrintfFormat intFormat;
    private final PrintfFormat longFormat;

    private DxfCodePage codePage;

    protected DxfStringWriter(DxfCodePage codePage,
                          int fpDecimals, int iDigits, int lDigits) {
        // Builds printf patterns from the counts; for example 6, 6 and 9 give "%.6f", "%6d" and
        // "%9d".
        this (codePage, "%." + fpDecimals + "f", "%" + iDigits + "d", "%" + lDigits + "d");
    }

    protected DxfStringWriter(DxfCodePage codePage,
                              String fpFormat, String iFormat, String lFormat) {
        this.codePage = codePage;
        // A null double pattern is allowed and makes write(int, double) fall back to
        // Double.toString.
        floatFormat = (fpFormat == null) ? null : new PrintfFormat(Locale.US, fpFormat);
        intFormat = new PrintfFormat(Locale.US, iFormat);
        longFormat = new PrintfFormat(Locale.US, lFormat);
    }

    protected abstract void writeString (short groupCode, String value) throws DxfFileException;

    public void write (int groupCode, int value) throws DxfFileException {
        writeString((short)groupCode, intFormat.sprintf(value));
    }

    public void writeLong (int groupCode, int value) throws DxfFileException {
        writeString((short)groupCode, longFormat.sprintf(value));
    }

    public void write (int groupCode, double value) throws DxfFileException {
        if (floatFormat != null) {
            writeString((short)groupCode, floatFormat.sprintf (value));
        }
        else {
            writeString((short)groupCode, Double.toString (value));
        }
    }

    public void write (int groupCode, String value) throws DxfFileException {
        writeString((short)groupCode, value);
    }

    public void write (int groupCode, byte[] value) throws DxfFileException {
        String s = DxfByteArrayGroup.ByteArrayWrapper.toString(value);
        // If string is too long, break it up with extra group
        // codes
        if (s.length() > MAX_LINE_LENGTH) {
            // Example: a 600-character string goes out as two groups of 254 characters, and the
            // loop stops with 92 characters left for the final write.
            while (s.length() > MAX_LINE_LENGTH) {
                writeString((short)groupCode, s.substring(0, MAX_LINE_LENGTH));
                s = s.substring(MAX_LINE_LENGTH);
            }
            // When the length is an exact multiple, such as 508, nothing remains, so no empty
            // trailing group is written.
            if (s.length() <= 0) return;
        }
        writeString((short)groupCode, s);
    }


    public void write (int groupCode, boolean value) throws DxfFileException {
        // Goes through the int formatter, so a boolean is formatted like any other integer.
        write (groupCode, (value) ? 1 : 0);
    }


    protected Unicode.UnicodeMapper getUnicodeMapper() {
        return codePage.getMapper();
    }
}
