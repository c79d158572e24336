package de.torrino.dxf.swing;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageWriter;

import unnamed.Task;

/**
 * A worker task that writes an image with the given writer
 */
final class ImageWriteTask extends Task
{
	private ImageWriter writer;
	private BufferedImage image;

	/**
	 * create for the given  parameters
	 *
	 * @param frame parent frame
	 * @param writer image writer
	 * @param image image to write
	 */
	ImageWriteTask(@SuppressWarnings("UnusedParameters") DxfFrameSwing frame, ImageWriter writer, BufferedImage image)
	{
		// The writer's output must be set before execute runs, or ImageWriter.write throws
		// IllegalStateException.
		this.writer = writer;
		this.image = image;
	}

	/**
	 * An IOException from the writer propagates out of execute to the task.
	 */
	@Override
	protected final void execute() throws IOException
	{
		this.writer.write(image);
	}
}
