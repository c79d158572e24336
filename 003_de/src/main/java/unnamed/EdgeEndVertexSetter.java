/*
 * Fills in an edge's end vertex once the reader resolves a forward reference.
 */
package unnamed;

final class EdgeEndVertexSetter implements EntityHandle {
  private EdgeEntity edge;

  EdgeEndVertexSetter(final EdgeEntity edge) {
    this.edge = edge;
  }

  public final void set(final EntityKind node) {
    this.edge.endVertex = (VertexNode)node;
  }
}
