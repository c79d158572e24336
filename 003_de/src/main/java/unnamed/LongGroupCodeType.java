/*
 * Group code type for 64-bit longs, with type code 7 and size 8: the copy path sends readLong to
 * visitLong, and the parse path wraps it in a LongGroupValue.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

final class LongGroupCodeType extends BaseGroupCodeType
{
	public LongGroupCodeType(final String name)
	{
		super(name, (byte) 7, (short) 8);
	}
	
	@Override
	public final boolean copyValue(final DxfFileReader reader, final short groupCode, final DxfParseContext context, final DxfGroupVisitor writer) throws DxfFileException
	{
		return writer.visitLong(groupCode, reader.readLong(), context);
	}
	
	@Override
	public final boolean writeValue(final CodeTypes value, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		// longValue truncates fractional raw values, e.g. a Double 3.9 reaches the visitor as 3.
		return writer.visitLong(value.getCode(), ((Number)value.getRawValue()).longValue(), context);
	}

	@Override
	public final CodeTypes parseValue(final ValueReader2 reader, final DxfParseContext context, final short groupCode) throws DxfFileException
	{
		return new LongGroupValue(groupCode, reader.readLong());
	}
	
	@Override
	public final CodeTypes createValue(final short groupCode)
	{
		// New values start at 0L, built through LongGroupValue's type check.
		return new LongGroupValue(groupCode, 0L);
	}
}
