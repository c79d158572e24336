/*
 * Worker that writes one BufferedImage with a prepared ImageWriter. The writer's output must
 * already be set, or ImageWriter.write throws. Any IOException is left to the worker.
 */
package de.torrino.dxf.applet;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageWriter;

import unnamed.Worker;

final class ImageWriteTask extends Worker {
    private ImageWriter writer;
    private BufferedImage image;
    ImageWriteTask(DxfApplet applet, ImageWriter writer, BufferedImage image)
    {
        super();
        this.writer = writer;
        this.image = image;
    }

    @Override
    protected final void doWork() throws IOException
    {
        writer.write(image);
    }
}
