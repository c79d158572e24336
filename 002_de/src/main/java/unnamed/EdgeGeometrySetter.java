/*
 * Stores a resolved entity, cast to SatCurve, as the edge's geometry field.
 */
package unnamed;

final class EdgeGeometrySetter implements EntityCallback
{

  private SatEdge edge;

  EdgeGeometrySetter(SatEdge edge)
  {
    this.edge = edge;
  }


  @Override
  public final void accept(Entity sref)
  {
    edge.geometry = (SatCurve) sref;
  }
}
