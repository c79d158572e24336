/*
 * Holds one coedge record: links to the next, previous and partner coedges, its edge, loop and
 * pcurve, and a direction flag. readFields reads these references in a fixed order after the
 * inherited fields. A reference to an entity not yet read is filled later by a setter registered
 * with the reader. writeFields writes the same fields in the same order, so a record read and
 * written back keeps its layout. The sense flag swaps which edge vertex counts as start or end,
 * and accept draws the coedge through its edge curve's renderer as a polyline, falling back to the
 * edge itself.
 */
package unnamed;

import de.torrino.util.debug.Debug;

/**
 * An ACIS coedge, i.e. an edge used in a given sense.
 */
public class CoedgeEntity extends EdgeLikeEntity implements Supplier {
  CoedgeEntity nextCoedge;
  CoedgeEntity previousCoedge;
  CoedgeEntity partnerCoedge;
  EdgeEntity edge;

  private boolean sense;

  EntityKind loop;
  private int extraValue;
  EdgeLikeEntity pcurve;

  protected final void readFields(final AcisReader reader) throws AcisException {
    super.readFields(reader);

    int index;
    // A negative index means no reference. The next coedge is always handed to a listener rather
    // than looked up directly.
    if ((index = reader.readIndex())<0) {
      this.nextCoedge = null;
    } else {
      reader.putListener(index, new CoedgeNextSetter(this));
    }
    if ((index = reader.readIndex())<0) {
      this.previousCoedge = null;
    } else {
      // The entity is used if it has already been read. A null result means it comes later in the
      // file, so a setter fills the field then.
      this.previousCoedge = (CoedgeEntity)reader.getNode(index);
      if (this.previousCoedge==null) {
        reader.putListener(index, new CoedgePreviousSetter(this));
      }
    }
    if ((index = reader.readIndex())<0) {
      this.partnerCoedge = null;
    } else {
      this.partnerCoedge = (CoedgeEntity)reader.getNode(index);
      if (this.partnerCoedge==null) {
        reader.putListener(index, new CoedgePartnerSetter(this));
      }
    }
    if ((index = reader.readIndex())<0) {
      this.edge = null;
    } else {
      this.edge = (EdgeEntity)reader.getNode(index);
      if (this.edge==null) {
        reader.putListener(index, new CoedgeEdgeSetter(this));
      }
    }
    // Older versions store sense as an int, where any value above zero means true; newer ones
    // store a forward/reversed flag. writeFields mirrors this and writes 1 or 0.
    if (reader.getVersion()<flagVersion) {
      this.sense = reader.readInt()>0;
    } else {
      this.sense = reader.readFlag(BinaryChoice.FORWARD_REVERSED);
    }
    if ((index = reader.readIndex())<0) {
      this.loop = null;
    } else {
      this.loop = reader.getNode(index);
      if (this.loop==null) {
        reader.putListener(index, new CoedgeLoopSetter(this));
      }
    }
    // The extra int exists only from indexVersion on; below that, extraValue keeps its default of
    // 0 and is not written.
    if (reader.getVersion()>=indexVersion) {
      this.extraValue = reader.readInt();
    }
    if ((index = reader.readIndex())<0) {
      this.pcurve = null;
    } else {
      this.pcurve = (EdgeLikeEntity)reader.getNode(index);
      if (this.pcurve==null) {
        reader.putListener(index, new CoedgePcurveSetter(this));
      }
    }
  }

  protected final void writeFields(final AcisSink writer) {
    super.writeFields(writer);
    writer.writeReference(this.nextCoedge);
    writer.writeReference(this.previousCoedge);
    writer.writeReference(this.partnerCoedge);
    writer.writeReference(this.edge);

    if (writer.getVersion()<flagVersion) {
      writer.writeInt(this.sense ? 1 : 0);
    } else {
      writer.writeFlag(BinaryChoice.FORWARD_REVERSED, this.sense);
    }

    writer.writeReference(this.loop);
    if (writer.getVersion()>=indexVersion) {
      writer.writeInt(this.extraValue);
    }
    writer.writeReference(this.pcurve);
  }

//----------- operations -----------

  public final EdgeEntity getEdge() {
    return this.edge;
  }

  public final boolean isSense() {
    return this.sense;
  }

  /**
   * With sense true the edge is traversed backwards, so start and end swap; for example, an edge
   * from A to B gives start B and end A.
   */
  public final VertexNode getStartVertex() {
    return this.sense ? edge.getEndVertex() : edge.getStartVertex();
  }

  public final VertexNode getEndVertex() {
    return this.sense ? edge.getStartVertex() : edge.getEndVertex();
  }

  public final ReadablePoint3D getStartPoint() {
    return this.getStartVertex().getVertex().getPosition();
  }

  public final ReadablePoint3D getEndPoint() {
    return this.getEndVertex().getVertex().getPosition();
  }

  //----------- node operations -----------

  public final EdgeLikeEntity getNext() {
    return this.nextCoedge;
  }

  public final void accept(final GeometryBuilder v) {
    try {
      // Needs the curve to be a CurveNode and the loop a LoopEntity. A ClassCastException is
      // logged and control falls through to drawing the bare edge.
      if (this.edge.getCurve()!=null) {
        final WrapperList pointList = new WrapperList();
        ((CurveNode)this.edge.getCurve()).getRenderer().render((LoopEntity)this.loop, (CurveNode)this.edge.getCurve(), this, pointList, v.getModel());
        final Point33[] points = pointList.toArray();
        // Joins consecutive points, so n points give n-1 edges. With fewer than two points nothing
        // is added, but the method still returns without the fallback.
        for (int i = 1; i<points.length; i++) {
          v.addCoordinateEdge(points[i-1], points[i]);
        }
        return;
      }
    } catch (ClassCastException ex) {
      Debug.error(ex);
    }
    this.edge.accept(v);
  }

  public final String getName() {
    return "coedge";
  }

  /**
   * As the factory registered for "coedge", supplies a new coedge on every call.
   */
  @Override
  public final Object get() {
    return new CoedgeEntity();
  }

}
