package de.torrino.dxf.file;

import unnamed.MipmapImage;

/**
 * Container class to return image information.
 */
final class ImageLoadResult
{
	final MipmapImage content;             // the image content
	final ImageFormat format;           // the image's format

	/**
	 * An empty result: no content, and the format is Unknown.
	 */
	ImageLoadResult() {
		content = null;
		format = ImageFormat.Unknown;
	}

	ImageLoadResult(final MipmapImage i, final ImageFormat f) {
		content = i;
		format = f;
	}
}
