package de.torrino.dxf.file;

public enum ColorType {
	/** Color by AutoCAD Color Index */
	IndexedColor(0xC3000000),
	/** True color */
	TrueTypeColor(0xC2000000),
	/** Color from a color book */
	ColorBookColor(0x00000000),

	/** Color by Layer */
	ByLayer(0xC0000000),
	/** Color by Block */
	ByBlock(0xC1000000),

	/** Null color */
	NoColor(0xC8000000);
	
	/**
	 * The color index flags for the given type
	 */
	public final int colorIndex;

	/**
	 * High-byte flags for the type. IndexColor combines them with the index in the low bits.
	 */
	ColorType(int colorIndex) {
		this.colorIndex = colorIndex;
	}
	
	public static ColorType[] values2() {
		// Returns a separate array, so callers can change it without affecting the enum.
		return (ColorType[]) values().clone();
	}
}
