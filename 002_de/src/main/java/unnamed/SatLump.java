/*
 * Lump record that links a first fin, a vertex, an attribute and an owning body. Before version
 * 101, one index yields both the vertex and the first fin through LumpFinSetter. Drawing installs
 * the body's transform on the builder, draws the fin, the vertex and the attribute, and always
 * resets the transform afterwards.
 */
package unnamed;

/**
 * SAT lump entity.
 */
public final class SatLump extends SatAttribRecord
{

  SatFin firstFin;
  SatVertex vertex;
  SatAttribute attribute;
  SatBody body;

  public SatLump()
  {
  }

  @Override
  protected final void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    if (reader.getVersion() < VERSION_101_B)
    {
      int index = reader.readIndex();
      // Only a positive index counts here, so zero also clears the vertex and the fin.
      if (index > 0)
      {
        reader.bindEntity(index, new LumpFinSetter(this));
      }
      else
      {
        this.vertex = null;
        this.firstFin = null;
      }
    }
    else
    {
      reader.bindEntity(reader.readIndex(), new LumpFirstFinSetter(this));
    }
    reader.bindEntity(reader.readIndex(), new LumpAttributeSetter(this));
    reader.bindEntity(reader.readIndex(), new LumpBodySetter(this));
  }

  /**
   * Passes this lump to the given file.
   *
   * @param collector file receiving the lump
   */
  @Override
  public final void visit(SatFile collector)
  {
    collector.addHandler(this);
  }

  @Override
  public final void draw(SatBuilder builder)
  {
    try
    {
      builder.setTransform(this.body != null ? this.body.getTransform() : null);
      drawAll(this.firstFin, builder);
      drawAll(this.vertex, builder);
      drawAll(this.attribute, builder);
    }
    finally
    {
      // The reset happens in finally because setTransform throws if a transform is already set.
      builder.resetTransform();
    }
  }
}
