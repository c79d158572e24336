package unnamed;

import de.torrino.dxf.file.Color2;

/**
 * Bezeichnter Wert
 *
 */
public final class NamedItem
{
	private final String label;
	private final Color2 value;
	
	/**
	 * Konstruktor
	 * @param label Bezeichung 
	 * @param value zugeordneter Farbwert
	 */
	/* package */NamedItem(final String label, final Color2 value)
	{
		this.label = label;
		this.value = value;
	}
	
	@Override
	public final String toString()
	{
		// Only the label is shown, so lists display the name and not the color value.
		return label;
	}
	
	/**
	 * Gibt den Farbwert zurueck, der dem Namen zugeordnet ist
	 * @return Farbwert
	 */
	public final Color2 getValue()
	{
		return value;
	}
}
