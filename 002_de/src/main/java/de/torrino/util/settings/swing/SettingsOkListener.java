/*
 * OK action for the settings dialog: applies the dialog's panel first, so all staged values reach
 * their settings, then closes the dialog with the bounds storage.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.WindowBoundsSetting;

final class SettingsOkListener implements ActionListener {
    private WindowBoundsSetting storage;
    private SettingsDialog dialog;

    SettingsOkListener(SettingsDialog dialog, WindowBoundsSetting storage) {
        this.dialog = dialog;
        this.storage = storage;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.panel.apply();
        dialog.close(storage);
    }
}
