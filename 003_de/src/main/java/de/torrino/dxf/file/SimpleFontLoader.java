package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;
import unnamed.FileHeaders;

import java.io.IOException;
import java.io.InputStream;

final class SimpleFontLoader extends ShapeFontLoader {

    SimpleFontLoader(final byte[] data, final String name, final Unicode.UnicodeMapper mapper) {
        super(data, name, mapper);
    }


    /**
     * Read all glyphs for this font.<br>
     * <p/>
     * This is the method which actually loades the glyphs and converts them.
     * To do this, it reads in sequence:
     * <blockquote><ul>
     * <li>The shape of char "zero": Read
     * <li> &#160; The name String (together with the binary shape number as
     * a header)
     * <li> &#160; The binary shape definition
     * <li>As long as there are "named" glyphs
     * <li> &#160; The two byte char code
     * <li> &#160; The name String (together with the binary shape number as
     * a header)
     * <li> &#160; The binary shape definition
     * </ul></blockquote>
     * <p/>
     * <i>After</i> reading the naming string and the shape definition, the
     * progress which is read (size) is reported.
     *
     * @param font      the overall font information
     * @param stream    the stream to read from
     * @param progress  a reporter for progress; or <code>null</code> if
     *                  no progress reporting is desired
     * @param totalSize the total size of the stream, used for progress reporting
     * @throws java.io.IOException on a file read error
     */
    @Override
    final void readGlyphs(final ShxFont font, final InputStream stream, final Reporter progress, final int totalSize) throws IOException {
        int progressCount = FileHeaders.HEADER_UNIFONT.length;
        int offset;
        char code;

        // Read the number of entries
        final int numberOfEntries = ShxFont.readShort(stream);
        if (Debug.isTrace()) Debug.trace("numberOfEntries=" + numberOfEntries);

        // skip an unused short
        ShxFont.readShort(stream);
        progressCount += 2;

        // Get the shape for char 0, which is the description and metrics
        // information of the whole font
        final int shapeSize = ShxFont.readShort(stream);
        progressCount += 2;
        final byte[] description = ShxFont.readZeroTerminated(stream);
        offset = progressCount + description.length + 1;
        final byte[] zeroShape = new byte[shapeSize - description.length - 1];
        ShxFont.readFully(stream, zeroShape);
        progressCount = offset + zeroShape.length;
        font.setAbove(ShxFont.toUnsigned(zeroShape[0]));
        font.setBelow(ShxFont.toUnsigned(zeroShape[1]));
        font.setMode(ShxFont.toUnsigned(zeroShape[2]));
        font.setEncoding(zeroShape[3]);
        font.setType(zeroShape[4]);

        ShxFont.reportProgress(progress, progressCount, totalSize);

        // From now on, this contains the number of the next shape
        // (at 0 is char 0, which we've just read)
        for (int currentShape = 1; currentShape < numberOfEntries; currentShape++) {
            // the char code for this shape
            code = (char) ShxFont.readShort(stream);
            progressCount += 2;

            final int size = ShxFont.readShort(stream);
            progressCount += 2;

            final byte[] name = ShxFont.readZeroTerminated(stream);
            offset = progressCount + name.length + 1;
            final byte[] shape = new byte[size - name.length - 1];
            ShxFont.readFully(stream, shape);
            progressCount = offset + shape.length;

            font.addShape(code, code, name, shape);

            ShxFont.reportProgress(progress, progressCount, totalSize);
        }
    }
}
