package unnamed;

import de.torrino.dxf.file.DxfFileException;

/**
 * Group code type handling byte arrays.
 */
final class ByteArrayCodec extends BaseGroupCodeType {

	/**
	 * One shared zero-length array for every empty value; an empty array cannot be changed, so
	 * sharing it is harmless.
	 */
	private static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Constructor.
	 *
	 * @param description group code description
	 */
	public ByteArrayCodec(String description) {
		super(description, (byte) 5, (short) 0);
	}

	@Override
	public final boolean copyValue(DxfFileReader reader, short code, DxfParseContext context, DxfGroupVisitor visitor) throws DxfFileException {
		return visitor.visitBytes(code, reader.readBytes(), context);
	}

	@Override
	public final boolean writeValue(CodeTypes data, DxfParseContext context, DxfGroupVisitor visitor) {
		// The stored value must wrap a byte array; any other type throws ClassCastException here.
		return visitor.visitBytes(data.getCode(), data.getBytes(), context);
	}

	@Override
	public final CodeTypes parseValue(ValueReader2 reader, DxfParseContext context, short code) throws DxfFileException {
		return new ByteArrayValue2(code, reader.readBytes());
	}

	@Override
	public final CodeTypes createValue(short code) {
		return new ByteArrayValue2(code, EMPTY_BYTES);
	}
}
