package unnamed;

/**
 * The factory creating <code>SatStraightCurve</code> objects.
 */
final class StraightCurveFactory implements EntityFactory {
  /**
   * Registered in SatFile as "straight-curve". Each call returns a new SatStraightCurve.
   */
  @Override
  public final Entity create() {
    return new SatStraightCurve();
  }

}
