/*
 * Image observer that, once the image has fully arrived, draws it onto the target at an offset of
 * (PREVIEW_SIZE - 64) / 2, which is 32 for a size of 128. It returns false after ALLBITS or ABORT,
 * which stops further updates.
 */
package de.torrino.dxf.view.swing;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

final class ThumbnailObserver implements ImageObserver {
  private BufferedImage target;

  ThumbnailObserver(BufferedImage target) {
    this.target = target;
  }

  @Override
  public final boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height) {
    if ((infoFlags & ALLBITS) != 0) {
      final Graphics2D g = target.createGraphics();
      try {
        g.drawImage(img, (FilePreviewAccessory.PREVIEW_SIZE - 64) / 2, (FilePreviewAccessory.PREVIEW_SIZE - 64) / 2, this);
      } finally {
        g.dispose();
      }
    }
    return (infoFlags & (ALLBITS | ABORT)) == 0;
  }
}
