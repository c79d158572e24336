package unnamed;

/**
 * An entity handle to link shells from a reference.
 */
final class ShellSetter implements EntityHandle {
  private LumpEntity lump;

  ShellSetter(LumpEntity lump) {
    this.lump = lump;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a shell.
    this.lump.shell = (ShellEntity) value;
  }
}
