/*
 * Placeholder group code type, with type code 0 and size -1, that carries no value. Copying and
 * writing return false, parsing and creating return null, and it is never nullable.
 */
package unnamed;

final class NoneGroupCodeType extends BaseGroupCodeType
{
	public NoneGroupCodeType(final String name)
	{
		super(name, (byte) 0, (short)-1);
	}
	
	@Override
	public final boolean isNullable()
	{
		return false;
	}
	
	@Override
	public final boolean copyValue(final DxfFileReader reader, final short groupCode, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		return false;
	}
	
	@Override
	public final boolean writeValue(final CodeTypes value, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		return false;
	}
	
	@Override
	public final CodeTypes parseValue(final ValueReader2 value, final DxfParseContext context, final short groupCode)
	{
		return null;
	}
	
	@Override
	public final CodeTypes createValue(final short groupCode)
	{
		// Callers asking for a default value of this type get null and must handle it.
		return null;
	}
}
