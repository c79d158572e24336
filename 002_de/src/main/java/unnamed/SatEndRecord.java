/*
 * Footer record that reads and discards one string, then reports itself to the file as the header.
 */
package unnamed;

/**
 * ACIS sat footer.
 */
public final class SatEndRecord extends Entity
{

  @Override
  protected final void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    reader.readString();
  }

  @Override
  public final void visit(SatFile file)
  {
    file.acceptHeader(this);
  }
}
