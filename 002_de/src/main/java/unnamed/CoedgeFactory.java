package unnamed;

/**
 * The factory creating <code>ShapeNode</code> objects.
 */
final class CoedgeFactory implements EntityFactory {
  /**
   * Registered in SatFile as "coedge". Each call returns a new ShapeNode.
   */
  @Override
  public final Entity create() {
    return new ShapeNode();
  }

}
