package unnamed;

/**
 * The factory creating <code>DelegatingFactory</code> objects.
 */
final class EllipseCurveFactory implements EntityFactory {
  /**
   * Registered in SatFile as "ellipse-curve". Each call returns a new DelegatingFactory.
   */
  @Override
  public final Entity create() {
    return new DelegatingFactory();
  }

}
