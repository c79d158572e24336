/*
 * OK action for the URL dialog: copies the trimmed field text into url before disposing, so
 * callers reading url afterwards see it.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkListener implements ActionListener {
    private UrlDialog dialog;

    DialogOkListener(UrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.url = dialog.urlField.getText().trim();
        dialog.dispose();
    }
}
