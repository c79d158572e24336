package unnamed;

/**
 * The factory creating <code>PointPair</code> objects.
 */
final class EdgeFactory implements EntityFactory {
  /**
   * Registered in SatFile as "edge". Each call returns a new PointPair.
   */
  @Override
  public final Entity create() {
    return new PointPair();
  }

}
