/*
 * Edits a folder setting as a path label beside a browse button. The button's listener stages a
 * new file here, apply stores it in the setting, and setting changes replace the staged file.
 */
package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

final class FileEditor extends SettingsItem implements PropertyChangeListener {
    final FileSetting setting;
    private final Box box = Box.createHorizontalBox();
    private final JLabel pathLabel;
    final JButton browseButton;
    /**
     * Staged file, package-visible for the chooser listener; null shows an empty label.
     */
    File file;

    public FileEditor(FileSetting fileSetting, Locale locale) {
        super(fileSetting, locale);
        this.setting = fileSetting;
        this.file = fileSetting.getFile();
        pathLabel = new JLabel(file == null ? "" : file.getPath());
        browseButton = new JButton("...");
        browseButton.addActionListener(new FileChooserListener(this, locale));
        box.add(pathLabel);
        // The glue pushes the button to the right edge whatever the length of the path.
        box.add(Box.createHorizontalGlue());
        box.add(browseButton);
        setting.addWeakListener(this);
    }

    final void setFile(File file) {
        this.file = file;
        pathLabel.setText(file == null ? "" : file.getPath());
    }

    @Override
    public final JComponent getComponent() {
        return box;
    }

    @Override
    public final void apply() {
        setting.setFile(file);
    }

    @Override
    public final void detach() {
        setting.removeListener(this);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // Unlike the color editor, any setting change overwrites the staged file, even one picked
        // but not yet applied; a null value clears the label.
        setFile((File) e.getNewValue());
    }
}
