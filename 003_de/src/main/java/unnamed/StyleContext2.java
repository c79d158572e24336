package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.VisibilityResolver;

import java.awt.Color;

/**
 * Interface to be implemented by drawing contexts.<br>
 * This context is not only providing visibility state resolving, but also color
 * hooks.
 * 
 */
public interface StyleContext2 extends VisibilityResolver {
	/**
	 * Get real color for given color on given layer.
	 * 
	 * @param c
	 *            Color to resolve
	 * @param resolvedLayer
	 *            The layer to use
	 * @return Real color to set
	 */
	public Color getColorFor(Color2 c, DxfLAYER resolvedLayer);

	/**
	 * Gets default color.
	 * 
	 * @return default color
	 */
	public Color getDefaultColor();

	/**
	 * gets filter
	 * 
	 * @return current filter
	 */
	public MarkState getFilter();

	/**
	 * Computes a length for the given value.
	 * 
	 * @param l
	 *            Length to map
	 * @return Numeric real length to use
	 */
	public double computeLength(short l);

	/**
	 * Gets skip text height.
	 * 
	 * @return skip text height
	 */
	public double getSkipTextHeight();

	/**
	 * Gets skip draw size.
	 * 
	 * @return skip draw size
	 */
	public double getSkipDrawSize();
	
	/**
	 * Gets a property from the property store if present or default value.
	 * 
	 * @param id Property id to find
	 * @param def Default value to return in case of unknown property id
	 * @return Found property value or given default
	 */
	public Object getPropertyOrDefault(String id, Object def);

	/**
	 * Gets a boolean property from the property store.
	 *
	 * @param id Property id to find
	 * @param def Default value to return in case of unknown property id
	 * @return Found property value or given default
	 */
	public boolean getBooleanProperty(String id, boolean def);
	
	/**
	 * Gets current visibility resolver.
	 * 
	 * @return Current visibility resolver.
	 */
	public VisibilityResolver asContext();
}
