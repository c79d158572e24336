package unnamed;

/**
 * Sets a body's shell and wraps it in a new lump for pre-LUMP_VERSION records.
 */
final class BodyShellSetter implements EntityHandle {
  private BodyEntity body;

  BodyShellSetter(final BodyEntity body) {
    this.body = body;
  }

  public final void set(final EntityKind node) {
    this.body.shell = (ShellEntity)node;
    // Builds a lump around the shell, because these records carry no lump.
    this.body.lump = new LumpEntity(this.body, this.body.shell);
  }
}
