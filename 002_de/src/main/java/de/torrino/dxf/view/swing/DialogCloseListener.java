package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * An action listener that simply closes a dialog.
 */
final class DialogCloseListener implements ActionListener {
    /**
     * Constructor
     * @param owner the owner (not used)
     * @param dialog the dialog to close
     */
    DialogCloseListener (LongTextMouseAdapter owner, JDialog dialog) {
        // The owner argument is not kept; only the dialog is needed.
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed (ActionEvent e) {
        // Disposes the dialog, matching the DISPOSE_ON_CLOSE behaviour of the window's close
        // button.
        dialog.dispose();
    }

    /**
     * The dialog to close.
     */
    private JDialog dialog;
}
