/*
 * Builds one GridBagLayout panel for a preference group, with one row per property in iterator
 * order. Each row has an optional label in front and the property's editor filling the rest of the
 * row. Each editor provider is also passed to addEditorProvider. A single GridBagConstraints
 * object is reused for every component, so each field that differs between rows is set anew before
 * it is used.
 */
package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.EditablePreferenceGroup;
import de.torrino.util.settings.swing.EditablePreferenceProperty;
import de.torrino.util.settings.swing.EditorProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing a complete preference group
 *
 */
public final class PreferenceGroupPanel extends GroupEditorBase
{
    private JPanel panel;

    public PreferenceGroupPanel(final EditablePreferenceGroup g, final Locale loc)
    {
        super(g.baseTag, loc);
        final GridBagLayout gbl = new GridBagLayout();
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.ipadx = 4;
        gbc.ipady = 4;
        gbc.insets = new Insets(6, 4, 6, 4);
        panel = new JPanel(gbl);
        final Iterator pI = g.propertyIterator();
        while (pI.hasNext())
        {
            final EditablePreferenceProperty p = (EditablePreferenceProperty)pI.next();
            final EditorProvider ed = p.getEditorProvider(loc);
            addEditorProvider(ed);
            final String labelName = ed.getLabelText();
            if (labelName != null)
            {
                final JLabel nameLabel = new JLabel(I18n.format("valueNameFormat", labelName));
                // RELATIVE width makes the label the next-to-last cell, leaving the rest of the
                // row to the editor.
                gbc.gridwidth = -1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbl.setConstraints(nameLabel, gbc);
                panel.add(nameLabel);
                nameLabel.setToolTipText(ed.getToolTipText());
                // With a label the editor is anchored to the right; without one it is anchored to
                // the left.
                gbc.anchor = GridBagConstraints.NORTHEAST;
            }
            else
            {
                gbc.anchor = GridBagConstraints.NORTHWEST;
            }
            // REMAINDER width ends the row, so the next property starts on a new one.
            gbc.gridwidth = 0;
            gbc.fill = GridBagConstraints.BOTH;
            final JComponent editor = ed.getEditor();
            gbl.setConstraints(editor, gbc);
            panel.add(editor);
            if (labelName == null)
            {
                // A titled border is used only for editors without a label, so a property shows at
                // most one of a label and a titled frame.
                final String titleName = ed.getTitleText();
                if (titleName != null)
                {
                    editor.setBorder(BorderFactory.createTitledBorder(titleName));
                }
            }
            editor.setToolTipText(ed.getToolTipText());
        }
    }

    public final JComponent getEditor()
    {
        return panel;
    }
}
