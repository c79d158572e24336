/*
 * Fills in an edge's curve once the reader resolves a forward reference.
 */
package unnamed;

final class EdgeCurveSetter implements EntityHandle {
  private EdgeEntity edge;

  EdgeCurveSetter(final EdgeEntity edge) {
    this.edge = edge;
  }

  public final void set(final EntityKind node) {
    this.edge.curve = (EdgeLikeEntity)node;
  }
}
