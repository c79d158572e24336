package unnamed;

/**
 * An entity handle to link attached entities from a reference.
 */
final class AttachedSetter implements EntityHandle {
  private EdgeLikeEntity edge;

  AttachedSetter(EdgeLikeEntity edge) {
    this.edge = edge;
  }

  @Override
  public final void set(EntityKind value) {
    // Any entity kind is accepted, so no cast can fail here.
    this.edge.attached = value;
  }
}
