/*
 * Stores a resolved entity, cast to SatLump, in the fin's lump field.
 */
package unnamed;

final class FinOwnerSetter implements EntityCallback
{

  private SatFin fin;

  FinOwnerSetter(SatFin fin)
  {
    this.fin = fin;
  }


  @Override
  public final void accept(Entity sref)
  {
    fin.lump = (SatLump) sref;
  }
}
