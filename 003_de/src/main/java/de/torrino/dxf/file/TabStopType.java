package de.torrino.dxf.file;

/**
 * The type of a tab stop.
 */
final class TabStopType
{
	private final char code;

	/**
	 * The constructor is package-private, so no types exist beyond those defined in this package.
	 */
	TabStopType(final char cCode) {
		code = cCode;
	}

	/**
	 * Returns the type code.
	 * @return the type code. See also {@code TabStop.fromCode()}.
	 */
	public final char getCode() {
		return code;
	}
}
