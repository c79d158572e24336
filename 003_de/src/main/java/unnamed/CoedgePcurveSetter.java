/*
 * Fills in a coedge's pcurve once the reader resolves a forward reference.
 */
package unnamed;

final class CoedgePcurveSetter implements EntityHandle {
  private CoedgeEntity coedge;

  CoedgePcurveSetter(final CoedgeEntity coedge) {
    this.coedge = coedge;
  }

  public final void set(final EntityKind node) {
    this.coedge.pcurve = (EdgeLikeEntity)node;
  }
}
