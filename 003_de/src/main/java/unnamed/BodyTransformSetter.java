/*
 * Fills in a body's transform once the reader resolves a forward reference.
 */
package unnamed;

final class BodyTransformSetter implements EntityHandle {
  private BodyEntity body;

  BodyTransformSetter(final BodyEntity body) {
    this.body = body;
  }

  public final void set(final EntityKind node) {
    this.body.transform = (TransformNode)node;
  }
}
