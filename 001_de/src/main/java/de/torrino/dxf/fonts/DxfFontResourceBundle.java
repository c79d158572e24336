/*
 * Supplies the English texts for the DXF font error keys as a fixed key-to-text table.
 */
package de.torrino.dxf.fonts;

import java.util.ListResourceBundle;

/**
 * Resource bundle for DXF font issues.
 */
public class DxfFontResourceBundle extends ListResourceBundle {
    /**
     * Each row pairs a lookup key with its text; %0 and %1 mark positional arguments.
     */
    private static final Object[][] contents = {
            {"err!Fonts", "Cannot find fonts..."},
            {"err!LoadFont", "Unable to load font %0 due to i/o exception %1"},
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
