/*
 * Holds an immutable signed 8-bit value that writes itself as one group with code 281 and then
 * calls advance(1) on the writer. Equality and hash use the stored byte.
 */
package unnamed;

public final class Int8Value implements Value
{
	private final byte value;

	public Int8Value(byte value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.Int8;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		// The byte is widened with its sign kept, so a stored -1 is written as -1, not 255.
		target.writeShort(281, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Int8Value value1 = (Int8Value)o;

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
