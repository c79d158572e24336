package de.torrino.dxf.file;

/**
 * Provides access to tab stop definitions.
 */
public final class TabStop implements Comparable
{
	/**
	 * Static definition of a left tabulator.
	 */
	public static final TabStopType LEFT    = new TabStopType('t');

	/**
	 * Static definition of a center tabulator.
	 */
	public static final TabStopType CENTER  = new TabStopType('c');

	/**
	 * Static definition of a right tabulator.
	 */
	public static final TabStopType RIGHT   = new TabStopType('r');

	/**
	 * Static definition of a decimal tabulator.
	 * Aligns the align character at the tab stop.
	 */
	public static final TabStopType DECIMAL = new TabStopType('D');

	/**
	 * List of all tabulator types. Used to derive the type from the type code.
	 */
	private static TabStopType[] ALL_TYPES = new TabStopType[] {
		LEFT, CENTER, RIGHT, DECIMAL
	};

	/**
	 * Derives the type from the type code.
	 * Note that the type codes are <b>case-sensitive</b>.
	 * @param code the type code, one of 'r', 'c', 't' or 'D'.
	 * @return the associated tabulator definition, or {@code null} if invalid.
	 */
	public static TabStopType fromCode(final char code)
	{
		// Types are matched by identity further on, so only these four static instances ever come
		// back from this lookup.
		for (TabStopType t : ALL_TYPES) {
			if (t.getCode() == code) {
				return t;
			}
		}
		// Any other code gives null, including the other case of a valid code (for example 'T' or
		// 'd').
		return null;
	}

	private char alignChar;                 // align char if tab stop type is DECIMAL
	private double position;                // position of the stop
	final TabStopType type;                 // tab stop type

	/**
	 * Creates a new tab stop with the given type.
	 * The stop position is initialized to zero.
	 * @param type the stop type.
	 */
	public TabStop(final TabStopType type) {
		// Until set, the position is 0.0 and the align char is '\0'.
		this.type = type;
	}

	/**
	 * Creates a new tab stop with left alignment and given position.
	 * @param pos the stop position.
	 */
	public TabStop(final double pos) {
		this(LEFT);
		position = pos;
	}

	/**
	 * Returns the tab stop type.
	 * @return the type, one of {@code LEFT}, {@code RIGHT}, {@code CENTER} or {@code DECIMAL}.
	 */
	public final TabStopType getType() {
		return type;
	}

	/**
	 * Returns the alignment character if the type is {@code DECIMAL}, else undefined.
	 * @return an alignment character.
	 */
	public final char getAlignChar() {
		return alignChar;
	}

	/**
	 * Sets the alignment character if the type is {@code DECIMAL}.
	 * This value has no effect if the type is not {@code DECIMAL}.
	 * @param cAlignChar an alignment character.
	 */
	public final void setAlignChar(final char cAlignChar) {
		alignChar = cAlignChar;
	}

	/**
	 * Returns the stop position.
	 * @return the stop position.
	 */
	public final double getPosition() {
		return position;
	}

	/**
	 * Sets the stop position.
	 * @param pos the stop position.
	 */
	public final void setPosition(final double pos) {
		position = pos;
	}

	/**
	 * Compares this stop's position with another tabulator stops' one.
	 * @param s the other tab stop.
	 * @return a positive value, a negative one or zero, depending on whether
	 * this tab stop is behind, before or equal to the other one.
	 */
	public final int comparePosition(final TabStop s) {
		// Double.compare puts -0.0 before 0.0 and treats NaN as greater than every other value, so
		// sorting stays consistent.
		return Double.compare(position, s.position);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof TabStop)) return false;

		final TabStop tabStop = (TabStop)o;

		// Double.compare is used instead of == so that two NaN positions count as equal, and 0.0
		// and -0.0 count as different.
		if (Double.compare(tabStop.position, position) != 0) return false;
		// The align char only counts for DECIMAL stops, so two LEFT stops that differ only in
		// align char are equal.
		if (type == DECIMAL && alignChar != tabStop.alignChar) {
			return false;
		}
		return type == tabStop.type;
	}

	/** {@inheritDoc} */
	@Override
	public final int hashCode() {
		int result = type.hashCode();
		if (type == DECIMAL) {
			result = 31 * result + (int)alignChar;
		}
		// Both 0.0 and -0.0 hash as 0. This only shares a bucket, because equals still tells them
		// apart.
		final long temp = position != 0.0 ? Double.doubleToLongBits(position) : 0L;
		// Folds the 64 bits into 32 in the same way as Double.hashCode.
		result = 31 * result + (int)(temp ^ temp >>> 32);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public final int compareTo(final Object other) {
		// Orders by position only, so stops at the same position compare as 0 whatever their type.
		// A non-TabStop argument throws ClassCastException.
		return comparePosition((TabStop)other);
	}
}
