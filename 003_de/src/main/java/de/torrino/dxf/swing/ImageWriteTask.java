/*
 * Writes one image with an already prepared image writer. The writer's output must already be set
 * to an image output stream, because it is cast and closed in finally whether the write succeeds
 * or throws.
 */
package de.torrino.dxf.swing;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import unnamed.Worker;

/**
 * Worker writing an image with the given image writer.
 *
 */
final class ImageWriteTask extends Worker {
  private ImageWriter writer;
  private BufferedImage image;

  ImageWriteTask(DxfFrameSwing frame, ImageWriter writer, BufferedImage image) {
    super();
    this.writer = writer;
    this.image = image;
  }

  @Override
  protected final void doWork() throws IOException {
    try {
      writer.write(image);
    } finally {
      ((ImageOutputStream) writer.getOutput()).close();
    }
  }

}
