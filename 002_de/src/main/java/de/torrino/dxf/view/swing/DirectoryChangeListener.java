/*
 * Links a file chooser's property events to the preview accessory, gated by the shared
 * PreviewLimiter. A newly selected file is passed on only while the pending count is below the
 * limit. A new directory is previewed only when nothing is pending.
 */
package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

final class DirectoryChangeListener implements PropertyChangeListener {
  private PreviewLimiter limiter;
  private FilePreviewAccessory accessory;

  DirectoryChangeListener(PreviewLimiter limiter, FilePreviewAccessory accessory) {
    this.limiter = limiter;
    this.accessory = accessory;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
      if (this.limiter.hasCapacity()) {
        this.accessory.selectFile((File) evt.getNewValue());
      }
    } else if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
      if (this.limiter.isIdle()) {
        final File dir = (File) evt.getNewValue();
        // A directory event whose new value is null is skipped.
        if (dir != null) {
          this.accessory.previewDirectory(dir);
        }
      }
    }
  }
}
