package unnamed;

/**
 * Simple SAT point.
 */
public final class SatPointRecord extends SatAttribRecord
{

  private Point33 point;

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
   * Returns the stored Point33 typed as a ReadablePoint3D.
   */
  public final ReadablePoint3D getGeometry()
  {
    return point;
  }

  public final Point33 transformPoint(Transform2 transform)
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
