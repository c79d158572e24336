/*
 * Stores a resolved entity, cast to SatCurve, as the vertex's curve field.
 */
package unnamed;

final class VertexGeometrySetter implements EntityCallback
{

  private SatVertex vertex;

  VertexGeometrySetter(SatVertex vertex)
  {
    this.vertex = vertex;
  }


  @Override
  public final void accept(Entity sref)
  {
    vertex.curve = (SatCurve) sref;
  }
}
