package unnamed;

/**
 * An entity handle to link faces from a reference.
 */
final class FaceSetter implements EntityHandle {
  private LoopEntity loop;

  FaceSetter(LoopEntity loop) {
    this.loop = loop;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a face.
    this.loop.face = (FaceEntity) value;
  }
}
