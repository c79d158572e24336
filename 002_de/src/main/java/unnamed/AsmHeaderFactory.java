package unnamed;

/**
 * The factory creating <code>SatEndRecord</code> objects.
 */
final class AsmHeaderFactory implements EntityFactory {
  /**
   * Registered in SatFile as "asmheader". Each call returns a new SatEndRecord.
   */
  @Override
  public final Entity create() {
    return new SatEndRecord();
  }

}
