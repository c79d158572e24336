/*
 * Group code type for 16-bit shorts, with type code 3 and size 2: the copy path sends readShort to
 * visitShort, and the parse path wraps it in a ShortGroupValue.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

final class ShortGroupCodeType extends BaseGroupCodeType
{
	public ShortGroupCodeType(final String name)
	{
		super(name, (byte) 3, (short) 2);
	}
	
	@Override
	public final boolean copyValue(final DxfFileReader reader, final short groupCode, final DxfParseContext context, final DxfGroupVisitor writer) throws DxfFileException
	{
		return writer.visitShort(groupCode, reader.readShort(), context);
	}
	
	@Override
	public final boolean writeValue(final CodeTypes value, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		// shortValue keeps the low 16 bits, e.g. an Integer raw value of 70000 reaches the visitor
		// as 4464.
		return writer.visitShort(value.getCode(), ((Number)value.getRawValue()).shortValue(), context);
	}
	
	@Override
	public final CodeTypes parseValue(final ValueReader2 reader, final DxfParseContext context, final short groupCode) throws DxfFileException
	{
		return new ShortGroupValue(groupCode, reader.readShort());
	}
	
	@Override
	public final CodeTypes createValue(final short groupCode)
	{
		// New values start at 0; ShortGroupValue accepts type codes 3 and 8.
		return new ShortGroupValue(groupCode, (short) 0);
	}
}
