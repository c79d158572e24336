package unnamed;

/**
 * The factory creating <code>SatCoedge</code> objects.
 */
final class LoopFactory implements EntityFactory {
  /**
   * Registered in SatFile as "loop". Each call returns a new SatCoedge.
   */
  @Override
  public final Entity create() {
    return new SatCoedge();
  }

}
