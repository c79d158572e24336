package de.torrino.dxf.file;

/**
 * Enum values for image load status.
 */
public enum ImageLoadStatus
{
	/** Initial value. */
	Unknown,
	/** Load attempt was successful. */
	Okay,
	/** found image has not the specified size */
	SizeMismatch,
	/** Image file could not be found. */
	LocationUnknown,
	/** The format of the file is not supported */
	UnsupportedFormat;

	/** @return the values */
	public static ImageLoadStatus[] getValues()
	{
		// Callers get their own array; changing it leaves the enum untouched.
		return (ImageLoadStatus[]) values().clone();
	}
}
