/*
 * Vertex record that reads next vertex, curve, edge, attribute (from version 107 on) and fin
 * references, deferring unresolved ones to setter callbacks. Drawing draws its edge, curve and
 * attribute in that order.
 */
package unnamed;

/**
 * SAT vertex entity.
 */
public final class SatVertex extends SatAttribRecord
{

  SatVertex next;
  SatCurve curve;
  SatEdge edge;
  SatAttribute attribute;
  /**
   * A link to the vertex' FIN.
   */
  SatFin fin;

  public SatVertex()
  {
  }

  @Override
  protected final void readFields(
    SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    int index;
    index = reader.readIndex();
    if (index < 0)
    {
      this.next = null;
    }
    else
    {
      reader.bindEntity(index, new VertexNextSetter(this));
    }
    reader.bindEntity(reader.readIndex(), new VertexGeometrySetter(this));
    reader.bindEntity(reader.readIndex(), new VertexEdgeSetter(this));
    // Older records have no attribute index, so nothing is read and the field is cleared.
    if (reader.getVersion() >= VERSION_107_A)
    {
      reader.bindEntity(reader.readIndex(), new VertexAttributeSetter(this));
    }
    else
    {
      this.attribute = null;
    }
    index = reader.readIndex();
    if (index < 0)
    {
      this.fin = null;
    }
    else
    {
      // A fin that is already read is taken at once; otherwise VertexFinSetter fills it in later.
      this.fin = (SatFin) reader.getEntity(index);
      if (this.fin == null)
      {
        reader.bindEntity(index, new VertexFinSetter(this));
      }
    }
  }

  @Override
  public final SatAttribRecord getNext()
  {
    return this.next;
  }

  @Override
  public final void draw(SatBuilder builder)
  {
    drawAll(this.edge, builder);
    drawAll(this.curve, builder);
    drawAll(this.attribute, builder);
  }

}
