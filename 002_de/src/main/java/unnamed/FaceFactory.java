package unnamed;

/**
 * The factory creating <code>SatEdge</code> objects.
 */
final class FaceFactory implements EntityFactory {
  /**
   * Registered in SatFile as "face". Each call returns a new SatEdge.
   */
  @Override
  public final Entity create() {
    return new SatEdge();
  }

}
