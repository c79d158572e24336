/*
 * A radio button whose label is driven by an i18n key. The constructor and every real locale
 * change pass the key to ButtonLocalizer. The button listens for localization changes only between
 * addNotify and removeNotify.
 */
package unnamed;

import java.awt.IllegalComponentStateException;
import java.util.Locale;

import javax.swing.JRadioButton;

public final class LocalizedRadioButton extends JRadioButton implements de.torrino.i18n.Localizable {
    private String text;

    public LocalizedRadioButton(final String key, boolean selected) {
        super("", selected);
        // The locale is set on the superclass directly, and the key is then localized once,
        // explicitly, after text is stored.
        super.setLocale(de.torrino.i18n.I18n.getDefaultLocale());
        this.text = key;
        ButtonLocalizer.localize(this, key, getLocale());
    }

    @Override
    public final void addNotify() {
        super.addNotify();
        de.torrino.i18n.I18n.addLocalizationChangeListener(this);
    }

    @Override
    public final void removeNotify() {
        de.torrino.i18n.I18n.removeLocalizationChangeListener(this);
        super.removeNotify();
    }

    @Override
    public final void setLocale(Locale locale) {
        Locale oldLocale = getLocale();
        super.setLocale(locale);
        // Relocalizes only on a real change: not when the old locale was unreadable (null), and
        // not while text is still unset.
        if (oldLocale != null && !oldLocale.equals(locale) && text != null) {
            ButtonLocalizer.localize(this, text, locale);
        }
    }

    @Override
    public final Locale getLocale() {
        // AWT throws IllegalComponentStateException when no locale is set and there is no parent.
        // Here that case becomes null, which setLocale treats as having no previous locale.
        try {
            return super.getLocale();
        } catch (IllegalComponentStateException e) {
            return null;
        }
    }
}
