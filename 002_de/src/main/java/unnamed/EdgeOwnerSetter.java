/*
 * Stores a resolved entity, cast to SatAttribRecord, as the edge's owner field.
 */
package unnamed;

final class EdgeOwnerSetter implements EntityCallback
{

  private SatEdge edge;

  EdgeOwnerSetter(SatEdge edge)
  {
    this.edge = edge;
  }


  @Override
  public final void accept(Entity sref)
  {
    edge.owner = (SatAttribRecord) sref;
  }
}
