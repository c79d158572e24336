package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class IntGroupValue extends CodeTypes
{

	/**
	 * Konstruktor mit einem Integer-Wert.
	 * @param groupCode Gruppencode, muss vom richtigen Typ sein
	 * @param value Wert fuer die Instanz
	 */
	public IntGroupValue(final short groupCode, final int value)
	{
		super(groupCode);
		this.value = value;
		// Only type code 6 is accepted; the check runs after super because it needs the stored
		// code.
		if (getType().getTypeCode() != 6)
		{
			throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "INT32"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/** Der Integer-Wert dieser Gruppenzeile */
	private final int value;

	@Override
	public final Object getRawValue()
	{
		return Integer.valueOf(value);
	}


	@Override
	public final void write(final GroupValueSink dest)
	{
		dest.writeInt(getCode(), value);
	}
	
	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		// Unlike ShortGroupValue, no conversion is done, so a new code of another type throws.
		return newGroupCode == getCode() ? this : new IntGroupValue(newGroupCode, value);
	}
}
