package de.torrino.dxf.fonts;

import java.util.ListResourceBundle;

/**
 * Resource bundle of the DXF font package.
 */
public class DxfFontResourceBundle extends ListResourceBundle {
    /**
     * Keys must match those in every locale bundle; %0 and %1 are filled with the call's
     * arguments.
     */
    private static final Object[][] messages = {
        // LOCALIZE THIS
        {"err!Fonts", "Cannot find fonts..."},
        {"err!LoadFont", "Unable to load font %0 due to i/o exception %1"},
        // END OF MATERIAL TO LOCALIZE
    };

    @Override
    protected Object[][] getContents() {
        return messages;
    }
}
