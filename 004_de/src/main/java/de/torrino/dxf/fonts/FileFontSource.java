/*
 * Produces a font load result for a font file described by PhysicalTrueTypeFontInfo, reading the
 * file on the first call and caching the result for later calls. When reading fails, it falls back
 * to a font looked up by family name.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A FontSource that reads the original font file lazily.
 */
final class FileFontSource implements FontSource
{
    private final PhysicalTrueTypeFontInfo info;
    private TTFAccess.FontLoadResult loadResult;

    FileFontSource(PhysicalTrueTypeFontInfo info)
    {
        this.info = info;
    }

    /**
     * Synchronized so concurrent first calls read the file only once; whatever result gets stored,
     * including a fallback, is never reloaded.
     */
    @Override
    public final synchronized TTFAccess.FontLoadResult getLoadResult()
    {
        if (loadResult == null) {
            try {
                FileInputStream fin = new FileInputStream(info.getPath());
                BufferedInputStream bis = new BufferedInputStream(fin);
                try {
                    loadResult = new TTFAccess.FontLoadResult(Font.createFont(Font.TRUETYPE_FONT, bis), info);
                } catch (FontFormatException e) {
                    Debug.error(e);
                } catch (IOException e) {
                    Debug.error(e);
                } finally {
                    bis.close();
                }
            } catch (IOException e) {
                Debug.error(e);
            }

            // A decoded font whose face name is "Dialog.plain" is taken to mean the requested
            // family is not installed, so it is flagged and a warning is logged.
            if (loadResult == null) {
                Font f = Font.decode(info.getFontFamily());
                if ("Dialog.plain".equals(f.getFontName())) {
                    loadResult = new TTFAccess.FontLoadResult(f, true);
                    Debug.warning("TrueType font '%0' not available! Using font '%1' instead.", info.getPath(), f.getFontName());
                } else {
                    loadResult = new TTFAccess.FontLoadResult(f, info);
                }
            }
        }
        return loadResult;
    }
}
