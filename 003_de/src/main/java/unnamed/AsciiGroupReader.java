/*
 * Reads one DXF group at a time from line-based text: readGroupCode parses the decimal code line
 * and keeps the following value line as raw bytes, and the typed read methods then convert those
 * bytes according to the type CodeTypes gives the code. Every typed read works on groupCode and
 * rawBytes, so it must follow a readGroupCode call for the same group. When a number does not
 * parse, the parse helpers try fallbacks and may install a DoubleTagReader or LenientGroupReader
 * as the DxfFileReader's formatReader, so that reader handles the groups that follow.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;

import java.io.IOException;

class AsciiGroupReader extends GroupReader {
    /**
     * Bytes of the value line read after the last group code; fallback readers are handed this
     * same array so they parse exactly the same value.
     */
    protected byte[] rawBytes;
    private DxfFileReader reader;

    /**
     * Only reachable through the package constructor at the end of the class, whose byte argument
     * is not used.
     */
    private AsciiGroupReader(DxfFileReader reader) {
        super((byte) 0);
        this.reader = reader;
    }

    @Override
    final short readGroupCode() throws DxfFileException, IOException {
        // Counts the group code line; the second increment further down counts the value line, so
        // lineCount ends on the value line.
        ++this.reader.lineCount;
        int code = 0;

        byte current;
        // skip leading blanks and tabs
        while ((current = this.reader.readByte()) == 32 || current == 9) {
        }

        // Accumulates decimal digits, e.g. " 10" gives 0*10+1 = 1 and then 1*10+0 = 10; a minus
        // sign or any other byte in this position goes to the NumberFormatException branch
        // instead.
        if (current >= 48 && current <= 57) {
            do {
                code = code * 10 + (current - 48);
            } while ((current = this.reader.readByte()) >= 48 && current <= 57);

            // Skips whatever follows the digits up to the line end.
            while (current != 10 && current != 13) {
                current = this.reader.readByte();
            }

            // a CR/LF pair ends the line, otherwise step back over the byte just read
            if (current + this.reader.readByte() != 23) {
                // Steps back so that a lone LF or CR does not swallow the first byte of the value
                // line; because only the sum is tested, LF followed by CR is also taken as one
                // line end.
                --this.reader.position;
            }

            // Codes above 32767 do not fit in a short and are rejected like non-numeric input.
            if (code > 32767) {
                throw new NumberFormatException();
            } else {
                this.groupCode = (short) code;
                ++this.reader.lineCount;
                this.rawBytes = this.reader.readLine();
                return this.groupCode;
            }
        } else if (current == -1) {
            throw new DxfFileException("err!EOF");
        } else {
            throw new NumberFormatException();
        }
    }

    @Override
    final String readString(Unicode.UnicodeMapper mapper) throws DxfFileException {
        // Type codes -1 and 1 go through the reader's textMode conversion after decoding, type 2
        // is only decoded, and every other type is a format error.
        switch (CodeTypes.forCode(this.groupCode).getTypeCode()) {
            case -1:
            case 1:
                return this.reader.textMode.convert(Unicode.decode(this.rawBytes, mapper));
            case 2:
                return Unicode.decode(this.rawBytes, mapper);
            default:
                throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    /**
     * Maps each byte to the char of the same unsigned value (byte -23 becomes char 233), so the
     * numeric parsers see one char per byte without any charset decoding.
     */
    protected final String asString() {
        StringBuilder builder = new StringBuilder(this.rawBytes.length);
        byte[] bytes;
        int length = (bytes = this.rawBytes).length;

        for (int i = 0; i < length; ++i) {
            byte value = bytes[i];
            builder.append((char) (value < 0 ? value + 256 : value));
        }

        return builder.toString();
    }

    @Override
    double readDouble() throws DxfFileException {
        // Only groups with type code 4 are read as doubles; blanks around the number are trimmed
        // before parsing.
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 4) {
            return this.parseDouble(this.asString().trim());
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    protected double parseDouble(String text) throws DxfFileException {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // Fallbacks run in this order: the infinity spellings, a doubled minus sign, a comma
            // handled by DoubleTagReader, and finally LenientGroupReader.
            if (text.startsWith("1.#INF")) {
                // Any text starting with "1.#INF" becomes positive infinity, whatever follows it.
                return 1.0D / 0.0;
            } else if (text.startsWith("-1.#INF")) {
                return -1.0D / 0.0;
            } else {
                if (text.startsWith("--")) {
                    try {
                        // Drops the first of the two minus signs, so "--2.5" parses as -2.5.
                        return Double.parseDouble(text.substring(1));
                    } catch (NumberFormatException e1) {
                        throw new DxfFileException(e, "err!Format", this.reader.lineCount);
                    }
                } else {
                    if (text.contains(",")) {
                        try {
                            DoubleTagReader altReader;
                            (altReader = new DoubleTagReader(this.reader)).groupCode = this.groupCode;
                            altReader.rawBytes = this.rawBytes;
                            double value = altReader.readDouble();
                            Debug.standard("Switching to alternative double format! Reason: %0", text);
                            this.reader.formatReader = altReader;
                            return value;
                        } catch (DxfFileException ignored) {
                        }
                    }

                    // The instanceof test stops endless recursion, because
                    // LenientGroupReader.parseDouble calls back into this method with the text it
                    // extracted.
                    if (!(this instanceof LenientGroupReader)) {
                        try {
                            LenientGroupReader lenientReader;
                            (lenientReader = new LenientGroupReader(this.reader, (byte) 0)).groupCode = this.groupCode;
                            lenientReader.rawBytes = this.rawBytes;
                            double value = lenientReader.readDouble();
                            Debug.standard("Switching to more generous reader! Reason: %0", text);
                            this.reader.formatReader = lenientReader;
                            return value;
                        } catch (DxfFileException ignored) {
                        }
                    }

                    // The thrown exception keeps the original parse failure as its cause.
                    throw new DxfFileException(e, "err!Format", this.reader.lineCount);
                }
            }
        }
    }

    @Override
    final short readShort() throws DxfFileException {
        // Type codes 3 and 8 are read as shorts; readBoolean also goes through this method.
        switch (CodeTypes.forCode(this.groupCode).getTypeCode()) {
            case 3:
            case 8:
                return this.parseShort(this.asString().trim());
            default:
                throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    protected short parseShort(String text) throws DxfFileException {
        try {
            return Short.parseShort(text);
        } catch (NumberFormatException e) {
            int value;
            try {
                // Values from 32768 to 65535 wrap into the negative range, e.g. 40000 gives 40000
                // - 65536 = -25536; other ints outside the short range give 0 instead of an error.
                value = Integer.parseInt(text);
                if (value >= -32768 && value < 65536) {
                    return (short) value;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e1) {
                // Only text that is not an int at all reaches the lenient retry.
                LenientGroupReader lenientReader;
                if (!(this instanceof LenientGroupReader)) {
                    try {
                        (lenientReader = new LenientGroupReader(this.reader, (byte) 0)).groupCode = this.groupCode;
                        lenientReader.rawBytes = this.rawBytes;
                        short result = lenientReader.readShort();
                        Debug.standard("Switching to more generous reader! Reason: %0", text);
                        this.reader.formatReader = lenientReader;
                        return result;
                    } catch (DxfFileException ignored) {
                    }
                }

                throw new DxfFileException(e, "err!Format", this.reader.lineCount);
            }
        }
    }

    @Override
    final byte[] readBytes() throws DxfFileException {
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 5) {
            // The value line is hex text with two characters per byte, so "0A1F" gives {10, 31};
            // an odd last character is dropped by the integer division.
            byte[] result = new byte[this.rawBytes.length / 2];
            String hex = this.asString();

            for (int i = 0; i < result.length; ++i) {
                try {
                    // Parsing as a short accepts "FF" as 255, and the cast to byte then turns it
                    // into -1.
                    result[i] = (byte) Short.parseShort(hex.substring(2 * i, 2 * i + 2), 16);
                } catch (NumberFormatException e) {
                    throw new DxfFileException("err!Format", this.reader.lineCount);
                }
            }

            return result;
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final int readInt() throws DxfFileException {
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 6) {
            return this.parseInt(this.asString().trim());
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    protected int parseInt(String text) throws DxfFileException {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            LenientGroupReader lenientReader;
            if (!(this instanceof LenientGroupReader)) {
                try {
                    (lenientReader = new LenientGroupReader(this.reader, (byte) 0)).groupCode = this.groupCode;
                    lenientReader.rawBytes = this.rawBytes;
                    int result = lenientReader.readInt();
                    Debug.standard("Switching to more generous reader! Reason: %0", text);
                    this.reader.formatReader = lenientReader;
                    return result;
                } catch (DxfFileException ignored) {
                }
            }

            throw new DxfFileException(e, "err!Format", this.reader.lineCount);
        }
    }

    @Override
    final long readLong() throws DxfFileException {
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 7) {
            return this.parseLong(this.asString().trim());
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    protected long parseLong(String text) throws DxfFileException {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                int length;
                // Up to 20 characters are accepted because the largest unsigned 64-bit value,
                // 18446744073709551615, has 20 digits.
                if ((length = text.length()) <= 20) {
                    // accept unsigned values beyond Long.MAX_VALUE by letting them wrap
                    long value = 0L;

                    for (int i = 0; i < length; ++i) {
                        char digit = text.charAt(i);
                        // Any non-digit, including a minus sign, ends the manual parse and leads
                        // to the lenient retry.
                        if (48 > digit || digit > 57) {
                            throw new DxfFileException(e, "err!Format", this.reader.lineCount);
                        }

                        // Overflow wraps modulo 2^64, so "18446744073709551615" yields -1.
                        value = 10L * value + (long) (digit - 48);
                    }

                    return value;
                }
            } catch (DxfFileException formatException) {
                LenientGroupReader lenientReader;
                if (!(this instanceof LenientGroupReader)) {
                    try {
                        (lenientReader = new LenientGroupReader(this.reader, (byte) 0)).groupCode = this.groupCode;
                        lenientReader.rawBytes = this.rawBytes;
                        long result = lenientReader.readLong();
                        Debug.standard("Switching to more generous reader! Reason: %0", text);
                        this.reader.formatReader = lenientReader;
                        return result;
                    } catch (DxfFileException ignored) {
                    }
                }

                throw formatException;
            }
            // Text longer than 20 characters skips the lenient retry and fails here.
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final boolean readBoolean() throws DxfFileException {
        // Any nonzero short is true; readShort does the type check, so only type codes 3 and 8 are
        // accepted.
        return this.readShort() != 0;
    }

    /**
     * The byte argument is not used; this constructor only delegates to the private one.
     */
    AsciiGroupReader(DxfFileReader reader, byte ignored) {
        this(reader);
    }
}
