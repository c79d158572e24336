/*
 * LayerStyle2 variant whose resolve ignores the layer's own state and reports every layer as
 * Visibility.OnThawed.
 */
package unnamed;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.awt.Color;

final class ThawedStyle extends LayerStyle2
{
	/**
	 * Konstruktor
	 * 
	 * @param color
	 *            Standardfarbe
	 */
	ThawedStyle(final Color color)
	{
		super(color);
	}

	/**
	 * @see LayerStyle2#resolve(LayerState)
	 */
	@Override
	public final Visibility resolve(final LayerState state)
	{
		// The state argument is not read.
		return Visibility.OnThawed;
	}
}
