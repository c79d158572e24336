/*
 * Stores a resolved entity, cast to ShapeNode, as the given coedge's edge field.
 */
package unnamed;

final class CoedgeEdgeSetter implements EntityCallback
{

  private SatCoedge coedge;

  CoedgeEdgeSetter(SatCoedge coedge)
  {
    this.coedge = coedge;
  }


  @Override
  public final void accept(Entity sref)
  {
    coedge.edge = (ShapeNode) sref;
  }
}
