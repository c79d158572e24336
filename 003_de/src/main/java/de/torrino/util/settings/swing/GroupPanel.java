/*
 * Lays out the editors of a group's children in a GridBagLayout, one row each, with an optional
 * label cell before the editor. Each child editor is also registered through addChild. One
 * GridBagConstraints object is reused and changed for every cell.
 */
package de.torrino.util.settings.swing;

import de.torrino.i18n.I18n;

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
 * The editor of a {@link SettingsGroup} that is not tabbed: the editors of its children, one
 * below the other, each beside its label.
 */
final class GroupPanel extends CompositeEditor
{
  private final JPanel panel;

  GroupPanel(SettingsGroup group, Locale locale)
  {
    super(group.getName(), locale);
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    // The padding and insets set here hold for every cell, because only gridwidth, fill and anchor
    // change per cell.
    constraints.ipadx = 4;
    constraints.ipady = 4;
    constraints.insets = new Insets(6, 4, 6, 4);
    panel = new JPanel(layout);
    for(Iterator iterator = group.iterator(); iterator.hasNext();)
    {
      Editor editor = ((Setting) iterator.next()).createEditor(locale);
      addChild(editor);
      String label = editor.getLabel();
      if(label != null && !label.isEmpty())
      {
        // labels already ending in punctuation use a separate format
        String punctuation = I18n.getString("valueNameFormatPunctuation");
        // The label's last character is checked against the punctuation list. The format always
        // gets the full label and the label without its last character, so "Size:" passes "Size:"
        // and "Size".
        boolean endsWithPunctuation = punctuation.indexOf(label.charAt(label.length() - 1)) >= 0;
        JLabel jLabel = new JLabel(I18n.format(endsWithPunctuation ? "valueNameFormatPunctuation" : "valueNameFormat",
            label, label.substring(0, label.length() - 1)));
        // RELATIVE puts the label in the next-to-last cell, so the editor can end the row.
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        layout.setConstraints(jLabel, constraints);
        panel.add(jLabel);
        jLabel.setToolTipText(editor.getToolTip());
        constraints.anchor = GridBagConstraints.NORTHEAST;
      }
      else
      {
        constraints.anchor = GridBagConstraints.NORTHWEST;
      }
      // REMAINDER ends the row, so the next child starts a new one.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      JComponent comp = editor.getComponent();
      layout.setConstraints(comp, constraints);
      panel.add(comp);
      String borderTitle;
      // Only a null label, as from a nested group, gives a titled border.
      if(label == null && (borderTitle = editor.getBorderTitle()) != null)
      {
        comp.setBorder(BorderFactory.createTitledBorder(borderTitle));
      }
      comp.setToolTipText(editor.getToolTip());
    }
  }

  public final JComponent getComponent()
  {
    return panel;
  }
}
