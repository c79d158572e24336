/*
 * Stores a resolved entity, cast to SatEdge, as the edge's partner link.
 */
package unnamed;

final class EdgePartnerSetter implements EntityCallback
{

  private SatEdge edge;

  EdgePartnerSetter(SatEdge edge)
  {
    this.edge = edge;
  }


  @Override
  public final void accept(Entity sref)
  {
    edge.partner = (SatEdge) sref;
  }
}
