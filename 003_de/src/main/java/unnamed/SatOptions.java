/*
 * Holds the header record, whose only payload is a string after the inherited fields. On a
 * SatDocument visit it attaches itself as the document's options.
 */
package unnamed;

/**
 * The ACIS header record.
 */
public final class SatOptions extends EntityKind {
  private String header;

  protected final void readFields(final AcisReader reader) throws AcisException {
    super.readFields(reader);
    this.header = reader.readString();
  }

  protected final void writeFields(final AcisSink writer) {
    super.writeFields(writer);
    writer.writeString(this.header);
  }

  public final void accept(final SatDocument document) {
    document.attachOptions(this);
  }

  public final String getName() {
    return "asmheader";
  }
}
