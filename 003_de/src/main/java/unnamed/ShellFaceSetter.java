/*
 * Fills in a shell's face once the reader resolves a forward reference.
 */
package unnamed;

final class ShellFaceSetter implements EntityHandle {
  private ShellEntity shell;

  ShellFaceSetter(final ShellEntity shell) {
    this.shell = shell;
  }

  public final void set(final EntityKind node) {
    this.shell.face = (FaceEntity)node;
  }
}
