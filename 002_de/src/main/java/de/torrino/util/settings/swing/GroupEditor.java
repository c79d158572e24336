/*
 * Lays out a setting group as a grid. Each child setting's editor is created, registered with the
 * composite for apply and detach, and placed as an optional formatted label followed by its
 * component, which fills the rest of the row. Children without a label get a titled border instead
 * when they supply a border title.
 */
package de.torrino.util.settings.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import de.torrino.i18n.I18n;

final class GroupEditor extends CompositeEditor {
    private final JPanel panel;

    public GroupEditor(SettingGroup group, Locale locale) {
        super(group.getName(), locale);
        GridBagLayout layout = new GridBagLayout();
        // One constraints object serves every cell, so each field set below carries over into
        // later cells unless it is set again.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.ipadx = 4;
        constraints.ipady = 4;
        constraints.insets = new Insets(6, 4, 6, 4);
        panel = new JPanel(layout);
        for (Iterator iterator = group.childIterator(); iterator.hasNext();) {
            Setting setting = (Setting) iterator.next();
            Editor editor = setting.createEditor(locale);
            addChild(editor);
            String label = editor.getLabel();
            if (label != null && !label.isEmpty()) {
                // labels already ending in punctuation use a separate format
                String punctuation = I18n.getString("valueNameFormatPunctuation");
                // A label whose last character appears in the localized punctuation string takes
                // the punctuation format.
                boolean endsWithPunctuation = punctuation.indexOf(label.charAt(label.length() - 1)) >= 0;
                // Both formats receive the whole label and the label minus its last character as
                // arguments.
                String labelText = I18n.format(endsWithPunctuation ? "valueNameFormatPunctuation" : "valueNameFormat", label, label.substring(0, label.length() - 1));
                JLabel jLabel = new JLabel(labelText);
                // RELATIVE width (-1) puts the label in the next-to-last cell, leaving the rest of
                // the row for the component.
                constraints.gridwidth = -1;
                // Fill 2 is HORIZONTAL and anchor 18 is NORTHWEST, so the label stretches sideways
                // and sits at the top left.
                constraints.fill = 2;
                constraints.anchor = 18;
                layout.setConstraints(jLabel, constraints);
                panel.add(jLabel);
                jLabel.setToolTipText(editor.getToolTip());
                // Anchor 12 is NORTHEAST, so a component that follows a label sits at the top
                // right.
                constraints.anchor = 12;
            } else {
                // Without a label the component anchors NORTHWEST (18) instead.
                constraints.anchor = 18;
            }
            // REMAINDER width (0) makes the component end the row, and fill 1 is BOTH.
            constraints.gridwidth = 0;
            constraints.fill = 1;
            JComponent comp = editor.getComponent();
            layout.setConstraints(comp, constraints);
            panel.add(comp);
            String borderTitle;
            // Only a null label qualifies, so an empty label gets neither a label nor a border.
            if (label == null && (borderTitle = editor.getBorderTitle()) != null) {
                comp.setBorder(BorderFactory.createTitledBorder(borderTitle));
            }
            comp.setToolTipText(editor.getToolTip());
        }

    }

    @Override
    public final JComponent getComponent() {
        return panel;
    }
}
