/*
 * Reads and writes the optional attached-entity reference that subclasses share, present only from
 * ATTACHED_VERSION on; the link is filled in later by an AttachedSetter once the index resolves.
 */
package unnamed;

/**
 * Base class of ACIS entities which may reference an attached entity.
 */
abstract class EdgeLikeEntity extends EntityKind {
  EntityKind attached;

  @Override
  protected void readFields(AcisReader reader) throws AcisException {
    super.readFields(reader);
    int index;

    // A negative index marks no attachment, and so does any older version.
    if (reader.getVersion() >= ATTACHED_VERSION)
      if ((index = reader.readIndex()) >= 0)
        reader.putListener(index, new AttachedSetter(this));
      else
        this.attached = null;
    else
      this.attached = null;

  }

  @Override
  protected void writeFields(AcisSink sink) {
    super.writeFields(sink);

    if (sink.getVersion() >= EdgeLikeEntity.ATTACHED_VERSION)
      sink.writeReference(attached);
  }
}
