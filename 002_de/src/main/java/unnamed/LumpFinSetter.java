/*
 * Binds the resolved entity as the lump's vertex, then creates a fin linking that lump and vertex.
 */
package unnamed;

final class LumpFinSetter implements EntityCallback
{

  private SatLump lump;

  LumpFinSetter(SatLump lump)
  {
    this.lump = lump;
  }


  @Override
  public final void accept(Entity sref)
  {
    lump.vertex = (SatVertex) sref;
    lump.firstFin = new SatFin(lump, lump.vertex);
  }
}
