/*
 * Background task whose execute step writes one image with an ImageWriter. Its output must already
 * be set, and an IOException from the write leaves execute.
 */
package de.torrino.dxf.applet;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageWriter;

import unnamed.BackgroundTask;

final class ImageWriteTask extends BackgroundTask {
	private ImageWriter writer;
	private BufferedImage image;

	ImageWriteTask(DxfApplet applet, ImageWriter writer, BufferedImage image) {
		super();
		this.writer = writer;
		this.image = image;
	}

	@Override
	protected final void execute() throws IOException {
		writer.write(image);
	}
}
