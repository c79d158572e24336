package unnamed;

/**
 * An entity handle to link curves from a reference.
 */
final class CurveSetter implements EntityHandle {
  private FaceEntity face;

  CurveSetter(FaceEntity face) {
    this.face = face;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not an EdgeLikeEntity.
    this.face.curve = (EdgeLikeEntity) value;
  }
}
