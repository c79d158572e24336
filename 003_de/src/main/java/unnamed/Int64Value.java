/*
 * Holds an immutable signed 64-bit value that writes itself as one group with code 160 and then
 * calls advance(1) on the writer. Equality compares the stored long.
 */
package unnamed;

public final class Int64Value implements Value
{
	private final long value;

	public Int64Value(long value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.Int64;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeLong(160, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Int64Value value1 = (Int64Value)o;

		if (value != value1.value)
			return false;

		return true;
	}

	@Override public final int hashCode()
	{
		// XOR of the high and low 32 bits, matching Long.hashCode; for example 1L << 32 hashes to
		// 1.
		return (int)(value ^ (value >>> 32));
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
