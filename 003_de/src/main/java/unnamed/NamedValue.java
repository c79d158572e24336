/*
 * Pairs a name with a Value and writes them in order: first the name as a group with code 2, then
 * whatever groups the wrapped value writes for itself.
 */
package unnamed;

public final class NamedValue implements ObjectVisitor
{
	private final String name;
	private final Value value;

	public NamedValue(String name, Value value)
	{
		this.name = name;
		this.value = value;
	}
	public final String getName() { return name; }
	public final Value getValue() { return value; }

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeString(2, name);
		value.writeTo(target);
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
