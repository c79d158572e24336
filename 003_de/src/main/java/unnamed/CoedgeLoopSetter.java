/*
 * Fills in a coedge's loop once the reader resolves a forward reference.
 */
package unnamed;

final class CoedgeLoopSetter implements EntityHandle {
  private CoedgeEntity coedge;

  CoedgeLoopSetter(final CoedgeEntity coedge) {
    this.coedge = coedge;
  }

  public final void set(final EntityKind node) {
    this.coedge.loop = node;
  }
}
