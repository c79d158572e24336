/*
 * Holds a straight-line record with an origin and a direction ahead of the inherited fields.
 * Rendering ignores both and appends only the coedge's start and end points, so each coedge yields
 * a single segment.
 */
package unnamed;

public final class StraightNode extends BaseNode {
  private Point3 origin;
  private Vector3 direction;

  public final void readFields(final AcisReader reader) throws AcisException {
    this.origin = reader.readPoint();
    this.direction = reader.readVector();
    super.readFields(reader);
  }

  public final void writeFields(final AcisSink writer) {
    Util.writePoint(writer, this.origin);
    Util.writePoint(writer, this.direction);
    super.writeFields(writer);
  }

  public final void render(final LoopEntity loop, final CurveNode curve, final CoedgeEntity coedge, final WrapperList pointList, final ClipTolerance model) {
    pointList.add(coedge.getStartPoint());
    pointList.add(coedge.getEndPoint());
  }

  public final String getName() {
    return "straight";
  }
}
