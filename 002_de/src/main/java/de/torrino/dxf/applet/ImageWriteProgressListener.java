package de.torrino.dxf.applet;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;

/**
 * Forwards only the encoding progress of the main image to the applet progress bar. Start,
 * thumbnail and abort events do nothing. After an aborted write, the bar stays where it was.
 */
final class ImageWriteProgressListener implements IIOWriteProgressListener {
	private DxfApplet applet;

	ImageWriteProgressListener(DxfApplet applet) { this.applet = applet; }

	/**
	 * Reports that a new image is about to be encoded.
	 *
	 * @param source     the <code>ImageWriter</code> object calling this method.
	 * @param imageIndex the index of the image to be written.
	 */
	@Override
	public final void imageStarted(ImageWriter source, int imageIndex) {
	}

	/**
	 * Reports approximately how much of the current image has been encoded.
	 *
	 * @param source     the <code>ImageWriter</code> object calling this method.
	 * @param percentageDone the approximate percentage of decoding that is
	 *  complete.
	 */
	@Override
	public final void imageProgress(ImageWriter source, float percentageDone) {
		// ImageIO reports progress from 0 to 100 percent while the bar takes 0 to 1, so 50 becomes
		// 0.5.
		applet.progressShower.setProgress(percentageDone / 100.0f);
	}

	/**
	 * Reports that the current image is complete.
	 *
	 * @param source the <code>ImageWriter</code> object calling this method.
	 */
	@Override
	public final void imageComplete(ImageWriter source) {
		// Clears the bar once the image has been written.
		applet.progressShower.setProgress(0.0);
	}

	/**
	 * Reports that encoding of a thumbnail is about to start.
	 *
	 * @param source         the <code>ImageWriter</code> object calling this method.
	 * @param imageIndex     the index of the image corresponding to
	 *                       this thumbnail.
	 * @param thumbnailIndex the index of the thumbnail being written.
	 */
	@Override
	public final void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex) {
	}

	/**
	 * Reports approximately how much of the current thumbnail stream has
	 * been encoded.
	 *
	 * @param source         the <code>ImageWriter</code> object calling this method.
	 * @param percentageDone the approximate percentage of encoding that is
	 *  complete.
	 */
	@Override
	public final void thumbnailProgress(ImageWriter source, float percentageDone) {
	}

	/**
	 * Reports that the current thumbnail stream is complete.
	 *
	 * @param source the <code>ImageWriter</code> object calling this method.
	 */
	@Override
	public final void thumbnailComplete(ImageWriter source) {
	}

	/**
	 * Reports that the write operation has been aborted.
	 *
	 * @param source the <code>ImageWriter</code> object calling this method.
	 */
	@Override
	public final void writeAborted(ImageWriter source) {
	}
}
