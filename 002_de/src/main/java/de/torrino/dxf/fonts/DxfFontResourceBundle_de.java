package de.torrino.dxf.fonts;

import java.util.ListResourceBundle;

/**
 * German resource bundle of the DXF font package.
 */
public class DxfFontResourceBundle_de extends ListResourceBundle {
    /**
     * German messages; keys and %0/%1 placeholders must match the base bundle.
     */
    private static final Object[][] messages = {
        // LOCALIZE THIS
        {"err!Fonts", "Kann Zeichens\u00e4tze nicht finden..."},
        {"err!LoadFont", "Konnte Zeichensatz %0 nicht laden aufgrund von Ein-/Ausgabe-Fehler %1"},
        // END OF MATERIAL TO LOCALIZE
    };

    @Override
    protected Object[][] getContents() {
        return messages;
    }
}
