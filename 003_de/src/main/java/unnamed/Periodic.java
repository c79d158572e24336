package unnamed;

/**
 * A range that may repeat with a period.
 */
public interface Periodic {
  boolean isPeriodic();

  /**
   * Positive infinity when not periodic.
   */
  double getPeriod();
}
