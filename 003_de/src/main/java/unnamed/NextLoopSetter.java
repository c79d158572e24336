package unnamed;

/**
 * An entity handle to link next loops from a reference.
 */
final class NextLoopSetter implements EntityHandle {
  private LoopEntity loop;

  NextLoopSetter(LoopEntity loop) {
    this.loop = loop;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a loop.
    this.loop.nextLoop = (LoopEntity) value;
  }
}
