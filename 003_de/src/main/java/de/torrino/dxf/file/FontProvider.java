/*
 * Supplies a font's name and loads it, reporting through a listener.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontLoadListener;

public interface FontProvider
{
    FontLoadResult loadFont(DxfFontLoadListener listener);

    String getFontName();
}
