/*
 * Stores a resolved entity, cast to SatCoedge, as the coedge's next link.
 */
package unnamed;

final class CoedgeNextSetter implements EntityCallback
{

  private SatCoedge coedge;

  CoedgeNextSetter(SatCoedge coedge)
  {
    this.coedge = coedge;
  }


  @Override
  public final void accept(Entity sref)
  {
    coedge.next = (SatCoedge) sref;
  }
}
