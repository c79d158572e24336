/*
 * Fills the owning ValueGroup from its header groups: short code 284 sets flags, short code 280
 * sets the value type, int code 91 sets the count. Any other group, and every double, long, string
 * or byte group, returns false. visitObject requires that a type group was seen.
 */
package unnamed;

final class ValueGroupReader implements DxfGroupVisitor
{
	private ValueGroup owner;

	ValueGroupReader(ValueGroup owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean visitDouble(short groupCode, double value, DxfParseContext context)
	{
		return false;
	}

	@Override
	public final boolean visitShort(short groupCode, short value, DxfParseContext context)
	{
		switch (groupCode)
		{
			case 284:
				owner.flags = value;
				return true;

			case 280:
				// With assertions enabled, a second type group in the same header fails here.
				assert owner.valueType == null;

				// Inverse of the ordinal written by ValueGroup.writeTo; an out-of-range code such
				// as 99 yields Invalid rather than an exception.
				owner.valueType = ValueType.fromCode(value);
				return true;

			default:
				return false;
		}
	}

	@Override
	public final boolean visitInt(short groupCode, int value, DxfParseContext context)
	{
		if (groupCode == 91)
		{
			owner.count = value;
			return true;
		}
		return false;
	}

	@Override
	public final boolean visitLong(short groupCode, long value, DxfParseContext context)
	{
		return false;
	}

	@Override
	public final boolean visitString(short groupCode, String value, DxfParseContext context)
	{
		return false;
	}

	@Override
	public final boolean visitBytes(short groupCode, byte[] value, DxfParseContext context)
	{
		return false;
	}

	@Override
	public final boolean visitObject(DxfParseContext context)
	{
		// A header without a type group is rejected with InternalError; otherwise false is
		// returned.
		if (owner.valueType == null)
			throw new InternalError("Missing type group");
		else
			return false;
	}
}
