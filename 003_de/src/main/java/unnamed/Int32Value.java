/*
 * Holds an immutable signed 32-bit value that writes itself as one group with code 92 and then
 * calls advance(1) on the writer. Equality compares the stored int, and the hash is that int
 * unchanged.
 */
package unnamed;

public final class Int32Value implements Value
{
	private final int value;

	public Int32Value(int value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.Int32;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeInt(92, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Int32Value value1 = (Int32Value)o;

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
