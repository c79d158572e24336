/*
 * Fills in a coedge's partner link once the reader resolves a forward reference.
 */
package unnamed;

final class CoedgePartnerSetter implements EntityHandle {
  private CoedgeEntity coedge;

  CoedgePartnerSetter(final CoedgeEntity coedge) {
    this.coedge = coedge;
  }

  public final void set(final EntityKind node) {
    this.coedge.partnerCoedge = (CoedgeEntity)node;
  }
}
