/*
 * Holds a 16-bit unsigned value in a signed short and writes it as one group with code 71 followed
 * by advance(1) on the writer. Equality compares the raw bits.
 */
package unnamed;

public final class UInt16Value implements Value
{
	/**
	 * Stored as a signed short; the hash and getValue see values above 32767 as negative.
	 */
	private final short value;

	public UInt16Value(short value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.UInt16;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		// The mask turns the signed bits back into the unsigned range 0 to 65535; for example a
		// stored -1 is written as 65535.
		target.writeInt(71, value & 0xFFFF);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		UInt16Value value1 = (UInt16Value)o;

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
