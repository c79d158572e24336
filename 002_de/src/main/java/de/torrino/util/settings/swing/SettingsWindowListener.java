/*
 * Treats the window's close box like Cancel: closing goes through the dialog with the bounds
 * storage, and nothing is applied.
 */
package de.torrino.util.settings.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.WindowBoundsSetting;

final class SettingsWindowListener extends WindowAdapter {
    private WindowBoundsSetting storage;
    private SettingsDialog dialog;

    SettingsWindowListener(SettingsDialog dialog, WindowBoundsSetting storage) {
        this.dialog = dialog;
        this.storage = storage;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.close(storage);
    }
}
