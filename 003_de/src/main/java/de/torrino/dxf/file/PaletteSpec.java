/*
 * An immutable triple of tones that tells ColorPalette.buildColors how to fill a palette.
 */
package de.torrino.dxf.file;

final class PaletteSpec {
	public final OuterBackground outerTone;
	public final PaletteTone innerTone;
	public final BackgroundLevel level;

	private PaletteSpec(OuterBackground outerTone, PaletteTone innerTone, BackgroundLevel level) {
		this.outerTone = outerTone;
		this.innerTone = innerTone;
		this.level = level;
	}

	/**
	 * The byte argument is ignored; only this form can be called from outside the class.
	 */
	PaletteSpec(OuterBackground outerTone, PaletteTone innerTone, BackgroundLevel level, byte dummy) {
		this(outerTone, innerTone, level);
	}
}
