package unnamed;

/**
 * The factory creating <code>SatLump</code> objects.
 */
final class BodyFactory implements EntityFactory {
  /**
   * Registered in SatFile as "body". Each call returns a new SatLump.
   */
  @Override
  public final Entity create() {
    return new SatLump();
  }

}
