/*
 * Immutable group value holding a long, accepted only for group codes whose type has type code 7.
 */
package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class LongGroupValue extends CodeTypes
{
	public LongGroupValue(final short groupCode, final long value)
	{
		super(groupCode);
		this.value = value;
		// Any other type code makes construction fail with ModelBackReferenceLostException tagged
		// INT64.
		if (getType().getTypeCode() != 7)
		{
			throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "INT64"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	private final long value;

	@Override
	public final Object getRawValue()
	{
		return Long.valueOf(value);
	}


	@Override
	public final void write(final GroupValueSink dest)
	{
		dest.writeLong(getCode(), value);
	}
	
	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		// An unchanged code returns this instance; otherwise the constructor checks the new code's
		// type again.
		return newGroupCode == getCode() ? this : new LongGroupValue(newGroupCode, value);
	}
}
