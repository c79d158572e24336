/*
 * Handles closing from the window frame the same way Cancel does: settings become null, bounds are
 * saved only when a preference node exists, and the dialog is disposed.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

final class CloseWindowAdapter extends WindowAdapter {
    
    private PsOutputDialog dialog;
    
    private Preferences preferences;
    
    CloseWindowAdapter(PsOutputDialog dialog, Preferences preferences) {
        this.dialog = dialog;
        this.preferences = preferences;
    }
    
    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.settings = null;
        if (preferences != null)
            PsOutputDialog.boundsStore.saveFromWindow(preferences, dialog);
        dialog.dispose();
    }
}
