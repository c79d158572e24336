package unnamed;

/**
 * The factory creating <code>SatCurve</code> objects.
 */
final class SubshellFactory implements EntityFactory {
  /**
   * Registered in SatFile as "subshell". Each call returns a new SatCurve.
   */
  @Override
  public final Entity create() {
    return new SatCurve();
  }

}
