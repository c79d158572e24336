package unnamed;

/**
 * Sets a body's lump once the referenced record has been read.
 */
final class BodyLumpSetter implements EntityHandle {
  private BodyBuilder body;

  BodyLumpSetter(final BodyBuilder body) {
    this.body = body;
  }

  public final void set(final EntityKind node) {
    this.body.lump = (LumpEntity)node;
  }
}
