/*
 * Stores a resolved entity, cast to SatVertex, as the fin's vertex field.
 */
package unnamed;

final class FinVertexSetter implements EntityCallback
{

  private SatFin fin;

  FinVertexSetter(SatFin fin)
  {
    this.fin = fin;
  }


  @Override
  public final void accept(Entity sref)
  {
    fin.vertex = (SatVertex) sref;
  }
}
