package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

/**
 * Eine Gruppe mit einem String-Wert
 *
 */
public final class StringGroupValue extends CodeTypes
{
	/**
	 * Konstruktor mit Startwert.
	 * @param groupCode Gruppencode des Strings
	 * @param value Stringwert
	 */
	public StringGroupValue(final short groupCode, final String value)
	{
		super(groupCode);
		switch (getType().getTypeCode())
		{
			// Type codes -1 and 1 store the value unchanged.
			case -1:
			case 1:
				text = value;
				break;
			// A null value passes for -1 and 1 but throws in trim here.
			case 2:
				// Typ 2 wird ohne umgebende Leerzeichen gespeichert
				text = value.trim();
				break;
			default:
				// Any other type code throws.
				throw new ModelBackReferenceLostException("err!GroupCode", groupCode, "STRING"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/** Stringwert für diese Instanz */
	private final String text;
	
	@Override
	public final Object getRawValue()
	{
		return text;
	}

	@Override
	public final String getText()
	{
		return text;
	}


	@Override
	public final void write(final GroupValueSink dest)
	{
		dest.writeString(getCode(), text);
	}
	
	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		return newGroupCode == getCode() ? this : new StringGroupValue(newGroupCode, text);
	}
}
