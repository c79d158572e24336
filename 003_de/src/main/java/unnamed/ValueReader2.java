/*
 * Source of one group value, readable as mapped or raw text, bytes, a number or a boolean. Any of
 * these reads may throw DxfFileException.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode.UnicodeMapper;

public interface ValueReader2
{
	public String readString(UnicodeMapper mapper) throws DxfFileException;
	public String readRawString() throws DxfFileException;
	public byte[] readBytes() throws DxfFileException;
	public double readDouble() throws DxfFileException;
	public short readShort() throws DxfFileException;
	public int readInt() throws DxfFileException;
	public long readLong() throws DxfFileException;
	public boolean readBoolean() throws DxfFileException;
}
