package de.torrino.dxf.file;

/**
 * Describes one linetype together with its owner and units.
 */
public final class LinetypeEntry {
	
	/** The owner of the linetype. */ 
	private final Polyline owner;
	/** The linetype of this entity. */
	private final DxfLTYPE linetype;
	/** The units for dash lengths within the linetype. */
	private final Color2 units;
	/** Whether the linetype is overridden. */
	private final boolean overridden;
	
	public LinetypeEntry(final Polyline owner, final DxfLTYPE type, final short units) {
		// Defaults to not overridden.
		this(owner, type, units, false);
	}
	
	public LinetypeEntry(final Polyline owner, final DxfLTYPE type, final short units, final boolean overridden) {
		this.owner = owner;
		this.linetype = type;
		// The short units value is stored as the result of Color2.ofIndex, not as the raw number.
		this.units = Color2.ofIndex(units);
		this.overridden = overridden;
	}

	/**
	 * Returns the owner of the linetype.
	 * @return Returns the owner.
	 */
	public final Polyline getOwner() {
		return owner;
	}

	/**
	 * Returns the linetype of this entity.
	 * @return Returns the linetype.
	 */
	public final DxfLTYPE getLinetype() {
		return linetype;
	}

	/**
	 * Returns the units for dash lengths within the linetype.
	 */
	public final Color2 getUnits() {
		return units;
	}

	/**
	 * Returns whether the linetype is overridden.
	 */
	public final boolean isOverridden() {
		return overridden;
	}
}
