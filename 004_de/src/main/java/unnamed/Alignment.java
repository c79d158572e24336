package unnamed;

/**
 * Defines simple positioning areas of the balloon tip, such as ALIGNED,
 * NORTH, EAST and others.
 */
public enum Alignment {
	ALIGNED, CENTER, NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST,
	NORTHWEST
}
