package de.torrino.dxf.swing.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import de.torrino.gimmicks.swing.ExtensionFileFilter;

final class FileFieldFocusAdapter extends FocusAdapter {
    
    private ExtensionFileFilter pathFilter;
    
    private PsOutputDialog dialog;
    
    FileFieldFocusAdapter(PsOutputDialog dialog, ExtensionFileFilter pathFilter) {
        this.dialog = dialog;
        this.pathFilter = pathFilter;
    }
    
    /**
     * On leaving the field, a non-blank name is passed through the filter's getPathWithExtension.
     * Field and settings change only when the result differs from the raw text.
     */
    @Override
    public final void focusLost(FocusEvent e) {
        // correct filename
        final String filename = dialog.fileField.getText().trim();
        if (!filename.isEmpty()) {
            File fileName = new File(filename);
            String fixedFilename = pathFilter.getPathWithExtension(fileName);
            // Compares with the untrimmed text, so surrounding spaces alone also cause a rewrite.
            if (!fixedFilename.equals(dialog.fileField.getText())) {
                dialog.fileField.setText(fixedFilename);
                dialog.settings.setFile(fixedFilename);
            }
        }
    }
}
