package unnamed;

import java.awt.Color;

/**
 * Key fuer eine bestimmtes Farbicon
 *
 */
final class IconKey
{
	private final Color color;
	private final boolean wide;

	/**
	 * Konstruktor
	 *
	 * @param color zu benutzende Farbe
	 * @param wide TRUE, wenn breite Icons indiziert werden sollen
	 */
	IconKey(final Color color, final boolean wide)
	{
		this.color = color;
		this.wide = wide;
	}

	/**
	 * Vergleich mit anderen Objekten
	 */
	@Override
	public final boolean equals(final Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (other == null || getClass() != other.getClass())
		{
			return false;
		}
		final IconKey iconKey = (IconKey)other;
		// A null color is a valid key and equals only another null-color key with the same width.
		return wide == iconKey.wide && (color != null ? color.equals(iconKey.color) : iconKey.color == null);
	}

	/**
	 * Hash-Code
	 */
	@Override
	public final int hashCode()
	{
		// Must stay consistent with equals; a null color hashes as 0, so null keys differ only by
		// the width bit.
		final int result = color != null ? color.hashCode() : 0;
		return result * 31 + (wide ? 1 : 0);
	}
}
