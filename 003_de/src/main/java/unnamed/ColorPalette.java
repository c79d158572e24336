/*
 * A named map from string ids to colors; colorOf returns null for an unknown id, and toString
 * yields the name.
 */
package unnamed;

import java.awt.Color;
import java.util.Map;

final class ColorPalette
{
	private final String name;
	private final Map<String, Color> colors;
	
	public ColorPalette(String name, Map<String, Color> colors)
	{
		this.name = name;
		this.colors = colors;
	}
	
	final Color colorOf(String id)
	{
		return colors.get(id);
	}
	
	public final String toString()
	{
		return name;
	}
}
