/*
 * Stores a resolved entity, cast to SatCoedge, as the edge's coedge field.
 */
package unnamed;

final class EdgeCoedgeSetter implements EntityCallback
{

  private SatEdge edge;

  EdgeCoedgeSetter(SatEdge edge)
  {
    this.edge = edge;
  }


  @Override
  public final void accept(Entity sref)
  {
    edge.coedge = (SatCoedge) sref;
  }
}
