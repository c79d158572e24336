package unnamed;

/**
 * The factory creating <code>DelegatingNode</code> objects.
 */
final class CurveFactory implements EntityFactory {
  /**
   * Registered in SatFile as "curve". Each call returns a new DelegatingNode.
   */
  @Override
  public final Entity create() {
    return new DelegatingNode();
  }

}
