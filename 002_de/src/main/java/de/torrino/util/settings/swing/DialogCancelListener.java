/*
 * Cancel action for the URL dialog: disposes it without writing url, so url keeps whatever it held
 * before.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener {
    private UrlDialog dialog;

    DialogCancelListener(UrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
