package unnamed;

/**
 * An entity handle to link coedges from a reference.
 */
final class CoedgeSetter implements EntityHandle {
  private LoopEntity loop;

  CoedgeSetter(LoopEntity loop) {
    this.loop = loop;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a coedge.
    this.loop.firstCoedge = (CoedgeEntity) value;
  }
}
