/*
 * Reads and writes an ACIS point as the inherited fields followed by one position, and adds it to
 * a geometry builder.
 */
package unnamed;

/**
 * Represents an ACIS point.
 */
public final class PointEntity extends EdgeLikeEntity {
  private Point3 position;

  @Override
  protected final void readFields(AcisReader reader) throws AcisException {
    super.readFields(reader);
    // The position follows the attached reference, matching the order in writeFields.
    this.position = reader.readPoint();
  }

  @Override
  protected final void writeFields(AcisSink sink) {
    super.writeFields(sink);
    Util.writePoint(sink, this.position);
  }

  public final ReadablePoint3D getPosition() {
    return this.position;
  }

  public final Point3 transformPosition(Transform2 transform) {
    return transform.transformMatrix(this.position);
  }

  @Override
  public final void accept(GeometryBuilder builder) {
    // A point contributes one edge whose two ends are the same index.
    int index = builder.indexOfTransformable(this);
    builder.addEdge(index, index);
  }

  @Override
  public final String getName() {
    return "point";
  }
}
