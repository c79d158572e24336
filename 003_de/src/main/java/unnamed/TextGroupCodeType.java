/*
 * Group code type for strings, using type code 1 unless a subclass passes another one, and size 0.
 * Both the copy path and the parse path decode through readString with the document's encoding
 * mapper. A subclass that overrides readString therefore changes both paths.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode.UnicodeMapper;

class TextGroupCodeType extends BaseGroupCodeType
{
	protected TextGroupCodeType(final String name, final byte typeCode)
	{
		super(name, typeCode, (short)0);
	}
	
	public TextGroupCodeType(final String name)
	{
		this(name, (byte) 1);
	}
	
	@Override
	public final boolean copyValue(final DxfFileReader reader, final short groupCode, final DxfParseContext context, final DxfGroupVisitor writer) throws DxfFileException
	{
		// The mapper comes from context.getDocument().getEncoding(), so the context must carry a
		// document.
		return writer.visitString(groupCode, readString(reader, context.getDocument().getEncoding().getMapper()), context);
	}
	
	@Override
	public final boolean writeValue(final CodeTypes value, final DxfParseContext context, final DxfGroupVisitor writer)
	{
		// Writing uses getText rather than the raw value.
		return writer.visitString(value.getCode(), value.getText(), context);
	}
	
	@Override
	public CodeTypes parseValue(final ValueReader2 value, final DxfParseContext context, final short groupCode) throws DxfFileException
	{
		return new StringGroupValue(groupCode, readString(value, context.getDocument().getEncoding().getMapper()));
	}
	
	@Override
	public final CodeTypes createValue(final short groupCode)
	{
		// Defaults are empty strings; StringGroupValue accepts only type codes -1, 1 and 2.
		return new StringGroupValue(groupCode, ""); //$NON-NLS-1$
	}
	
	protected String readString(final ValueReader2 value, final UnicodeMapper mapper) throws DxfFileException
	{
		// Subclasses override this hook, e.g. to read raw text without mapping.
		return value.readString(mapper);
	}

}
