package de.torrino.dxf.view.swing;

import java.awt.Image;
import java.io.File;

/**
 * Forwards each finished thumbnail to the accessory for display.
 */
final class PreviewListenerAdapter implements ThumbnailListener {
  private FilePreviewAccessory accessory;

  PreviewListenerAdapter(FilePreviewAccessory accessory) {
    this.accessory = accessory;
  }

  @Override
  public final void previewReady(File sourceFile, Image image) {
    this.accessory.previewLoaded(sourceFile, image);
  }
}
