/*
 * Holds an immutable keyword string that writes itself as one group with code 0 and then calls
 * advance(1) on the writer. Equality and hash delegate to the string, so the value must be
 * non-null for either to work.
 */
package unnamed;

public final class KeywordValue implements Value
{
	private final String value;

	public KeywordValue(String value)
	{
		this.value = value;
	}
	@Override
	public final ValueType getType()
	{
		return ValueType.Keyword;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeString(0, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		KeywordValue value1 = (KeywordValue)o;

		if (!value.equals(value1.value))
			return false;

		return true;
	}

	@Override public final int hashCode()
	{
		return value.hashCode();
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
