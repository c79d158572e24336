package unnamed;

/**
 * An entity handle to link loops from a reference.
 */
final class LoopSetter implements EntityHandle {
  private FaceEntity face;

  LoopSetter(FaceEntity face) {
    this.face = face;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a loop.
    this.face.loop = (LoopEntity) value;
  }
}
