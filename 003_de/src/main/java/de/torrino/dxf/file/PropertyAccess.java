package de.torrino.dxf.file;

/**
 * Interface for low level access to common properties of dxf objects or entities.
 */
public interface PropertyAccess {
	/** Default property provider. */
	public AcadVersion defaultProvider = Color2.DEFAULT;

	/**
	 * Returns the status bits.
	 * @return status word
	 */
	public short getStatus();

	/**
	 * Sets the status bits.
	 * @param newStatus new status word
	 */
	public void setStatus(final short newStatus);

	/**
	 * Returns the count value.
	 * @return count
	 */
	public int getCount();

	/**
	 * Sets the count value.
	 * @param newCount new count
	 */
	public void setCount(final int newCount);

	/**
	 * Returns the label.
	 * @return label
	 */
	public String getLabel();

	/**
	 * Sets the label.
	 * @param newLabel new label
	 */
	public void setLabel(final String newLabel);
	
	/**
	 * Returns the extended data value.
	 * @return extended data value
	 */
	public int getOrCreateExtendedData();
	
	/**
	 * Sets the extended data value.
	 * @param newExtendedData new extended data value
	 */
	public void setOffset(final int newExtendedData);
}
