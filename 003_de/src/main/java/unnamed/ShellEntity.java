/*
 * Holds one shell record: the next shell in its chain, a subshell, a face, a wire from wireVersion
 * on, and the owning lump. The next shell, subshell, face and wire are always filled through
 * setters registered with the reader. The lump is used directly when it has already been read.
 * accept walks the face, subshell and wire chains through EntityKind.visit, and getNext lets a
 * chain of shells be walked the same way.
 */
package unnamed;

/**
 * An ACIS shell.
 */
public final class ShellEntity extends EdgeLikeEntity {
  ShellEntity nextShell;
  SubshellNode subshell;
  FaceEntity face;
  WireNode wire;
  LumpEntity lump;

  protected final void readFields(final AcisReader reader) throws AcisException {
    super.readFields(reader);
    int index;
    if ((index = reader.readIndex())<0) {
      this.nextShell = null;
    } else {
      reader.putListener(index, new ShellNextSetter(this));
    }
    reader.putListener(reader.readIndex(), new ShellSubshellSetter(this));
    reader.putListener(reader.readIndex(), new ShellFaceSetter(this));
    // Before wireVersion the record has no wire slot, so wire stays null and writeFields omits it
    // as well.
    if (reader.getVersion()>=wireVersion) {
      reader.putListener(reader.readIndex(), new WireFieldSetter(this));
    } else {
      this.wire = null;
    }
    final int lumpRef;
    if ((lumpRef = reader.readIndex())<0) {
      this.lump = null;
    } else {
      this.lump = (LumpEntity)reader.getNode(lumpRef);
      if (lump==null) {
        reader.putListener(lumpRef, new LumpFieldSetter(this));
      }
    }
  }

  protected final void writeFields(final AcisSink sink) {
    super.writeFields(sink);
    sink.writeReference(this.nextShell);
    sink.writeReference(this.subshell);
    sink.writeReference(this.face);
    if (sink.getVersion()>=wireVersion) {
      sink.writeReference(this.wire);
    }
    sink.writeReference(this.lump);
  }

  public final EdgeLikeEntity getNext() {
    return this.nextShell;
  }

  //----------- operations -----------

  public final void accept(final GeometryBuilder v) {
    visit(this.face, v);
    visit(this.subshell, v);
    visit(this.wire, v);
  }

  public final String getName() {
    return "shell";
  }

}
