package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class ShortGroupValue extends CodeTypes
{
	/**
	 * Konstruktor mit einem short-Wert.
	 * @param groupCode Gruppencode, muss vom richtigen Typ sein
	 * @param value Wert fuer die Instanz
	 */
	public ShortGroupValue(final short groupCode, final short value)
	{
		super(groupCode);
		this.value = value;
		final int codeType = getType().getTypeCode();
		switch (codeType)
		{
			// Type code 3 is the one ShortGroupCodeType declares; type code 8 is also stored as a
			// short.
			case 3:
			case 8:
				// correct code type
				break;
			
			default:
				throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "INT16"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Diesen constanten Wert
	 */
	private final short value;

	@Override
	public final Object getRawValue()
	{
		return Short.valueOf(value);
	}

	@Override
	public final void write(final GroupValueSink dest)
	{
		dest.writeShort(getCode(), value);
	}
	
	/**
	 * Gibt diesen Wert als Java-short zurueck
	 */
	public final short getShortValue()
	{
		return value;
	}
	
	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		if (newGroupCode == getCode())
		{
			return this;
		}
		// Converts to the target type's value class; e.g. 5 under a type-8 code becomes
		// BooleanGroupValue true, and 0 gives false.
		final GroupCodeType newType = CodeTypes.forCode(newGroupCode);
		switch (newType.getTypeCode())
		{
			case 6:
				return new IntGroupValue(newGroupCode, value);
	
			case 7:
				return new LongGroupValue(newGroupCode, value);

			case 8:
				return new BooleanGroupValue(newGroupCode, value != 0);

			default:
				// Other types fall back to ShortGroupValue, whose constructor throws for type
				// codes other than 3 or 8.
				return new ShortGroupValue(newGroupCode, value);
		}
	}
}
