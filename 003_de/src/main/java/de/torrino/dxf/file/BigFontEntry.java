/*
 * Holds one bigfont index record, read as code, size and offset, eight bytes in all.
 */
package de.torrino.dxf.file;

import java.io.IOException;
import java.io.InputStream;

final class BigFontEntry {
    char code;
    int size;
    /**
     * BigFontLoader keys entries by this stream position and skips records whose offset is zero.
     */
    long offset;

    public BigFontEntry(final BigFontLoader loader, final InputStream stream) throws IOException {
        code = (char) ShxFont.readShort(stream);
        size = ShxFont.readShort(stream);
        offset = ShxFont.readInt(stream);
    }
}
