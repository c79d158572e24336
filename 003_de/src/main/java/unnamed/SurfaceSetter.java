package unnamed;

/**
 * An entity handle to link surfaces from a reference.
 */
final class SurfaceSetter implements EntityHandle {
  private FaceEntity face;

  SurfaceSetter(FaceEntity face) {
    this.face = face;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a shell.
    this.face.surface = (ShellEntity) value;
  }
}
