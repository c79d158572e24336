package de.torrino.dxf.file;

/**
 * Text background kind.
 */
enum TextBackgroundKind
{
	/**
	 * Selects the brighter levels 1, .8, .6, .5, .3 for indices 10 to 249.
	 */
	DarkBackground,
	/**
	 * Selects the darker levels 1, .65, .5, .3, .15.
	 */
	LightBackground;

	/** @return all values */
	public static TextBackgroundKind[] getValues()
	{
		return values().clone();
	}

}
