/*
 * Cancel action for the settings dialog: closes it with the bounds storage without applying, so
 * staged edits that weren't already stored immediately are dropped.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.WindowBoundsSetting;

final class SettingsCancelListener implements ActionListener {
    private WindowBoundsSetting storage;
    private SettingsDialog dialog;

    SettingsCancelListener(SettingsDialog dialog, WindowBoundsSetting storage) {
        this.dialog = dialog;
        this.storage = storage;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.close(storage);
    }
}
