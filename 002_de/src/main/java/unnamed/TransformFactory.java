package unnamed;

/**
 * The factory creating <code>SatBody</code> objects.
 */
final class TransformFactory implements EntityFactory {
  /**
   * Registered in SatFile as "transform". Each call returns a new SatBody.
   */
  @Override
  public final Entity create() {
    return new SatBody();
  }

}
