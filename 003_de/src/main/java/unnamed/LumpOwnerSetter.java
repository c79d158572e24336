package unnamed;

/**
 * An entity handle to link lump owners from a reference.
 */
final class LumpOwnerSetter implements EntityHandle {
  private LumpEntity lump;

  LumpOwnerSetter(LumpEntity lump) {
    this.lump = lump;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a BodyEntity.
    this.lump.owner = (BodyEntity) value;
  }
}
