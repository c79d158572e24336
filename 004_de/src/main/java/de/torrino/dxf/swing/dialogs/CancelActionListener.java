/*
 * Backs the Cancel button. It sets the dialog's settings to null so that getSettings returns null,
 * saves the window bounds when a preference node was given, and then closes the dialog.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

final class CancelActionListener implements ActionListener {
    
    private PsOutputDialog dialog;
    
    private Preferences preferences;
    
    CancelActionListener(PsOutputDialog dialog, Preferences preferences) {
        this.dialog = dialog;
        this.preferences = preferences;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.settings=null;
        if (preferences!=null)
            PsOutputDialog.boundsStore.saveFromWindow(preferences, dialog);
        dialog.dispose();
    }
}
