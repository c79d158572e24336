package unnamed;

/**
 * Simple SAT point.
 */
public final class SatPointRecord extends SatAttribRecord
{

  private Point3D point;

  public SatPointRecord()
  {
  }

  @Override
  protected final void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    this.point = SatBuilder.readPoint(reader);
  }

  /**
   * Returns the stored Point3D typed as a Coordinate.
   */
  public final Coordinate getGeometry()
  {
    return point;
  }

  public final Point3D transformPoint(Matrix4 transform)
  {
    return transform.transformPoint(this.point);
  }

  /**
   * Render this point as an edge from the point to itself.
   *
   * @param builder builder for renderable geometry
   */
  @Override
  public final void draw(SatBuilder builder)
  {
    int pointIndex = builder.indexOfEntity(this);
    builder.addEdge(pointIndex, pointIndex);
  }

}
