/*
 * Intcurve record that reads a direction flag, rejects versions below 103, then reads an IntCurve
 * delegate; isReversed reports the flag.
 */
package unnamed;

/**
 * SAT intcurve entity.
 */
public final class SatIntCurve extends DelegatingNode
{
  private boolean closed;

  public SatIntCurve()
  {
  }

  @Override
  protected final void readDelegate(
    SatRecordReader reader) throws SatFormatException
  {
    // Any nonzero direction index, such as reversed, sets the flag.
    this.closed = reader.readEnum(DIRECTIONS) != 0;
    if (reader.getVersion() < VERSION_103_B)
    {
      throw new SatFormatException("Unsupported version for intcurve entity!");
    }
    delegate = new IntCurve();
    delegate.read(reader);
  }

  @Override
  public final NodeCollector getDelegate()
  {
    return this;
  }

  @Override
  public final boolean isReversed()
  {
    return this.closed;
  }
}
