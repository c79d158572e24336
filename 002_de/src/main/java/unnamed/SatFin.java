/*
 * Fin record linking a lump and a vertex. It is either built directly through the two-argument
 * constructor, as LumpFinSetter does, or read from next, vertex and lump references. Drawing draws
 * only its vertex.
 */
package unnamed;

/**
 * SAT entity linking a lump to a vertex.
 */
public final class SatFin extends SatAttribRecord
{

  SatFin next;
  SatVertex vertex;
  SatLump lump;

  public SatFin()
  {
  }

  public SatFin(SatLump lump, SatVertex vertex)
  {
    this.lump = lump;
    this.vertex = vertex;
  }


  @Override
  protected final void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    int link;
    // A negative link leaves next null; any other link is bound for later resolution.
    link = reader.readIndex();
    if (link < 0)
    {
      this.next = null;
    }
    else
    {
      reader.bindEntity(link, new FinNextSetter(this));
    }
    reader.bindEntity(reader.readIndex(), new FinVertexSetter(this));
    link = reader.readIndex();
    if (link < 0)
    {
      this.lump = null;
    }
    else
    {
      // Uses the lump at once if it is already read; otherwise FinOwnerSetter fills it in.
      this.lump = (SatLump) reader.getEntity(link);
      if (this.lump == null)
      {
        reader.bindEntity(link, new FinOwnerSetter(this));
      }
    }
  }

  @Override
  public final SatAttribRecord getNext()
  {
    return this.next;
  }

  /**
   * Draws the vertex of this fin.
   */
  @Override
  public final void draw(SatBuilder builder)
  {
    drawAll(vertex, builder);
  }
}
