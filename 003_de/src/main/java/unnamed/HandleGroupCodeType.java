/*
 * Text group code type with type code 2 that reads its value as the raw string, without passing it
 * through the document's Unicode mapper.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode.UnicodeMapper;

final class HandleGroupCodeType extends TextGroupCodeType
{
	public HandleGroupCodeType(final String name)
	{
		super(name, (byte) 2);
	}
	
	@Override
	protected final String readString(final ValueReader2 value, final UnicodeMapper mapper) throws DxfFileException
	{
		return value.readRawString();
	}
	
	@Override
	public final CodeTypes parseValue(final ValueReader2 value, final DxfParseContext context, final short groupCode) throws DxfFileException
	{
		// The result is a StringGroupValue, not a HandleGroupValue; for type code 2 that class
		// trims surrounding spaces.
		return new StringGroupValue(groupCode, readString(value, context.getDocument().getEncoding().getMapper()));
	}
}
