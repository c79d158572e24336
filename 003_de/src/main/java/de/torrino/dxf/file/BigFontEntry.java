package de.torrino.dxf.file;

import java.io.IOException;
import java.io.InputStream;

final class BigFontEntry {
    char code;
    int size;
    long offset;

    public BigFontEntry(final BigFontLoader loader, final InputStream stream) throws IOException {
        code = (char) ShxFont.readUnsignedShort(stream);
        size = ShxFont.readUnsignedShort(stream);
        offset = ShxFont.readLong(stream);
    }
}
