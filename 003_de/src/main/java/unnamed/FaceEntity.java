/*
 * Loads and saves an ACIS face record: references to the next face, loop, surface, geometry and
 * curve, then the sense flag and, from DOUBLE_SIDED_VERSION on, the sidedness flags. References to
 * entities already in the table are set at once; the rest are filled by setter listeners when they
 * load. writeFields emits the same order, so reading and writing stay symmetric.
 */
package unnamed;

/**
 * Represents an ACIS face.
 */
public final class FaceEntity extends EdgeLikeEntity {
  FaceEntity nextFace;
  LoopEntity loop;
  ShellEntity surface;
  SubshellNode geometry;
  EdgeLikeEntity curve;
  private boolean sense;
  private boolean doubleSided;
  private boolean inside;

  @Override
  protected final void readFields(AcisReader reader) throws AcisException {
    super.readFields(reader);

    int index;

    if ((index = reader.readIndex()) < 0)
      this.nextFace = null;
    else
      reader.putListener(index, new NextFaceSetter(this));
    // The loop is always linked through a listener, even if its entity is already loaded.
    reader.putListener(reader.readIndex(), new LoopSetter(this));
    if ((index = reader.readIndex()) < 0)
      this.surface = null;
    else {
      // If the entity is not in the table yet (null), a SurfaceSetter links it once it loads;
      // geometry and curve follow the same pattern.
      this.surface = (ShellEntity) reader.getNode(index);
      if (this.surface == null)
        reader.putListener(index, new SurfaceSetter(this));
    }

    if ((index = reader.readIndex()) < 0)
      this.geometry = null;
    else {
      this.geometry = (SubshellNode) reader.getNode(index);
      if (this.geometry == null)
        reader.putListener(index, new GeometrySetter(this));
    }

    if ((index = reader.readIndex()) < 0)
      this.curve = null;
    else {
      this.curve = (EdgeLikeEntity) reader.getNode(index);
      if (this.curve == null)
        reader.putListener(index, new CurveSetter(this));
    }
    this.sense = reader.readFlag(BinaryChoice.FORWARD_REVERSED);

    // The inside flag exists only for double-sided faces; older versions and single-sided faces
    // set both to false.
    if (reader.getVersion() >= DOUBLE_SIDED_VERSION) {
      this.doubleSided = reader.readFlag(BinaryChoice.SINGLE_DOUBLE);
      if (this.doubleSided)
        this.inside = reader.readFlag(BinaryChoice.OUT_IN);
      else
        this.inside = false;
    } else {
      this.doubleSided = false;
      this.inside = false;
    }
  }

  @Override
  protected final void writeFields(AcisSink sink) {
    super.writeFields(sink);

    sink.writeReference(nextFace);
    sink.writeReference(loop);
    sink.writeReference(surface);
    sink.writeReference(geometry);
    sink.writeReference(curve);
    sink.writeFlag(BinaryChoice.FORWARD_REVERSED, sense);

    if (sink.getVersion() >= FaceEntity.DOUBLE_SIDED_VERSION) {
      sink.writeFlag(BinaryChoice.SINGLE_DOUBLE, doubleSided);
      // Mirrors readFields: inside is written only when doubleSided is true.
      if (doubleSided)
        sink.writeFlag(BinaryChoice.OUT_IN, inside);
    }
  }

  @Override
  public final EdgeLikeEntity getNext() {
    return nextFace;
  }

  @Override
  public final void accept(GeometryBuilder builder) {
    // surface nodes pass the loop through their own surface primitive
    if (curve != null && curve instanceof SurfaceNode) {
      SurfacePrimitive surface = ((SurfaceNode) curve).getSurface();
      surface.acceptLoop(loop, builder);
    } else {
      visit(loop, builder);
    }
  }

  @Override
  public final String getName() {
    return "face";
  }
}
