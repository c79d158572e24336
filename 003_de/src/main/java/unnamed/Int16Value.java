/*
 * Holds an immutable signed 16-bit value that writes itself as one group with code 70 and then
 * calls advance(1) on the writer. Equality compares the stored short, and the hash is the short
 * itself, so -5 hashes to -5.
 */
package unnamed;

public final class Int16Value implements Value
{
	private final short value;

	public Int16Value(short value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.Int16;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeShort(70, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Int16Value value1 = (Int16Value)o;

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
