/*
 * Supplies German texts for the DXF font error keys, which resource bundle lookup picks for German
 * locales.
 */
package de.torrino.dxf.fonts;

import java.util.ListResourceBundle;

/**
 * Resource bundle for DXF font issues.
 */
public class DxfFontResourceBundle_de extends ListResourceBundle {
    /**
     * Keys mirror the base bundle, so each text here overrides the English one; absent keys fall
     * back to it.
     */
    private static final Object[][] contents = {
            {"err!Fonts", "Kann Zeichensätze nicht finden..."},
            {"err!LoadFont", "Konnte Zeichensatz %0 nicht laden aufgrund von Ein-/Ausgabe-Fehler %1"},
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
