/*
 * Describes a named group of values by its name, value type, count and flags. writeTo emits them
 * as groups 2, 280, 91 and 284, passing 0 to writeShortIfChanged for the flags; the fields are
 * filled by the reader from createReader.
 */
package unnamed;

public class ValueGroup implements ObjectVisitor
{
	private final String name;
	int count;
	ValueType valueType;
	short flags;

	ValueGroup(String name)
	{
		this.name = name;
	}

	public final String getName() { return name; }

	@Override
	public final void writeTo(CountingGroupWriter target)
	{
		target.writeString(2, name);
		// valueType must be set before writing. The ordinal written here is the same index
		// fromCode resolves when reading it back.
		target.writeInt(280, valueType.ordinal());
		target.writeInt(91, count);
		target.writeShortIfChanged(284, flags, 0);
	}

	final DxfGroupVisitor createReader()
	{
		return new ValueGroupReader(this);
	}
}
