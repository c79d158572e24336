package de.torrino.dxf.file;

/**
 * Background kind deciding the default color.
 */

enum FrameBackgroundKind
{
	/**
	 * Dark makes index 7 white, light makes it black.
	 */
	DarkBackground,
	LightBackground;
}
