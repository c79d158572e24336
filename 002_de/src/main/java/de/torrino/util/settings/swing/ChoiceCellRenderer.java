/*
 * List cell renderer for choice combo boxes that keeps the default text rendering and adds a tool
 * tip taken from the wrapped choice in a fixed locale.
 */
package de.torrino.util.settings.swing;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

import unnamed.Localizable;

final class ChoiceCellRenderer extends DefaultListCellRenderer {
    private Locale locale;

    ChoiceCellRenderer(ChoiceEditor choiceEditor, Locale locale) {
        super();
        this.locale = locale;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The default renderer shows value.toString(), which for a ChoiceItem is the choice's name
        // in the item's locale.
        JComponent component = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Null can arrive, for instance when nothing is selected, so the tool tip is set only for
        // real items.
        if (value != null) {
            // Expects each value to be a ChoiceItem whose choice also implements Localizable;
            // otherwise the cast throws.
            component.setToolTipText(((Localizable) ((ChoiceItem) value).getChoice()).
                    getToolTip(locale));
        }
        return component;
    }
}
