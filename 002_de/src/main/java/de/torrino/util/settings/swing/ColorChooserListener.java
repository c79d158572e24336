/*
 * Opens a color chooser when the color button is pressed, stages the picked color in the editor
 * and, if configured, applies it at once.
 */
package de.torrino.util.settings.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JColorChooser;

final class ColorChooserListener implements ActionListener {
    private Locale locale;
    private boolean applyImmediately;
    private ColorEditor editor;

    ColorChooserListener(ColorEditor editor, Locale locale, boolean applyImmediately) {
        this.editor = editor;
        this.locale = locale;
        this.applyImmediately = applyImmediately;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The dialog is parented on the button, titled with the setting's localized name, and
        // starts at the editor's staged color rather than the stored one.
        Color color = JColorChooser.showDialog(editor.button,
                editor.setting.getLocalizedName(locale), editor.color);
        // Null means the user cancelled, which leaves the editor unchanged.
        if (color != null) {
            editor.setColor(color);
            // Otherwise the color waits for the dialog's apply.
            if (applyImmediately) editor.apply();
        }
    }
}
