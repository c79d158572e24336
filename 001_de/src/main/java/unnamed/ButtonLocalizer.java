package unnamed;

import de.torrino.i18n.I18n;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Localization functions for buttons and menu buttons
 *
 */
public final class ButtonLocalizer
{
    ButtonLocalizer()
    {}

    /**
     * Menu items get the same texts as buttons, plus an optional "-ACCEL" keystroke resource.
     * Without that resource no accelerator is set.
     */
    public static void localizeMenuItem(final JMenuItem m, final String key, final Locale loc)
    {
        localizeButton(m, key, loc);
        try
        {
            m.setAccelerator(KeyStroke.getKeyStroke(I18n.getString(key + "-ACCEL", loc)));
        }
        catch (MissingResourceException mse)
        {
            // no accelerator
        }
    }

    /**
     * The text of the resource key + "-NAME", else of the bare key; without either the key itself
     * is the text.
     */
    public static String getText(final String key, final Locale loc)
    {
        try
        {
            return I18n.getString(key + "-NAME", loc);
        }
        catch (MissingResourceException mse)
        {
            try
            {
                return I18n.getString(key, loc);
            }
            catch (MissingResourceException bare)
            {
                return key;
            }
        }
    }

    /**
     * The resource form of the newer bundles: text, tool tip and mnemonic from key + "-NAME[ACTION]",
     * "-TTT[ACTION]" and "-MNEMO[ACTION]". A key without that text is localized as by
     * {@link #localizeButton}.
     */
    public static void localize(final AbstractButton b, final String key, final Locale loc)
    {
        final String text;
        try
        {
            text = I18n.getString(key + "-NAME[ACTION]", loc);
        }
        catch (MissingResourceException mse)
        {
            localizeButton(b, key, loc);
            return;
        }
        b.setText(text);
        try
        {
            b.setToolTipText(I18n.getString(key + "-TTT[ACTION]", loc));
        }
        catch (MissingResourceException mse)
        {
            // no tool tip text
        }
        try
        {
            b.setMnemonic(I18n.getString(key + "-MNEMO[ACTION]", loc).charAt(0));
        }
        catch (Exception e)
        {
            // no mnemonic
        }
    }

    public static void localizeButton(final AbstractButton b, final String key, final Locale loc)
    {
        // "-NAME" is required here. A missing entry throws out of this method, unlike the tool tip
        // and mnemonic below.
        b.setText(I18n.getString(key + "-NAME", loc));
        try
        {
            b.setToolTipText(I18n.getString(key + "-TTT", loc));
        }
        catch (MissingResourceException mse)
        {
            // no tool tip text
        }
        // Any exception is caught, so an empty "-MNEMO" string (charAt(0) fails) also just leaves
        // no mnemonic.
        try
        {
            b.setMnemonic(I18n.getString(key + "-MNEMO", loc).charAt(0));
        }
        catch (Exception e)
        {
            // no mnemonic
        }
    }
}
