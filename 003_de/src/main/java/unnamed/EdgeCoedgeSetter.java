/*
 * Fills in an edge's coedge once the reader resolves a forward reference.
 */
package unnamed;

final class EdgeCoedgeSetter implements EntityHandle {
  private EdgeEntity edge;

  EdgeCoedgeSetter(final EdgeEntity edge) {
    this.edge = edge;
  }

  public final void set(final EntityKind node) {
    this.edge.coedge = (CoedgeEntity)node;
  }
}
