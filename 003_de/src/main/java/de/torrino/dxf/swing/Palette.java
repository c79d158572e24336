/*
 * Shared colours for panels and dialogs, plus a label obtained from Config.nameOf. The border
 * colour and the initialized flag are computed by static helper methods while the interface's
 * constants are initialized.
 */
package de.torrino.dxf.swing;

import java.awt.Color;

import unnamed.Config;

/**
 * Mostly constants useful for all panels/dialogs.
 */
public interface Palette
{
    public static final String label = Config.nameOf(Palette.class);

    public static final Color PANEL_COLOR = new Color(0x99, 0x99, 0xcc);
    /**
     * Declared after PANEL_COLOR, which the helper returns, so that constant is already set when
     * this one is computed.
     */
    public static final Color defaultBorderColor = computeDefaultBorderColor();
    public static final Color TEXT_COLOR = Color.black;

    public static final boolean initialized = computeInitialized();

    static Color computeDefaultBorderColor()
    {
        final Color release = PANEL_COLOR;
        final Color debug = new Color(0x80, 0x80, 0xa8);
        return release;
    }

    static boolean computeInitialized()
    {
        final Color release = Color.red;
        // Always returns true.
        return true;
    }
}
