/*
 * Byte-array value that reports its type as Stream; everything else is inherited from
 * ByteArrayValue.
 */
package unnamed;

public final class StreamValue extends ByteArrayValue
{
	public StreamValue(byte[] value)
	{
		super(value);
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.Stream;
	}
}
