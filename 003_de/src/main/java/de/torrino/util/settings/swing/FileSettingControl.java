/*
 * Shows a directory path in a label beside a browse button and holds the chosen file until apply
 * writes it to the setting. The file field is shared by the browse dialog, the label and apply.
 * Changes to the setting, reported through the weak listener, refresh both the field and the
 * label.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Edits a {@link FilePreference}: shows the path and lets the user choose a directory; the choice
 * reaches the setting on apply.
 */
final class FileSettingControl extends LocalizedItem implements PropertyChangeListener
{
  private final FilePreference setting;
  private final Box box = Box.createHorizontalBox();
  private final JLabel pathLabel = new JLabel();
  private final JButton browseButton = new JButton("...");
  private File file;

  FileSettingControl(final FilePreference setting, final Locale locale)
  {
    super(setting, locale);
    this.setting = setting;
    // Starting from the setting's file makes the label and the field match before any event
    // arrives.
    setFile(setting.getFile());
    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog opens at the current choice, and a null file lets JFileChooser start at its
        // default directory.
        JFileChooser fileChooser = new JFileChooser(file);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(setting.getLocalizedName(locale));
        // Only an approved dialog changes the file, and cancelling keeps the previous one. Nothing
        // reaches the setting until apply.
        if(fileChooser.showSaveDialog(browseButton) == JFileChooser.APPROVE_OPTION)
        {
          setFile(fileChooser.getSelectedFile());
        }
      }
    });
    box.add(pathLabel);
    box.add(Box.createHorizontalGlue());
    box.add(browseButton);
    setting.addWeakListener(this);
  }

  private void setFile(File f)
  {
    file = f;
    // A null file shows as an empty label.
    pathLabel.setText(f == null ? "" : f.getPath());
  }

  public final JComponent getComponent()
  {
    return box;
  }

  public final void apply()
  {
    setting.setFile(file);
  }

  public final void detach()
  {
    // This removes the listener that the constructor added.
    setting.removeListener(this);
  }

  public final void propertyChange(PropertyChangeEvent evt)
  {
    setFile((File) evt.getNewValue());
  }
}
