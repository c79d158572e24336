package de.torrino.dxf.file;

/**
 * Image load status codes
 */
public enum ImageLoadStatus {
	/**
	 * ImageLoader never reports Unknown; it reports only the other four values.
	 */
	Unknown,
	Okay,
	SizeMismatch,
	LocationUnknown,
	UnsupportedFormat,
}
