/*
 * Stores a resolved entity, cast to SatEdge, as the coedge's edgeOwner once bound.
 */
package unnamed;

final class CoedgeLoopSetter implements EntityCallback
{

  private SatCoedge coedge;

  CoedgeLoopSetter(SatCoedge coedge)
  {
    this.coedge = coedge;
  }


  @Override
  public final void accept(Entity sref)
  {
    coedge.edgeOwner = (SatEdge) sref;
  }
}
