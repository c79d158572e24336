package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;
import unnamed.FileHeaders;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the glyphs of an AutoCad (SHX) compiled (aka "binary") font shape file.
 * <p/>
 * This class handles standard shape fonts; derived classes handle
 * Unicode shape fonts and big fonts.
 */
public class ShapeFontLoader {

    private final byte[] data;
    private final String name;

    protected final Unicode.UnicodeMapper mapper;

    public ShapeFontLoader(final byte[] data, final String name, final Unicode.UnicodeMapper mapper) {
        this.data = data;
        this.name = name;
        this.mapper = mapper;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * Read all glyphs for this font.<br>
     * <p/>
     * This is the method which actually loades the glyphs and converts them.
     * To do this, it reads in sequence:
     * <blockquote><ul>
     * <li>Two shorts of unknown meaning and the number of entries
     * <li>For each entry the char code and the size of its shape
     * <li>As long as there are glyphs:
     * <li> &#160; Read the name String (together with the binary shape number as
     * a header)
     * <li> &#160; Read the binary shape definition
     * </ul></blockquote>
     * If the first entry has code 0, it contains the description of the font.
     * Afterwards the rest of the stream is skipped.
     *
     * @param font      the overall font information
     * @param stream    the stream to read from
     * @param progress  a reporter for progress; or <code>null</code> if
     *                  no progress reporting is desired
     * @param totalSize the total size of the stream, used for progress reporting
     * @throws java.io.IOException on a file read error
     */
    void readGlyphs(final ShxFont font, final InputStream stream, final Reporter progress, final int totalSize) throws IOException {
        // This array contains all glyphs in this font, mapped with their
        // code.
        font.setMapper(font.resolveMapper(mapper));

        int progressCount = FileHeaders.HEADER_SHAPE_V10.length;

        // ignore these two bytes
        final int unknownFirstShort = ShxFont.readShort(stream);
        progressCount += 2;
        if (Debug.isTrace()) Debug.trace("unknownFirstShort=" + unknownFirstShort);

        final int maxIndex = ShxFont.readShort(stream);
        if (Debug.isTrace()) Debug.trace("maxIndex=" + maxIndex);

        // Get the list of available codes
        final int numberOfEntries = ShxFont.readShort(stream);
        progressCount += 2;
        if (Debug.isTrace()) Debug.trace("numberOfEntries=" + numberOfEntries);

        // code and shape size of each entry
        final char[][] shapeInfo = new char[numberOfEntries][2];
        for (int i = 0; i < numberOfEntries; i++) {
            shapeInfo[i][0] = (char) ShxFont.readShort(stream);
            progressCount += 2;
            if (Debug.isTrace()) Debug.trace("shapeInfo[" + i + "][0]=" + shapeInfo[i][0]);
            shapeInfo[i][1] = (char) ShxFont.readShort(stream);
            progressCount += 2;
            if (Debug.isTrace()) Debug.trace("shapeInfo[" + i + "][1]=" + shapeInfo[i][1]);
        }

        ShxFont.reportProgress(progress, progressCount, totalSize);

        byte[] name;
        byte[] shape;

        int currentShape = 0;

        if (shapeInfo[0][0] == 0) {
            // If first glyph has a value of 0 in the first short value, this is the description glyph
            name = ShxFont.readZeroTerminated(stream);
            progressCount += name.length + 1;
            // Read the description
            if (Debug.isTrace()) Debug.trace("description=" + ShxFont.toHexString(name));
            // interpret some codes to make this to the real description
            font.setDescription2(name);
            // There are byte values of "above", "below" and a mode stored inside
            shape = new byte[4];
            ShxFont.readFully(stream, shape);
            progressCount += shape.length;
            // interpret these values
            font.setAbove(ShxFont.toUnsigned(shape[0]));
            font.setBelow(ShxFont.toUnsigned(shape[1]));
            font.setMode(ShxFont.toUnsigned(shape[2]));
            // From now on, this contains the number of the next shape
            // (at 0 is the description, which we've just read)
            currentShape = 1;
        }

        ShxFont.reportProgress(progress, progressCount, totalSize);

        char code;
        for (int i = currentShape; i < numberOfEntries; i++) {
            name = ShxFont.readZeroTerminated(stream);
            progressCount += name.length + 1;

            shape = new byte[shapeInfo[i][1] - name.length - 1];
            ShxFont.readFully(stream, shape);
            progressCount += shape.length;

            // Map the actual, relevant char code of this glyph

            // map legacy codes below 0x100 with the file mapper
            code = shapeInfo[i][0];
            Unicode.UnicodeMapper mapper = font.getMapper();
            if (code < 0x100) {
                code = Unicode.decode((byte) code, mapper);
            } else {
                switch (code) {
                    case 0x100:
                        code = 176;
                        break;
                    case 0x101:
                        code = 177;
                        break;
                    case 0x102:
                        code = 248;
                        break;
                }
            }
            if (Debug.isTrace()) Debug.trace("(" + i + ") " + shapeInfo[i][0] + " (" + code + ") [" + ShxFont.toHexString(name) + "] = " + ShxFont.toHexString(shape));
            font.addShape(shapeInfo[i][0], code, name, shape);
            ShxFont.reportProgress(progress, progressCount, totalSize);
        }

        {
            int b;
            do {
                b = stream.read();
                if (Debug.isTrace()) Debug.trace("eof? " + Integer.toString(b, 16));
            } while (b >= 0);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
