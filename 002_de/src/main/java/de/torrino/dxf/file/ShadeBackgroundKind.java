package de.torrino.dxf.file;

/**
 * Background kind deciding the gray shades.
 */
enum ShadeBackgroundKind
{
	/**
	 * Grays 250 to 255 span 51 to 255 for dark, 0 to 255 for medium, and 0 to 229 for light.
	 */
	DarkBackground,
	MediumBackground,
	LightBackground;

	/** @return the values */
	public static ShadeBackgroundKind[] getValues()
	{
		return values().clone();
	}
}
