/*
 * Wraps a byte array as a Value of type ByteArray, written as one group 310 and compared by the
 * array's content.
 */
package unnamed;

import java.util.Arrays;

/**
 * A value holding binary data, written as group 310.
 */
public class ByteArrayValue implements Value
{
	/**
	 * Held as passed in, not copied, so getBytes and getValue return this same array.
	 */
	private final byte[] value;

	public ByteArrayValue(byte[] value)
	{
		this.value = value;
	}

	@Override
	public ValueType getType()
	{
		return ValueType.ByteArray;
	}

	public final byte[] getBytes()
	{
		return value;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeBytes(310, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		return this == o || o != null && getClass() == o.getClass() && Arrays.equals(value, ((ByteArrayValue)o).value);
	}

	@Override public final int hashCode()
	{
		return Arrays.hashCode(value);
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
