package unnamed;

/**
 * represents possible space types.
 * 
 */
public enum SpaceType {
	/**
	 * Represents a model space.
	 */
	MODEL,
	/**
	 * Represents a paper space.
	 */
	PAPER,
	/**
	 * Represents a layout space.
	 */
	LAYOUT,
	/**
	 * Represents a viewport space.
	 */
	VPORT,
	/**
	 * Represents a view space.
	 */
	VIEW,
	/**
	 * Represents all other drawing space types.
	 */
	OTHER
}
