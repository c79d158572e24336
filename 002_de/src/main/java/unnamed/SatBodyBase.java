package unnamed;

/**
 ** A record that may carry an inner {@link HatchBase}.
 **/
public class SatBodyBase extends SatAttribRecord
{
	// States:
	private HatchBase inner;

	// Implementation:
	protected final void readFields(SatRecordReader r)
			throws SatFormatException
	{
		super.readFields(r);

		if (!hasInner())
		{
			// createInner can be overridden to supply a subclass; the reader then continues inside
			// it.
			inner = createInner();
			inner.read(r);
		}
	}

	// Construction (overwritable):
	protected HatchBase createInner()
	{
		return new HatchBase();
	}

	// Accessor:
	public final HatchBase getInner()
	{
		return inner;
	}
}
