/*
 * Reads, writes and visits an ACIS body, which holds references to a lump (or a shell in older
 * versions), a wire and a transform after the inherited fields. Reading gives each stored index to
 * the reader along with a setter for the matching field. Writing emits the references in the same
 * order.
 */
package unnamed;

/**
 * An ACIS body.
 */
public final class BodyEntity extends EdgeLikeEntity {
  LumpEntity lump;
  ShellEntity shell;
  WireNode wire;
  TransformNode transform;

  protected final void readFields(final AcisReader reader) throws AcisException {
    super.readFields(reader);
    // Before LUMP_VERSION a body refers to a shell directly; later versions refer to a lump.
    if (reader.getVersion()<LUMP_VERSION) {
      final int shellRef;
      // An index of zero or less means there is no shell, so lump and shell are both cleared and
      // no setter is registered.
      if ((shellRef = reader.readIndex())>0) {
        reader.putListener(shellRef, new BodyShellSetter(this));
      } else {
        this.lump = null;
        this.shell = null;
      }
    } else {
      reader.putListener(reader.readIndex(), new BodyLumpSetter(this));
    }
    reader.putListener(reader.readIndex(), new BodyWireSetter(this));
    reader.putListener(reader.readIndex(), new BodyTransformSetter(this));
  }

  protected final void writeFields(final AcisSink writer) {
    super.writeFields(writer);
    // The version test and the order of the three references must match readFields, or a reader
    // would assign each reference to the wrong field.
    if (writer.getVersion()<LUMP_VERSION) {
      writer.writeReference(this.shell);
    } else {
      writer.writeReference(this.lump);
    }
    writer.writeReference(this.wire);
    writer.writeReference(this.transform);
  }

  //----------- operations -----------

  public final void accept(final GeometryBuilder v) {
    try {
      // The transform is set before any part is visited, so lump, shell and wire are all built
      // under the body's matrix. The finally block resets it even if a visit throws.
      v.setTransform(this.transform!=null ? this.transform.getMatrix() : null);
      visit(this.lump, v);
      visit(this.shell, v);
      visit(this.wire, v);
    } finally {
      v.resetTransform();
    }
  }

  public final void accept(final SatDocument document) {
    document.addListener(this);
  }

  public final String getName() {
    return "body";
  }
}
