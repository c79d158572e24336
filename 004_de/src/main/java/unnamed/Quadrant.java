package unnamed;

/**
 * Defines a four-quadrant relation between points.
 */
public enum Quadrant {
	/** Constant <code>LEFT_ABOVE</code>. */
	LEFT_ABOVE, RIGHT_ABOVE, LEFT_BELOW, RIGHT_BELOW
}
