package unnamed;

/**
 * The factory creating <code>SatFin</code> objects.
 */
final class LumpFactory implements EntityFactory {
  /**
   * Registered in SatFile as "lump". Each call returns a new SatFin.
   */
  @Override
  public final Entity create() {
    return new SatFin();
  }

}
