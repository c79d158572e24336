/*
 * Fills in a coedge's next link once the reader resolves a forward reference.
 */
package unnamed;

final class CoedgeNextSetter implements EntityHandle {
  private CoedgeEntity coedge;

  CoedgeNextSetter(final CoedgeEntity coedge) {
    this.coedge = coedge;
  }

  public final void set(final EntityKind node) {
    this.coedge.nextCoedge = (CoedgeEntity)node;
  }
}
