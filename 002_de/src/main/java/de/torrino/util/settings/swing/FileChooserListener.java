/*
 * Browse action for a folder setting: opens a chooser at the editor's staged file and stages the
 * chosen folder in the editor.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JFileChooser;

final class FileChooserListener implements ActionListener {
    private Locale locale;
    private FileEditor editor;

    FileChooserListener(FileEditor fileView, Locale l) {
        this.editor = fileView;
        locale = l;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Starts at the staged file; a null file makes the chooser open at its default directory.
        JFileChooser fileChooser = new JFileChooser(editor.file);
        // Only folders can be picked.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(editor.setting.getLocalizedName(locale));
        // The choice stays in the editor until apply.
        if (fileChooser.showSaveDialog(editor.browseButton) == JFileChooser.APPROVE_OPTION) {
            // Only an approved choice replaces the staged file; cancelling keeps it.
            editor.setFile(fileChooser.getSelectedFile());
        }
    }
}
