package unnamed;

/**
 * The factory creating <code>SatVertex2</code> objects.
 */
final class VertexFactory implements EntityFactory {

  /**
   * Registered in SatFile as "vertex". Each call returns a new SatVertex2.
   */
  @Override
  public final Entity create() {
    return new SatVertex2();
  }

}
