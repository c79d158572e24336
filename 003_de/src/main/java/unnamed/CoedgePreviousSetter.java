/*
 * Fills in a coedge's previous link once the reader resolves a forward reference.
 */
package unnamed;

final class CoedgePreviousSetter implements EntityHandle {
  private CoedgeEntity coedge;

  CoedgePreviousSetter(final CoedgeEntity coedge) {
    this.coedge = coedge;
  }

  public final void set(final EntityKind node) {
    this.coedge.previousCoedge = (CoedgeEntity)node;
  }
}
