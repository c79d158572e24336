/*
 * Text group reader that keeps only the first match of DxfFileReader's float or integer pattern
 * before parsing a number, so extra characters around the number are tolerated. AsciiGroupReader
 * switches to it when its own parsing fails.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.util.regex.Matcher;

final class LenientGroupReader extends AsciiGroupReader {
    /**
     * Kept here because the reader field of AsciiGroupReader is private; it supplies the line
     * numbers for errors.
     */
    private DxfFileReader sourceReader;

    private LenientGroupReader(DxfFileReader reader) {
        super(reader, (byte) 0);
        this.sourceReader = reader;
    }

    @Override
    protected final double parseDouble(String text) throws DxfFileException {
        Matcher matcher;
        if (!(matcher = DxfFileReader.floatPattern.matcher(text)).find()) {
            throw new DxfFileException("err!Format", sourceReader.lineCount);
        } else {
            return super.parseDouble(matcher.group());
        }
    }

    @Override
    protected final short parseShort(String text) throws DxfFileException {
        Matcher matcher;
        if ((matcher = DxfFileReader.intPattern.matcher(text)).find()) {
            try {
                // Unlike the base parseShort, an out-of-range match is not mapped to 0 but
                // truncated, e.g. 70000 becomes 70000 - 65536 = 4464.
                return (short) Integer.parseInt(matcher.group());
            } catch (NumberFormatException e) {
                throw new DxfFileException(e, "err!Format", sourceReader.lineCount);
            }
        } else {
            throw new DxfFileException("err!Format", sourceReader.lineCount);
        }
    }

    @Override
    protected final int parseInt(String text) throws DxfFileException {
        Matcher matcher;
        if ((matcher = DxfFileReader.intPattern.matcher(text)).find()) {
            // super.parseInt sees this object as a LenientGroupReader, so a failure there ends in
            // an exception rather than another retry.
            return super.parseInt(matcher.group());
        } else {
            throw new DxfFileException("err!Format", sourceReader.lineCount);
        }
    }

    @Override
    protected final long parseLong(String text) throws DxfFileException {
        Matcher matcher;
        if ((matcher = DxfFileReader.intPattern.matcher(text)).find()) {
            return super.parseLong(matcher.group());
        } else {
            throw new DxfFileException("err!Format", sourceReader.lineCount);
        }
    }

    LenientGroupReader(DxfFileReader reader, byte ignored) {
        this(reader);
    }
}
