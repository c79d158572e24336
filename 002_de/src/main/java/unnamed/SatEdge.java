/*
 * Edge record that reads partner, coedge, vertex, curve geometry and owner references, then a
 * direction and, from version 105 on, a single/double kind flag. Partner and coedge are always
 * bound to setter callbacks. Vertex, geometry and owner are taken at once when already read and
 * otherwise deferred. Drawing hands the coedge to the owning body's inner delegate when the owner
 * is a body, and otherwise draws it directly.
 */
package unnamed;

/**
 * SAT edge entity.
 */
public final class SatEdge extends SatAttribRecord
{
  SatEdge partner;
  SatCoedge coedge;
  SatVertex vertex;
  SatCurve geometry;
  SatAttribRecord owner;
  private boolean sameSense;
  /**
   * Enum labels for the kind flag; index 1 (double) sets sameSense.
   */
  private static String[] kinds = {"single", "double"};

  public SatEdge()
  {
  }

  @Override
  protected final void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    int index;
    index = reader.readIndex();
    if (index >= 0)
    {
      reader.bindEntity(index, new EdgePartnerSetter(this));
    }
    else
    {
      this.partner = null;
    }
    reader.bindEntity(reader.readIndex(), new EdgeCoedgeSetter(this));
    index = reader.readIndex();
    if (index >= 0)
    {
      // A negative index leaves the field null; otherwise an entity that is already read is used
      // at once.
      vertex = (SatVertex) reader.getEntity(index);
      if (vertex == null)
      {
        reader.bindEntity(index, new EdgeVertexSetter(this));
      }
    }
    else
    {
      this.vertex = null;
    }
    index = reader.readIndex();
    if (index >= 0)
    {
      geometry = (SatCurve) reader.getEntity(index);
      if (geometry == null)
      {
        reader.bindEntity(index, new EdgeGeometrySetter(this));
      }
    }
    else
    {
      this.geometry = null;
    }
    index = reader.readIndex();
    if (index >= 0)
    {
      this.owner = (SatAttribRecord) reader.getEntity(index);
      if (this.owner == null)
      {
        reader.bindEntity(index, new EdgeOwnerSetter(this));
      }
    }
    else
    {
      this.owner = null;
    }

    // The direction value is read only to advance the reader, and its result is not stored.
    reader.readEnum(DIRECTIONS);
    if (reader.getVersion() >= VERSION_105)
    {
      this.sameSense = reader.readEnum(kinds) > 0;
      if (this.sameSense)
      {
        // A port side follows only for double-kind edges.
        reader.readEnum(PORT_SIDES);
      }
    }
    else
    {
      this.sameSense = false;
    }
  }

  @Override
  public final SatAttribRecord getNext()
  {
    return partner;
  }

  /**
   * Render the geometry of this edge node.
   *
   * @param builder builder for the final geometry
   */
  @Override
  public final void draw(SatBuilder builder)
  {
    if (this.owner != null && (this.owner instanceof SatBodyBase))
    {
      // Let the owning body's inner delegate draw the coedge
      ((SatBodyBase) this.owner).getInner().render(this.coedge, builder);
    }
    else
    {
      drawAll(this.coedge, builder);
    }
  }
}
