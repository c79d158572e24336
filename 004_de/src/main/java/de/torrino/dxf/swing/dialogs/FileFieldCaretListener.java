/*
 * Checks the output file field again on every caret move. A non-blank trimmed name is stored in
 * the settings and gives the field its normal color back. A blank name turns the field red. The OK
 * button state is then worked out again.
 */
package de.torrino.dxf.swing.dialogs;

import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class FileFieldCaretListener implements CaretListener {
    
    private PsOutputDialog dialog;
    
    private JButton okButton;
    
    FileFieldCaretListener(PsOutputDialog dialog, JButton okButton) {
        this.dialog = dialog;
        this.okButton = okButton;
    }
    
    @Override
    public final void caretUpdate(CaretEvent e) {
        final String fileName = dialog.fileField.getText().trim();
        if (!"".equals(fileName)) {
            dialog.settings.setFile(fileName);
            dialog.fileField.setBackground(dialog.defaultColor);
        } else {
            dialog.fileField.setBackground(PsOutputDialog.errorColor);
        }
        dialog.updateOkButton(okButton);
    }
}
