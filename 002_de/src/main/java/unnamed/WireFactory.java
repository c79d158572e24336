package unnamed;

/**
 * The factory creating <code>SatAttribute</code> objects.
 */
final class WireFactory implements EntityFactory {
  /**
   * Registered in SatFile as "wire". Each call returns a new SatAttribute.
   */
  @Override
  public final Entity create() {
    return new SatAttribute();
  }

}
