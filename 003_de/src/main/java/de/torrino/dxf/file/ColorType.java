package de.torrino.dxf.file;

/**
 * An enum type for DXF colors.
 * This enum allows encoding/decoding color codes.
 * The <i>colour mask</i> is the mask for the 8 MSB of
 * a colour value and resolves the <i>type</i> of that colour.
 */
public enum ColorType
{
	/**
	 * An indexed colour with index 0...256.
	 * This is a <i>real colour</i>.
	 */
	IndexedColor(0xc3000000),
	/**
	 * A colour defined in RGB values.
	 * This is a <i>real colour</i>.
	 */
	TrueTypeColor(0xc2000000),
	/**
	 * A colour defined in a <i>color book</i>.
	 */
	ColorBookColor(0x00000000),
	/**
	 * The "by layer" colour.
	 * This does not represent an actual colour; what it
	 * actually means is subject to {@link IndexResolver#resolve(int)}.
	 */
	ByLayer(0xc0000000),
	/**
	 * The "by block" colour.
	 * This does not represent an actual colour; what it
	 * actually means is subject to {@link IndexResolver#resolve(int)}.
	 */
	ByBlock(0xc1000000),
	/**
	 * The "no colour" value.
	 */
	NoColor(0xc8000000);

	/**
	 * The <i>colours code</i> <b>and mask</b>
	 * associated with this colour type
	 */
	public final int code;

	/**
	 * Each code fills only the top byte, so it serves as both value and mask, and fromRaw compares
	 * rawValue & 0xff000000 against it. ColorBookColor's 0 also matches any value below
	 * 0x01000000.
	 */
	ColorType(int code)
	{
		this.code = code;
	}
}
