/*
 * Reacts when the file radio changes state. In file mode it enables the file field and its browse
 * button and disables the pipe row; otherwise it does the reverse. It then records the chosen mode
 * in the settings and checks the OK button again.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

final class FileModeListener implements ItemListener {
    
    private PsOutputDialog dialog;
    
    private JButton okButton;
    
    FileModeListener(PsOutputDialog dialog, JButton okButton) {
        this.dialog = dialog;
        this.okButton = okButton;
    }
    
    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (dialog.fileRadio.isSelected()) {
            dialog.fileField.setEnabled(true);
            dialog.browseButton.setEnabled(true);
            dialog.pipeField.setEnabled(false);
            dialog.pipeBrowseButton.setEnabled(false);

            // Update settings in dialog
            dialog.fileField.getText().trim();
            dialog.settings.setUseCommand(false);
        } else {
            dialog.fileField.setEnabled(false);
            dialog.browseButton.setEnabled(false);
            dialog.pipeField.setEnabled(true);
            dialog.pipeBrowseButton.setEnabled(true);
            dialog.pipeField.getText().trim();

            // Update settings in dialog
            dialog.settings.setUseCommand(true);
        }
        // The two radios share a button group, so switching to pipe mode also deselects fileRadio
        // and this method runs on every switch. It also runs from setSelected while the dialog is
        // being built.
        dialog.updateOkButton(okButton);
    }
}
