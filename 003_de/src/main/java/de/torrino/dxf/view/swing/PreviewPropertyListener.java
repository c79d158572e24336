/*
 * Keeps the file chooser preview in step with the chooser. A changed selected file is previewed
 * only while the limiter is below its limit. A changed directory has its files scheduled for
 * preview only while the limiter is empty.
 */
package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

final class PreviewPropertyListener implements PropertyChangeListener {
    /**
     * The settings used
     */
    private LoadLimiter settings;

    /**
     * The parent preview component
     */
    private DxfFilePreview preview;

    PreviewPropertyListener(LoadLimiter dynamic, DxfFilePreview preview) {
        this.settings = dynamic;
        this.preview = preview;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(propertyChangeEvent.getPropertyName())) {
            if (settings.isBelowLimit()) {
                preview.previewFile((File) propertyChangeEvent.getNewValue());
            }
        } else if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(propertyChangeEvent.getPropertyName())) {
            if (settings.isEmpty()) {
                final File directory = (File) propertyChangeEvent.getNewValue();
                // previewDirectory calls listFiles on its argument, so a null directory must not
                // reach it.
                if (directory != null) {
                    preview.previewDirectory(directory);
                }
            }
        }
    }
}
