package unnamed;

/**
 * The factory creating <code>HatchFactory</code> objects.
 */
final class ConeSurfaceFactory implements EntityFactory {
  /**
   * Registered in SatFile as "cone-surface". Each call returns a new HatchFactory.
   */
  @Override
  public final Entity create() {
    return new HatchFactory();
  }

}
