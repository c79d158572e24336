/*
 * Fills in a body's wire once the reader resolves a forward reference.
 */
package unnamed;

final class BodyWireSetter implements EntityHandle {
  private BodyEntity body;

  BodyWireSetter(final BodyEntity body) {
    this.body = body;
  }

  public final void set(final EntityKind node) {
    this.body.wire = (WireNode)node;
  }
}
