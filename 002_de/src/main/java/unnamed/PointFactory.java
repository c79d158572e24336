package unnamed;

/**
 * The factory creating <code>SatPointRecord</code> objects.
 */
final class PointFactory implements EntityFactory {

  /**
   * Registered in SatFile as "point". Each call returns a new SatPointRecord.
   */
  @Override
  public final Entity create() {
    return new SatPointRecord();
  }

}
