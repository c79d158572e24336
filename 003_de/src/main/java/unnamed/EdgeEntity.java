/*
 * Holds one edge record: start and end vertices with their parameters, a coedge, a curve, a sense
 * flag and, in newer versions, a name. The vertices are always filled through setters registered
 * with the reader. The coedge and curve are used directly when already read and are deferred
 * otherwise. writeFields writes the fields back in the order they were read. accept draws the edge
 * as a single segment between its two vertices.
 */
package unnamed;

/**
 * An ACIS edge
 */
public final class EdgeEntity extends EdgeLikeEntity implements Supplier {
  VertexNode startVertex;
  private double startParam;
  VertexNode endVertex;
  private double endParam;
  CoedgeEntity coedge;
  EdgeLikeEntity curve;
  private boolean sense;
  private String name;

  protected final void readFields(final AcisReader reader) throws AcisException {
    super.readFields(reader);
    // The start vertex is always handed to a listener rather than looked up; the end vertex below
    // is handled the same way.
    reader.putListener(reader.readIndex(), new EdgeStartVertexSetter(this));
    // Parameters are stored below PARAMETERLESS_EDGE_VERSION and from nameVersion on. In between, the range
    // defaults to 0.0 to 1.0. writeFields uses the same test.
    if (reader.getVersion()<PARAMETERLESS_EDGE_VERSION || reader.getVersion()>=nameVersion) {
      this.startParam = reader.readDouble();
    } else {
      this.startParam = 0.0;
    }
    reader.putListener(reader.readIndex(), new EdgeEndVertexSetter(this));
    if (reader.getVersion()<PARAMETERLESS_EDGE_VERSION || reader.getVersion()>=nameVersion) {
      this.endParam = reader.readDouble();
    } else {
      this.endParam = 1.0;
    }
    final int coedgeRef;
    // A negative index leaves the coedge null. Otherwise it is taken directly if already read, or
    // filled later by EdgeCoedgeSetter.
    if ((coedgeRef = reader.readIndex())<0) {
      this.coedge = null;
    } else {
      this.coedge = (CoedgeEntity)reader.getNode(coedgeRef);
      if (this.coedge==null) {
        reader.putListener(coedgeRef, new EdgeCoedgeSetter(this));
      }
    }
    final int curveRef;
    if ((curveRef = reader.readIndex())<0) {
      this.curve = null;
    } else {
      this.curve = (EdgeLikeEntity)reader.getNode(curveRef);
      if (this.curve==null) {
        reader.putListener(curveRef, new EdgeCurveSetter(this));
      }
    }
    // The sense flag is present in every version, unlike the parameters and the name.
    this.sense = reader.readFlag(BinaryChoice.FORWARD_REVERSED);
    // The name stays null below nameVersion and is written only from that version on.
    if (reader.getVersion()>=nameVersion) {
      this.name = reader.readString();
    }
  }

  protected final void writeFields(final AcisSink sink) {
    super.writeFields(sink);
    sink.writeReference(this.startVertex);
    if (sink.getVersion()<PARAMETERLESS_EDGE_VERSION || sink.getVersion()>=nameVersion) {
      sink.writeDouble(this.startParam);
    }
    sink.writeReference(this.endVertex);
    if (sink.getVersion()<PARAMETERLESS_EDGE_VERSION || sink.getVersion()>=nameVersion) {
      sink.writeDouble(this.endParam);
    }
    sink.writeReference(this.coedge);
    sink.writeReference(this.curve);
    sink.writeFlag(BinaryChoice.FORWARD_REVERSED, this.sense);
    if (sink.getVersion()>=nameVersion) {
      sink.writeString(this.name);
    }
  }

  public final void accept(final GeometryBuilder v) {
    // Both vertices must be resolved by the time this runs, because getVertex is called on each.
    v.addTransformedEdge(this.startVertex.getVertex(), this.endVertex.getVertex());
  }

  public final VertexNode getStartVertex() {
    return this.startVertex;
  }

  public final VertexNode getEndVertex() {
    return this.endVertex;
  }

  public final EdgeLikeEntity getCurve() {
    return this.curve;
  }

  public final String getName() {
    return "edge";
  }

  /**
   * As the factory registered for "edge", supplies a new edge on every call.
   */
  @Override
  public final Object get() {
    return new EdgeEntity();
  }

}
