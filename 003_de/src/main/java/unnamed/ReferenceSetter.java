package unnamed;

/**
 * An entity handle to link entities from a reference.
 */
final class ReferenceSetter implements EntityHandle {
  private EntityKind target;

  ReferenceSetter(EntityKind target) {
    this.target = target;
  }

  @Override
  public final void set(EntityKind value) {
    // Called once the referenced entity is resolved; stores it on the target.
    target.parent = value;
  }
}
