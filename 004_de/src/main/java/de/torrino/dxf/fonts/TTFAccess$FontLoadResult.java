package de.torrino.dxf.fonts;

import java.awt.Font;

public class TTFAccess$FontLoadResult
{
    public final Font font;
    public final boolean synthetic;
    public final PhysicalTrueTypeFontInfo fontInfo;

    TTFAccess$FontLoadResult(Font font, boolean synthetic)
    {
        this.font = font;
        this.synthetic = synthetic;
        this.fontInfo = null;
    }

    TTFAccess$FontLoadResult(Font font, PhysicalTrueTypeFontInfo fontInfo)
    {
        this.font = font;
        this.synthetic = false;
        this.fontInfo = fontInfo;
    }

    private TTFAccess$FontLoadResult(TTFAccess$FontLoadResult base, float size)
    {
        this.font = base.font.deriveFont(size);
        this.synthetic = base.synthetic;
        this.fontInfo = base.fontInfo;
    }

    /**
     * Get a result with the given font size.
     *
     * @param base base result
     * @param size font size
     * @return {@code base} if it already has the given size, otherwise a result with a derived font
     */
    static TTFAccess$FontLoadResult withSize(TTFAccess$FontLoadResult base, float size)
    {
        // Font.getSize() is an int, so a fractional size such as 10.5 never matches and always
        // derives a new font.
        if (base.font.getSize() == size) {
            return base;
        }
        return new TTFAccess$FontLoadResult(base, size);
    }
}
