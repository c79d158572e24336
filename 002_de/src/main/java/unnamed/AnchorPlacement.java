package unnamed;

/**
 * Placement relative to the anchor.
 *
 */
public enum AnchorPlacement {
  ALIGNED, CENTER, NORTH, NORTHEAST, EAST, SOUTHEAST,
  SOUTH, SOUTHWEST, WEST, NORTHWEST;

  /**
   * Returns a copy of the enum values.
   *
   * @return possible placement enum values
   */
  public static AnchorPlacement[] copyValues() {
    // Each call hands out a separate array, so callers may change it without affecting the enum.
    return values().clone();
  }
}
