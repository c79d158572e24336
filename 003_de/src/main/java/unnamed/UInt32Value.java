/*
 * Holds a 32-bit unsigned value and writes it as one group with code 92 plus one, i.e. code 93,
 * followed by advance(1) on the writer. Equality and hash compare the raw bits.
 */
package unnamed;

/**
 * Bits are stored in a signed int; getValue returns values above Integer.MAX_VALUE as
 * negative Integers.
 */
public final class UInt32Value implements Value
{
	private final int value;

	public UInt32Value(int value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.UInt32;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		// No masking is done here, so a value above Integer.MAX_VALUE reaches writeInt as a
		// negative int.
		target.writeInt(93, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		UInt32Value value1 = (UInt32Value)o;

		if (value != value1.value)
			return false;

		return true;
	}

	@Override public final int hashCode()
	{
		return value;
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
