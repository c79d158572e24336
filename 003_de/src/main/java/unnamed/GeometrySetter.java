package unnamed;

/**
 * An entity handle to link geometry sub-shells from a reference.
 */
final class GeometrySetter implements EntityHandle {
  private FaceEntity face;

  GeometrySetter(FaceEntity face) {
    this.face = face;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a SubshellNode.
    this.face.geometry = (SubshellNode) value;
  }
}
