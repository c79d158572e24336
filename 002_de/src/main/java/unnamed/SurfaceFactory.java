package unnamed;

/**
 * The factory creating <code>SatBodyBase</code> objects.
 */
final class SurfaceFactory implements EntityFactory {
  /**
   * Registered in SatFile as "surface". Each call returns a new SatBodyBase.
   */
  @Override
  public final Entity create() {
    return new SatBodyBase();
  }

}
