/*
 * Stores its own copy of a byte array under a DXF group code whose type must be 5, and hands those
 * bytes to writers and value objects.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileError;

/**
 * DXF attribute holding a byte array.
 */
public final class ByteArrayAttribute extends DxfValue {
	private final byte[] data;

	public ByteArrayAttribute(final short code, final byte[] attribValue) {
		super(code);
		// The copy keeps later changes to the caller's array from reaching this attribute; a null
		// array throws before the group code is checked.
		data = new byte[attribValue.length];
		System.arraycopy(attribValue, 0, data, 0, attribValue.length);
		// the group code must be of the byte array type
		if (getGroupCode().getType() != 5) {
			throw new DxfFileError("err!GroupCode", Short.valueOf(code), "BYTEARRAY");
		}
	}

	@Override
	public Object getValue() {
		return new ByteArrayValue(data);
	}

	@Override
	public void accept(final GroupWriter gw) {
		gw.write(getCode(), data);
	}

	@Override
	public DxfValue withGroupCode(final short newCode) {
		// An unchanged code returns this object; any other code makes a new attribute, which
		// copies the bytes again and checks the new code's type.
		if (newCode == getCode()) {
			return this;
		}
		return new ByteArrayAttribute(newCode, data);
	}
}
