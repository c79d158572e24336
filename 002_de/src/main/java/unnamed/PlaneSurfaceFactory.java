package unnamed;

/**
 * The factory creating <code>SatBodyEntity</code> objects.
 */
final class PlaneSurfaceFactory implements EntityFactory {
  /**
   * Registered in SatFile as "plane-surface". Each call returns a new SatBodyEntity.
   */
  @Override
  public final Entity create() {
    return new SatBodyEntity();
  }

}
