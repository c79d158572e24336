/*
 * Edits a numeric setting in a spinner bounded by the setting's minimum, maximum and step. In
 * immediate mode each spinner change is applied at once, otherwise only on apply. Setting changes
 * are mirrored back into the spinner.
 */
package de.torrino.util.settings.swing;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings({"unchecked"})
final class NumberEditor extends SettingsItem implements PropertyChangeListener {
    private JSpinner spinner;
    private NumberSetting setting;

    public NumberEditor(NumberSetting setting, Locale locale, boolean applyImmediately) {
        super(setting, locale);
        this.setting = setting;
        spinner = new JSpinner(new SpinnerNumberModel(setting.getNumberValue(), (Comparable)setting.getMinimum(),
                (Comparable)setting.getMaximum(),
                setting.getStepSize()));
        // huge value ranges make the spinner far too wide
        Dimension dimension = spinner.getPreferredSize();
        // Above 1000 pixels the width is forced to 100, keeping the height.
        if (dimension.width > 1000)
            spinner.setPreferredSize(new Dimension(100, dimension.height));
        setting.addWeakListener(this);
        // In that mode every spin calls apply, which stores the value right away.
        if (applyImmediately)
            spinner.addChangeListener(new SpinnerChangeListener(this));
    }

    @Override
    public final JComponent getComponent() {
        return spinner;
    }

    @Override
    public final void apply() {
        // Stores through applyValue whatever Number the spinner model holds.
        setting.applyValue((Number) spinner.getValue());
    }

    @Override
    public final void detach() {
        setting.removeListener(this);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        Object newValue = e.getNewValue();
        // Equality is by Number.equals, so an Integer and a Long of equal value still count as
        // different.
        if (!newValue.equals(spinner.getValue())) spinner.setValue(newValue);
    }
}
