/*
 * Stores a resolved entity, cast to SatVertex, as the edge's vertex field.
 */
package unnamed;

final class EdgeVertexSetter implements EntityCallback
{

  private SatEdge edge;

  EdgeVertexSetter(SatEdge edge)
  {
    this.edge = edge;
  }


  @Override
  public final void accept(Entity sref)
  {
    edge.vertex = (SatVertex) sref;
  }
}
