/*
 * Writes each group as two text lines, the formatted group code and then the value, each followed
 * by the configured line end and encoded through the code page's Unicode mapper onto a buffered
 * stream. Value formatting comes from the base class. The two-argument constructor uses the
 * default patterns, where a null double pattern means Double.toString. A running count of written
 * lines is kept.
 */
package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfCodePage;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.PrintfFormat;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DxfTextFileWriter extends DxfStringWriter {
    public static final String DEFAULT_FP_FORMAT = null;
    public static final String DEFAULT_INT_FORMAT = "% 6d";
    public static final String DEFAULT_LONG_INT_FORMAT = "% 9d";
    public static final String DEFAULT_GROUP_CODE_FORMAT = "%3d";

    private BufferedOutputStream output;

    /**
     * The default is encoded with the platform charset, while setEol encodes through the code page
     * mapper.
     */
    private byte[] eol = "\n".getBytes(); // CRLF or LF
    /**
     * Unlike setGroupCodeFormat, this default instance is created without Locale.US.
     */
    private PrintfFormat groupCodeFormat = new PrintfFormat(DEFAULT_GROUP_CODE_FORMAT);
    private int lineCount = 0;


    public DxfTextFileWriter(BufferedOutputStream output,
                             DxfCodePage codePage,
                             int fpDecimals, int iDigits, int lDigits) {
        super(codePage, fpDecimals, iDigits, lDigits);
        this.output = output;
    }

    public DxfTextFileWriter(BufferedOutputStream output,
                             DxfCodePage codePage, String fpFormat, String iFormat, String lFormat) {
        super(codePage, fpFormat, iFormat, lFormat);
        this.output = output;
    }


    public DxfTextFileWriter(BufferedOutputStream output,
                             DxfCodePage codePage) {
        super(codePage, DEFAULT_FP_FORMAT, DEFAULT_INT_FORMAT, DEFAULT_LONG_INT_FORMAT);
        this.output = output;
    }


    public void setEol (String eol) {
        this.eol = Unicode.unicodeToBytes(eol, getUnicodeMapper());
    }

    /**
     * Set format string for writing the group code.
     * <b>The format string is anylized only at construction or when this
     * method is called.</b> Make sure the format is correct.
     *
     * @param groupCodeFormat String
     */
    public void setGroupCodeFormat (String groupCodeFormat) {
        this.groupCodeFormat = new PrintfFormat (Locale.US, groupCodeFormat);
    }


    @Override
    protected void writeString (short groupCode, String value) throws DxfFileException {
        try {
            output.write (Unicode.unicodeToBytes(groupCodeFormat.sprintf(groupCode), getUnicodeMapper()));
            output.write (eol);
            // Each group adds two to the count, so five groups give 10 lines; a failure while
            // writing the value leaves the code line counted.
            ++lineCount;
            output.write (Unicode.unicodeToBytes(value, getUnicodeMapper()));
            output.write (eol);
            ++lineCount;
        } catch (IOException ioe) {
            // I/O failures are rethrown as DxfFileException with the original exception as cause
            // and its message as argument of the "err!ioWrite" key.
            throw new DxfFileException (ioe, "err!ioWrite",
                                    new Object[] {ioe.getMessage()});
        }
    }


    public int getNumberLines() {
        return lineCount;
    }
}
