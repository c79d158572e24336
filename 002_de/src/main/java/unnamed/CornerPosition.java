package unnamed;

/**
 * Corner position relative to the anchor.
 *
 */
public enum CornerPosition {
  LEFT_ABOVE, RIGHT_ABOVE, LEFT_BELOW, RIGHT_BELOW;

  /**
   * Returns a copy of the enum values.
   *
   * @return possible position enum values
   */
  public static CornerPosition[] copyValues() {
    // Each call returns a separate array that callers may change.
    return values().clone();
  }
}
