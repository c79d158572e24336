package unnamed;

/**
 * Description: <br>
 * To allow access to drawing context properties.
 * 
 */
public interface PropertyStore extends StyleContext2 {
	/**
	 * Sets a property.
	 * 
	 * @param id
	 *            Property ID to use
	 * @param value
	 *            Value to set
	 */
	public void setProperty(String id, Object value);

	/**
	 * Removes property from property collection.
	 * 
	 * @param id
	 *            Property id to use
	 * @return
	 *            The removed property value
	 */
	public Object removeProperty(String id);
}
