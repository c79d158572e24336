package unnamed;

/**
 * Description: <br>
 * options to view
 * 
 */
public interface ViewOptions {
	/**
	 * Gets option to define whether hidden layers are to be kept or not.
	 * 
	 * @return <code>true</code> if hidden layers are to be kept
	 */
	public boolean isKeepHidden();

	/**
	 * Gets the x spacing.
	 * 
	 * @return x spacing
	 */
	public double getSpacingX();

	/**
	 * Gets the y spacing.
	 * 
	 * @return y spacing
	 */
	public double getSpacingY();

	/**
	 * Gets the number of rows.
	 * 
	 * @return number of rows
	 */
	public int getRowCount();

	/**
	 * Gets the number of columns.
	 * 
	 * @return number of columns
	 */
	public int getColumnCount();

	/**
	 * Gets the use line types setting.
	 * 
	 * @return <code>true</code> if line types are to be used.
	 */
	public boolean isUsingLinestyles();

	/**
	 * Gets the copy line types setting.
	 * 
	 * @return <code>true</code> if line types are to be copied.
	 */
	public boolean isCopyLineTypes();

	/**
	 * gets create views flag.
	 * 
	 * @return flag
	 */
	public boolean isCreateViews();

	/**
	 * gets create vports flag.
	 * 
	 * @return flag
	 */
	public boolean isCreateVports();
}
