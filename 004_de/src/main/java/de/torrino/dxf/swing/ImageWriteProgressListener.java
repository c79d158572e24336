/*
 * Forwards image-writer progress to the frame's progress panel as a fraction and resets the bar to
 * zero when an image completes. Start, thumbnail and abort events change nothing.
 */
package de.torrino.dxf.swing;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;

/**
 * writing progress
 */
final class ImageWriteProgressListener implements IIOWriteProgressListener
{
	private DxfFrameSwing frame;

	ImageWriteProgressListener(DxfFrameSwing frame) { this.frame = frame; }

	@Override
	public final void imageStarted(ImageWriter source, int imageIndex)
	{
	}

	@Override
	public final void imageProgress(ImageWriter source, float percentageDone)
	{
		// The writer reports percentages from 0 to 100, and the panel takes a fraction, so 50.0
		// becomes 0.5 through float division.
		this.frame.progressPanel.setProgress(percentageDone / 100);
	}

	@Override
	public final void imageComplete(ImageWriter source)
	{
		// Empties the bar so the next write starts from zero.
		this.frame.progressPanel.setProgress(0.0);
	}

	@Override
	public final void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex)
	{
	}

	@Override
	public final void thumbnailProgress(ImageWriter source, float percentageDone)
	{
	}

	@Override
	public final void thumbnailComplete(ImageWriter source)
	{
	}

	@Override
	public final void writeAborted(ImageWriter source)
	{
	}
}
