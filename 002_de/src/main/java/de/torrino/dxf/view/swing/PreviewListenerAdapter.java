/*
 * Hands a finished preview to the file preview accessory, rebuilding a File from the path; the
 * message is not passed on.
 */
package de.torrino.dxf.view.swing;

import java.awt.Image;
import java.io.File;

final class PreviewListenerAdapter implements PreviewListener {
  private FilePreviewAccessory accessory;

  PreviewListenerAdapter(FilePreviewAccessory accessory) {
    this.accessory = accessory;
  }

  @Override
  public final void onPreviewReady(String path, Image image, String message) {
    this.accessory.previewLoaded(new File(path), image);
  }
}
