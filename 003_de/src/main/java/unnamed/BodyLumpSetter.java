/*
 * Fills in a body's lump once the reader resolves a forward reference.
 */
package unnamed;

final class BodyLumpSetter implements EntityHandle {
  private BodyEntity body;

  BodyLumpSetter(final BodyEntity body) {
    this.body = body;
  }

  public final void set(final EntityKind node) {
    this.body.lump = (LumpEntity)node;
  }
}
