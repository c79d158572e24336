/*
 * Loads and saves an ACIS lump record as references to the next lump, its shell and its owning
 * body, in that order. The owner is set directly when it is already loaded, otherwise through
 * LumpOwnerSetter. Building geometry for a lump visits its shell.
 */
package unnamed;

/**
 * Represents an ACIS lump.
 */
public final class LumpEntity extends EdgeLikeEntity {
  LumpEntity nextLump;
  ShellEntity shell;
  BodyEntity owner;

  public LumpEntity() {
    super();
  }

  /**
   * Builds a lump outside of reading, linking owner and shell up front; nextLump stays null.
   */
  public LumpEntity(BodyEntity owner, ShellEntity shell) {
    super();
    this.owner = owner;
    this.shell = shell;
  }

  @Override
  protected final void readFields(AcisReader reader) throws AcisException {
    super.readFields(reader);
    int index;

    // A negative index means there is no next lump.
    if ((index = reader.readIndex()) < 0)
      this.nextLump = null;
    else
      reader.putListener(index, new NextLumpSetter(this));

    reader.putListener(reader.readIndex(), new ShellSetter(this));

    if ((index = reader.readIndex()) < 0)
      this.owner = null;
    else {
      this.owner = (BodyEntity) reader.getNode(index);
      if (this.owner == null)
        reader.putListener(index, new LumpOwnerSetter(this));
    }

  }

  @Override
  protected final void writeFields(AcisSink sink) {
    super.writeFields(sink);

    sink.writeReference(nextLump);
    sink.writeReference(shell);
    sink.writeReference(owner);
  }

  @Override
  public final EdgeLikeEntity getNext() {
    return nextLump;
  }

  @Override
  public final void accept(GeometryBuilder builder){
    visit(shell, builder);
  }

  @Override
  public final String getName() {
    return "lump";
  }
}
