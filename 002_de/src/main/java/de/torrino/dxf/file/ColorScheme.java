package de.torrino.dxf.file;

/**
 * Color Scheme.
 * <p/>
 * This class represents a color scheme used as guideline to generate the color palette.
 */
final class ColorScheme
{
	/** Decides the default color (index 7). */
	public final FrameBackgroundKind frame;
	/** Decides the brightness levels of the colors 10 to 249. */
	public final TextBackgroundKind text;
	/** Decides the range of the grays 250 to 255. */
	public final ShadeBackgroundKind shade;

	/**
	 * buildTable switches on text and shade, so a null value for either makes palette construction
	 * throw.
	 */
	ColorScheme(FrameBackgroundKind frame, TextBackgroundKind text, ShadeBackgroundKind shade)
	{
		this.frame = frame;
		this.text = text;
		this.shade = shade;
	}
}
