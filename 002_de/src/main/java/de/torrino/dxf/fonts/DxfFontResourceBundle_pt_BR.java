package de.torrino.dxf.fonts;

import java.util.ListResourceBundle;

/**
 * Brazilian Portuguese resource bundle of the DXF font package.
 */
public class DxfFontResourceBundle_pt_BR extends ListResourceBundle {
    /**
     * Brazilian Portuguese messages, chosen for locale pt_BR; keys and %0/%1 placeholders must
     * match the base bundle.
     */
    private static final Object[][] messages = {
        // LOCALIZE THIS
        {"err!Fonts", "N\u00e3o foi poss\u00edvel encontrar fontes..."},
        {"err!LoadFont", "Incapaz de carregar fonte %0 devido a  exce\u00e7\u00e3o de e/s %1"},
        // END OF MATERIAL TO LOCALIZE
    };

    @Override
    protected Object[][] getContents() {
        return messages;
    }
}
