/*
 * Fills in a shell's next link once the reader resolves a forward reference.
 */
package unnamed;

final class ShellNextSetter implements EntityHandle {
  private ShellEntity shell;

  ShellNextSetter(final ShellEntity shell) {
    this.shell = shell;
  }

  public final void set(final EntityKind node) {
    this.shell.nextShell = (ShellEntity)node;
  }
}
