/*
 * Stores a resolved entity, cast to SatFin, as the fin's next link.
 */
package unnamed;

final class FinNextSetter implements EntityCallback
{

  private SatFin fin;

  FinNextSetter(SatFin fin)
  {
    this.fin = fin;
  }


  @Override
  public final void accept(Entity sref)
  {
    fin.next = (SatFin) sref;
  }
}
