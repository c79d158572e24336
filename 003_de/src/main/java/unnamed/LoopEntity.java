/*
 * Loads and saves an ACIS loop record as three references in the order next loop, first coedge,
 * owning face. The next loop and the coedge are always linked by listeners, while the face is
 * taken from the table if it is already loaded. Building geometry visits the coedges starting at
 * firstCoedge.
 */
package unnamed;

import java.util.Collection;

/**
 * Represents an ACIS loop.
 */
public final class LoopEntity extends EdgeLikeEntity {
  LoopEntity nextLoop;
  CoedgeEntity firstCoedge;
  FaceEntity face;

  @Override
  protected final void readFields(AcisReader reader) throws AcisException {
    super.readFields(reader);
    int index;

    if ((index = reader.readIndex()) < 0)
      this.nextLoop = null;
    else
      reader.putListener(index, new NextLoopSetter(this));

    reader.putListener(reader.readIndex(), new CoedgeSetter(this));

    if ((index = reader.readIndex()) < 0)
      this.face = null;
    else {
      this.face = (FaceEntity) reader.getNode(index);
      if (this.face == null)
        reader.putListener(index, new FaceSetter(this));
    }

  }

  @Override
  protected final void writeFields(AcisSink sink) {
    super.writeFields(sink);

    sink.writeReference(nextLoop);
    sink.writeReference(firstCoedge);
    sink.writeReference(face);
  }

  /**
   * Keeps only the CoedgeEntity items of what collectItems gathers from firstCoedge.
   */
  public final Collection getCoedges() {
    return CollectionUtils.filterByType(collectItems(firstCoedge), CoedgeEntity.class);
  }

  @Override
  public final EdgeLikeEntity getNext() {
    return nextLoop;
  }

  @Override
  public final void accept(GeometryBuilder builder) {
    visit(firstCoedge, builder);
  }

  @Override
  public final String getName() {
    return "loop";
  }
}
