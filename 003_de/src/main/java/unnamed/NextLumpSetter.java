package unnamed;

/**
 * An entity handle to link next lumps from a reference.
 */
final class NextLumpSetter implements EntityHandle {
  private LumpEntity lump;

  NextLumpSetter(LumpEntity lump) {
    this.lump = lump;
  }

  @Override
  public final void set(EntityKind value) {
    // The cast throws ClassCastException if the reference is not a lump.
    this.lump.nextLump = (LumpEntity) value;
  }
}
