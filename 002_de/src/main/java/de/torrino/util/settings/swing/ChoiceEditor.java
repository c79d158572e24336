/*
 * Presents a choice setting's options in a combo box, optionally sorted by a comparator,
 * preselects the current choice and writes the picked option back on apply. Each option is wrapped
 * in a ChoiceItem so the box shows its localized name.
 */
package de.torrino.util.settings.swing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import unnamed.Localizable;

public final class ChoiceEditor extends SettingsItem {
    private final ChoiceSetting setting;
    private JComboBox comboBox;

    @SuppressWarnings({"unchecked"})
    public ChoiceEditor(ChoiceSetting setting, Locale locale) {
        super(setting, locale);
        this.setting = setting;
        // Copies the options, so sorting doesn't reorder the setting's own collection.
        List options = new ArrayList(setting.getOptions());
        OptionNameComparator comparator = setting.getComparator();
        if (comparator != null) {
            // The comparator receives the editor's locale before it sorts.
            comparator.setLocale(locale);
            Collections.sort(options, comparator);
        }
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Localizable selected = setting.getSelected();
        // Falls back to the last option when the current choice isn't found: with three options
        // and no match, index 2 is selected, and with no options the index stays -1.
        int selectedIndex = options.size() - 1;
        for (int i = 0; i < options.size(); i++) {
            // Identity comparison, so the selected object must be the very same instance as an
            // option.
            if (options.get(i) == selected) {
                selectedIndex = i;
            }
           model.addElement(new ChoiceItem((Localizable)options.get(i), locale));
        }
        comboBox = new JComboBox(model);
        // False only for an empty list, where the index is -1.
        if (selectedIndex >= 0) {
            comboBox.setSelectedIndex(selectedIndex);
        }
        comboBox.setRenderer(new ChoiceCellRenderer(this, locale));
    }

    @Override
    public final JComponent getComponent() {
        return comboBox;
    }

    @Override
    public final void apply() {
        ChoiceItem item = (ChoiceItem) comboBox.getSelectedItem();
        // Hands back the unwrapped choice, not the ChoiceItem wrapper.
        setting.setSelected(item.getChoice());
    }

    @Override
    public final void detach() {
    }
}
