package unnamed;

/**
 * The factory creating <code>SatVertex</code> objects.
 */
final class ShellFactory implements EntityFactory {
  /**
   * Registered in SatFile as "shell". Each call returns a new SatVertex.
   */
  @Override
  public final Entity create() {
    return new SatVertex();
  }

}
