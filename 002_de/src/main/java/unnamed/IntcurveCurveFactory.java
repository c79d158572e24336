package unnamed;

/**
 * The factory creating <code>SatIntCurve</code> objects.
 */
final class IntcurveCurveFactory implements EntityFactory {
  /**
   * Registered in SatFile as "intcurve-curve". Each call returns a new SatIntCurve.
   */
  @Override
  public final Entity create() {
    return new SatIntCurve();
  }

}
