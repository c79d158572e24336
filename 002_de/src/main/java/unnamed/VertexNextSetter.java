/*
 * Stores a resolved entity, cast to SatVertex, as the vertex's next link.
 */
package unnamed;

final class VertexNextSetter implements EntityCallback
{

  private SatVertex vertex;

  VertexNextSetter(SatVertex vertex)
  {
    this.vertex = vertex;
  }


  @Override
  public final void accept(Entity sref)
  {
    vertex.next = (SatVertex) sref;
  }
}
