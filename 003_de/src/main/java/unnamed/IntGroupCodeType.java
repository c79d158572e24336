/*
 * Group code type for 32-bit ints, with type code 6 and size 4: the copy path sends readInt to
 * visitInt, and the parse path wraps it in an IntGroupValue.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

final class IntGroupCodeType extends BaseGroupCodeType
{
	public IntGroupCodeType(final String name)
	{
		super(name, (byte) 6, (short) 4);
	}
	
	@Override
	public final boolean copyValue(final DxfFileReader reader, final short groupCode, final DxfParseContext context, final DxfGroupVisitor writer) throws DxfFileException
	{
		return writer.visitInt(groupCode, reader.readInt(), context);
	}

	@Override
	public final boolean writeValue(final CodeTypes value, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		// intValue narrows wider numbers, e.g. a Long raw value of 4294967301 (2^32 + 5) reaches
		// the visitor as 5.
		return writer.visitInt(value.getCode(), ((Number)value.getRawValue()).intValue(), context);
	}
	
	@Override
	public final CodeTypes parseValue(final ValueReader2 reader, final DxfParseContext context, final short groupCode) throws DxfFileException
	{
		return new IntGroupValue(groupCode, reader.readInt());
	}
	
	@Override
	public final CodeTypes createValue(final short groupCode)
	{
		// New values start at 0; IntGroupValue rejects any code whose type code is not 6.
		return new IntGroupValue(groupCode, 0);
	}
}
