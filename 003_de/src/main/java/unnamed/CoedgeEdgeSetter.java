/*
 * Fills in a coedge's edge once the reader resolves a forward reference.
 */
package unnamed;

final class CoedgeEdgeSetter implements EntityHandle {
  private CoedgeEntity coedge;

  CoedgeEdgeSetter(final CoedgeEntity coedge) {
    this.coedge = coedge;
  }

  public final void set(final EntityKind node) {
    this.coedge.edge = (EdgeEntity)node;
  }
}
