/*
 * Contract for one kind of group value: its type code and size, and how a value moves from a
 * reader to a visitor, from a CodeTypes object to a visitor, from a ValueReader2 to a CodeTypes
 * object, or is created as a default.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;

public interface GroupCodeType 
{
	public byte getTypeCode();
	public boolean copyValue(DxfFileReader reader, short groupCode, DxfParseContext context, DxfGroupVisitor writer) throws DxfFileException;
	public boolean writeValue(CodeTypes value, DxfParseContext context, DxfGroupVisitor writer);
	public CodeTypes parseValue(ValueReader2 reader, DxfParseContext context, short groupCode) throws DxfFileException;
	public CodeTypes createValue(short groupCode);
	public boolean isNullable();
	public short getSize();
}
