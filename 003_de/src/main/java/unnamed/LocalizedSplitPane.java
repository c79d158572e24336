/*
 * A split pane that registers for localization changes while displayable and can bind its divider
 * position to an integer preference. A stored position above zero is applied at once. Otherwise a
 * one-shot resize listener places the divider at relsize of the pane's size. In both cases every
 * later divider move is written back to the preference.
 */
package unnamed;

import java.awt.IllegalComponentStateException;
import java.util.Locale;

import javax.swing.JSplitPane;

public class LocalizedSplitPane extends JSplitPane implements de.torrino.i18n.Localizable {
    public LocalizedSplitPane(int orientation) {
        super(orientation);
        super.setLocale(de.torrino.i18n.I18n.getDefaultLocale());
    }

    public final void bindDividerLocation(de.torrino.util.settings.swing.IntPreference model, double relsize) {
        int location = model.getIntegerValue().intValue();
        // A value of zero or below counts as no stored position.
        if (location > 0) {
            setDividerLocation(location);
        } else {
            addComponentListener(new SplitDividerResizeListener(this, relsize));
        }
        addPropertyChangeListener("dividerLocation", new DividerLocationListener(this, model));
    }

    @Override
    public void addNotify() {
        super.addNotify();
        de.torrino.i18n.I18n.addLocalizationChangeListener(this);
    }

    @Override
    public void removeNotify() {
        de.torrino.i18n.I18n.removeLocalizationChangeListener(this);
        super.removeNotify();
    }

    @Override
    public void setLocale(Locale locale) {
        Locale prev = getLocale();
        super.setLocale(locale);
        if (prev != null && !prev.equals(locale)) {
            // A real locale change only invalidates the layout; no text is relocalized here.
            invalidate();
        }
    }

    @Override
    public Locale getLocale() {
        // Same fallback as in the radio button: no locale and no parent yields null instead of an
        // exception.
        try {
            return super.getLocale();
        } catch (IllegalComponentStateException e) {
            return null;
        }
    }
}
