/*
 * Group value that carries a DxfHandle and always writes it out as text.
 */
package unnamed;

import de.torrino.dxf.file.DxfHandle;

public final class HandleGroupValue extends CodeTypes
{
	public HandleGroupValue(final short groupCode, final DxfHandle value)
	{
		super(groupCode);
		handle = value;
	}
	
	private final DxfHandle handle;

	@Override
	public final Object getRawValue()
	{
		return handle;
	}

	@Override
	public final String getText()
	{
		// A null handle reads as "0", so write emits "0" in that case.
		return handle == null ? "0" : handle.toString();
	}

	@Override
	public final void write(final GroupValueSink dest)
	{
		dest.writeString(getCode(), getText());
	}

	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		// An unchanged code returns this instance; otherwise a copy shares the same handle, and
		// nothing checks the new code's type.
		return newGroupCode == getCode() ? this : new HandleGroupValue(newGroupCode, handle);
	}
}
