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
        JFileChooser fileChooser = new JFileChooser(editor.file);
        // Mode 1 is DIRECTORIES_ONLY, so only folders can be picked.
        fileChooser.setFileSelectionMode(1);
        fileChooser.setDialogTitle(editor.setting.getLocalizedName(locale));
        // 0 is APPROVE_OPTION; the choice stays in the editor until apply.
        if (fileChooser.showSaveDialog(editor.browseButton) == 0) {
            editor.setFile(fileChooser.getSelectedFile());
        }
    }
}
