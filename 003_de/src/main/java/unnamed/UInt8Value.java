/*
 * Holds an 8-bit unsigned value in a signed byte and writes it as one group with code 282 followed
 * by advance(1) on the writer. Equality, hash and getValue all use the signed byte.
 */
package unnamed;

public final class UInt8Value implements Value
{
	private final byte value;

	public UInt8Value(byte value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.UInt8;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		// Negative bytes are shifted into 0 to 255: a stored -1 becomes 255, while 127 stays 127.
		target.writeInt(282, value < 0 ? (value + 256) : value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		UInt8Value value1 = (UInt8Value)o;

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
