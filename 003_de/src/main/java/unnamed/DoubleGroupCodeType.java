/*
 * Group code type for double-precision values. copyValue streams a double from a DxfFileReader
 * straight into the visitor, and parseValue wraps a ValueReader2 double in a DoubleGroup.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

final class DoubleGroupCodeType extends BaseGroupCodeType
{
	public DoubleGroupCodeType(final String name)
	{
		// Type code 4 with size 8, the same size LongGroupCodeType uses.
		super(name, (byte) 4, (short) 8);
	}
	
	@Override
	public final boolean copyValue(final DxfFileReader reader, final short groupCode, final DxfParseContext context, final DxfGroupVisitor writer) throws DxfFileException
	{
		return writer.visitDouble(groupCode, reader.readDouble(), context);
	}
	
	@Override
	public final boolean writeValue(final CodeTypes value, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		// The raw value is read through Number, so any numeric holder works here; a raw value that
		// is not a Number throws ClassCastException.
		return writer.visitDouble(value.getCode(), ((Number)value.getRawValue()).doubleValue(), context);
	}

	@Override
	public final CodeTypes parseValue(final ValueReader2 reader, final DxfParseContext context, final short groupCode) throws DxfFileException
	{
		return new DoubleGroup(groupCode, reader.readDouble());
	}
	
	@Override
	public final CodeTypes createValue(final short groupCode)
	{
		// New values start at 0.0.
		return new DoubleGroup(groupCode, 0.0);
	}
}
