package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.WindowBoundsPreference;

final class SettingsCancelListener implements ActionListener {
    private WindowBoundsPreference storage;
    private SettingsDialog dialog;

    SettingsCancelListener(SettingsDialog dialog, WindowBoundsPreference storage) {
        this.dialog = dialog;
        this.storage = storage;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing is applied, but changes already written by immediate-apply editors stay.
        dialog.closeDialog(storage);
    }
}
