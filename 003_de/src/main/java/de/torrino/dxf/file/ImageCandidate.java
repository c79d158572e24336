package de.torrino.dxf.file;

import java.awt.image.BufferedImage;

/**
 * Helper class to collect information about available images.
 */
final class ImageCandidate
{
	final BufferedImage image;          // the found and loaded image
	final ImageFormat format;           // image format
	final double aspectRatio;           // aspect ratio of this image

	public ImageCandidate(final BufferedImage i, final ImageFormat f) {
		image = i;
		format = f;
		// Height over width, so 800 wide by 600 high gives 0.75. A zero width gives Infinity or
		// NaN.
		aspectRatio = (double)i.getHeight() / i.getWidth();
	}
}
