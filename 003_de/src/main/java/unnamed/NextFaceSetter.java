package unnamed;

/**
 * An entity handle to link next faces from a reference.
 */
final class NextFaceSetter implements EntityHandle {
  private FaceEntity face;

  NextFaceSetter(FaceEntity face) {
    this.face = face;
  }

  @Override
  public final void set(EntityKind value) {
    // A reference to another entity kind fails here with ClassCastException.
    this.face.nextFace = (FaceEntity) value;
  }
}
