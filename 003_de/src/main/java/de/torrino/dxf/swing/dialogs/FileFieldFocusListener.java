package de.torrino.dxf.swing.dialogs;

import de.torrino.gimmicks.swing.ExtensionFileFilter;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

/**
 * Focus listener which transfers the current value of the file field
 * into the settings when the field loses the focus.
 */
final class FileFieldFocusListener extends FocusAdapter {
    private ExtensionFileFilter fileChooser;
    private PsoutDialog dialog;

    /**
     * Constructor to initialize the listener.
     *
     * @param dialog The dialog where to look after components.
     * @param fileChooser chooser used to adjust the file name
     */
    FileFieldFocusListener (PsoutDialog dialog, ExtensionFileFilter fileChooser) {
        this.dialog = dialog;
        this.fileChooser = fileChooser;
        }

    /*
     * When leaving the file field, adjust the name and transfer it into the settings.
     */
    @Override
    public final void focusLost (final FocusEvent e) {
        // Check window file name
        final String filenameStr = dialog.fileField.getText().trim();

        // Refresh settings
        if (!filenameStr.isEmpty()) {
            // Only non-blank text is handled, so blank text leaves the field and the settings'
            // previous file unchanged.
            final File f = new File (filenameStr);
            final String natFilename = fileChooser.getPathWithExtension (f);
            // Compared with the untrimmed text, so surrounding whitespace alone triggers an
            // update. A name already in the chooser's form updates neither the field nor the
            // settings.
            if (!natFilename.equals (dialog.fileField.getText())) {
                dialog.fileField.setText (natFilename);
                dialog.settings.setFile (natFilename);
                }

            }
        }

    }
