package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;
import unnamed.FileHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * File loader for Autodesk <i>bigfonts</i>.
 */
final class BigFontLoader extends ShapeFontLoader {
    BigFontLoader(final byte[] data, final String name, final Unicode.UnicodeMapper mapper) {
        super(data, name, mapper);
    }

    /**
     * Read all glyphs for this font.<br>
     * <p/>
     * This is the method which actually loades the glyphs and converts them.
     * To do this, it reads in sequence:
     * <blockquote><ul>
     * <li>The number of shapes
     * <li>The number of code ranges and the ranges themselves
     * <li>The index of all shapes (code, size and offset in the stream)
     * <li>The shapes in the order of their offsets, each consisting of
     * <li> &#160; the name String
     * <li> &#160; the binary shape definition
     * </ul></blockquote>
     * The shape with code 0 contains the description and metrics of the font.
     * Afterwards the rest of the stream is skipped.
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
        // This array contains all glyphs in this font, mapped with their
        // code.
        font.setMapper(font.resolveMapper(mapper));
        int progressCount = FileHeaders.HEADER_BIGFONT.length;

        // Read the number of shapes
        final int numShapes = ShxFont.readShort(stream);
        progressCount += 2;
        Debug.standard("numShapes=%0", numShapes);

        // Read the number of ranges
        final int numberOfRanges = ShxFont.readShort(stream);
        progressCount += 2;
        Debug.trace("numberOfRanges=%0", numberOfRanges);

        // Read all of those ranges
        final int[][] ranges = new int[numberOfRanges][2];
        for (int range = 0; range < numberOfRanges; range++) {
            // lower bound
            ranges[range][0] = ShxFont.readShort(stream);
            // upper bound
            ranges[range][1] = ShxFont.readShort(stream);
            Debug.standard("Range: %0 - %1", ranges[range][0], ranges[range][1]);
            progressCount += 4;
            ShxFont.reportProgress(progress, progressCount, totalSize);
        }

        // Read all the shape definitions
        final Map entries = new HashMap();
        long minOffset = Long.MAX_VALUE;
        long maxOffset = 0;
        int i = numShapes;
        BigFontEntry entry;
        while (i-- > 0) {
            entry = new BigFontEntry(this, stream);
            progressCount += 2 + 2 + 4;
            if (entry.offset != 0) {
                if (Debug.isTrace()) Debug.trace("addInfo: " + entry.code + ", " + entry.size + ", " + entry.offset);
                minOffset = Math.min(minOffset, entry.offset);
                maxOffset = Math.max(maxOffset, entry.offset);
                entries.put(entry.offset, entry);
                ShxFont.reportProgress(progress, progressCount, totalSize);
            }
        }
        if (Debug.isTrace()) Debug.trace("pos=" + progressCount + "\nminOffset=" + minOffset + "\nmaxOffset=" + maxOffset);


        while (!entries.isEmpty()) {
            entry = (BigFontEntry) entries.remove(new Long(progressCount));
            if (entry == null) {
                Debug.error("Bigfont format error!");
                return;
            }
            // Read the name and the shape description
            final byte[] name = ShxFont.readZeroTerminated(stream);
            final byte[] shapeData = new byte[entry.size - name.length - 1];
            ShxFont.readFully(stream, shapeData);

            if (entry.code == 0 && entry.size != 0) {
                Debug.standard("Bigfont char 0: %0", ShxFont.toHexString(shapeData));
                // char 0 is the "font global information"
                font.setDescription2(name);
                Debug.standard("Bigfont description: '%0'", font.getDescription2());

                if (shapeData.length == 5) {
                    // 5 bytes: height, mode and width
                    font.setHeight(ShxFont.toUnsigned(shapeData[0]));
                    font.setMode(ShxFont.toUnsigned(shapeData[2]));
                    font.setWidth(ShxFont.toUnsigned(shapeData[3]));
                } else {
                    font.setAbove(ShxFont.toUnsigned(shapeData[0]));
                    font.setBelow(ShxFont.toUnsigned(shapeData[1]));
                    font.setMode(ShxFont.toUnsigned(shapeData[2]));
                }
            } else {
                char code = entry.code;
                Unicode.UnicodeMapper mapper = font.getMapper();
                final String decoded = Unicode.toUnicode(new byte[]{(byte) (code >> 8), (byte) code}, mapper);
                // keep the original code if the mapper cannot decode it
                final char last = decoded.charAt(decoded.length() - 1);
                if (last != '?') code = last;
                if (Debug.isTrace()) Debug.trace("%0 (was: %1) [ %2 ] = %3", new Character(code), new Character(entry.code), ShxFont.toHexString(name), ShxFont.toHexString(shapeData));
                font.addShape(entry.code, code, name, shapeData);
            }
            progressCount += entry.size;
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
}
