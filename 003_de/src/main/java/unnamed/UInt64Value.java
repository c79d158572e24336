/*
 * Holds a 64-bit unsigned value and writes it as one group with code 320 followed by advance(1) on
 * the writer; the same code UInt64Type accepts when reading. Equality compares the raw bits, and
 * the hash folds high and low halves by XOR.
 */
package unnamed;

public final class UInt64Value implements Value
{
	/**
	 * Bits are stored in a signed long; getValue returns values above Long.MAX_VALUE as
	 * negative Longs.
	 */
	private final long value;

	public UInt64Value(long value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.UInt64;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		// The signed long is passed unchanged, so no conversion to the unsigned range happens on
		// write.
		target.writeLong(320, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		UInt64Value value1 = (UInt64Value)o;

		if (value != value1.value)
			return false;

		return true;
	}

	@Override public final int hashCode()
	{
		return (int)(value ^ (value >>> 32));
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
