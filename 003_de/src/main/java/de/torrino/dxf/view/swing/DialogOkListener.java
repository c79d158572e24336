package de.torrino.dxf.view.swing;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog of a {@link PickResultMouseListener} when its Ok button is pressed.
 */
final class DialogOkListener implements ActionListener {
    private final Window dialog;

    DialogOkListener(PickResultMouseListener owner, Window dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
