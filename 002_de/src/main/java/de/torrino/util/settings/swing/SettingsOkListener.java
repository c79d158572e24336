package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.WindowBoundsPreference;

final class SettingsOkListener implements ActionListener {
    private WindowBoundsPreference storage;
    private SettingsDialog dialog;

    SettingsOkListener(SettingsDialog dialog, WindowBoundsPreference storage) {
        this.dialog = dialog;
        this.storage = storage;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Apply must run before closeDialog, which detaches the editors.
        dialog.editor.apply();
        dialog.closeDialog(storage);
    }
}
