/*
 * Holds an immutable string that writes itself through DxfFileObject.writeLongString, passing
 * codes 2 and 3, and then calls advance(1) on the writer. Unlike KeywordValue, a null string is
 * allowed: two null values are equal and null hashes to 0.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileObject;

public final class StringValue implements Value
{
	private final String value;

	public StringValue(String value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.String;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		DxfFileObject.writeLongString(target, 2, 3, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		StringValue value1 = (StringValue)o;

		if (value != null ? !value.equals(value1.value) : value1.value != null)
			return false;

		return true;
	}

	@Override public final int hashCode()
	{
		return value != null ? value.hashCode() : 0;
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
