package unnamed;

public final class BooleanValue implements Value
{
	private final boolean value;

	/**
	 * Any nonzero number is true.
	 */
	public BooleanValue(int value)
	{
		this.value = value != 0;
	}

	@Override
	public final ValueType getType()
	{
		return ValueType.Boolean;
	}

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		// Written with group code 291, then counted once by advance(1).
		target.writeBoolean(291, value);
		target.advance(1);
	}

	@Override public final boolean equals(Object o)
	{
		return this == o || o != null && getClass() == o.getClass() && value == ((BooleanValue)o).value;
	}

	@Override public final int hashCode()
	{
		return value ? 1 : 0;
	}

	@Override
	public final Object getValue()
	{
		return value;
	}
}
