/*
 * Common base of the text and binary group readers: readGroupCode reads the next code into
 * groupCode, and then one typed read method interprets that group's value.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode;

import java.io.IOException;

abstract class GroupReader {
    /**
     * Code of the group most recently read by readGroupCode.
     */
    protected short groupCode;

    private GroupReader() {
    }

    abstract short readGroupCode() throws DxfFileException, IOException;

    abstract String readString(Unicode.UnicodeMapper mapper) throws DxfFileException;

    abstract short readShort() throws DxfFileException;

    abstract double readDouble() throws DxfFileException;

    abstract byte[] readBytes() throws DxfFileException;

    abstract int readInt() throws DxfFileException;

    abstract long readLong() throws DxfFileException;

    abstract boolean readBoolean() throws DxfFileException;

    GroupReader(byte ignored) {
        this();
    }
}
