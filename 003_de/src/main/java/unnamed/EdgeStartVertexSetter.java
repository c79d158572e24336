/*
 * Fills in an edge's start vertex once the reader resolves a forward reference.
 */
package unnamed;

final class EdgeStartVertexSetter implements EntityHandle {
  private EdgeEntity edge;

  EdgeStartVertexSetter(final EdgeEntity edge) {
    this.edge = edge;
  }

  public final void set(final EntityKind node) {
    this.edge.startVertex = (VertexNode)node;
  }
}
