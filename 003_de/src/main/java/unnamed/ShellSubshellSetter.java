/*
 * Fills in a shell's subshell once the reader resolves a forward reference.
 */
package unnamed;

final class ShellSubshellSetter implements EntityHandle {
  private ShellEntity shell;

  ShellSubshellSetter(final ShellEntity shell) {
    this.shell = shell;
  }

  public final void set(final EntityKind node) {
    this.shell.subshell = (SubshellNode)node;
  }
}
