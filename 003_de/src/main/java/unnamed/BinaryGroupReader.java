/*
 * Reads groups from the binary form of the stream, where each group is a code followed by a value
 * whose layout depends on the type CodeTypes gives that code. readGroupCode loads the value bytes
 * into the data buffer. The typed read methods then decode that buffer as little-endian numbers,
 * zero-terminated text or raw bytes, so each must be called after readGroupCode for the same
 * group. The constructor peeks at the first two bytes to choose between one-byte and two-byte
 * group codes.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;

import java.io.IOException;

final class BinaryGroupReader extends GroupReader {
    /**
     * Value bytes of the current group; it starts at 256 bytes and is replaced by a copy of twice
     * the size when a string outgrows it.
     */
    private byte[] data;
    private final byte[] header;
    /**
     * Number of valid bytes in data for the current group.
     */
    private int groupLength;
    private boolean shortGroups;
    private DxfFileReader reader;

    BinaryGroupReader(DxfFileReader reader) throws DxfFileException {
        super((byte) 0);
        this.data = new byte[256];
        this.header = new byte[2];
        this.shortGroups = false;
        this.reader = reader;
        // Marks the position so the two peeked bytes are given back by resetPosition; if an
        // IOException occurs while peeking, shortGroups stays false.
        reader.markPosition(2);

        try {
            byte first = reader.readByte();
            byte second = reader.readByte();
            if (first != 0) {
                throw new DxfFileException("err!Format", reader.lineCount);
            }

            // A second zero byte selects two-byte codes for every group; otherwise codes are one
            // byte, with the 0xFF escape.
            this.shortGroups = second == 0;
            reader.resetPosition();
            Debug.trace("shortGroups=%0", this.shortGroups ? Boolean.TRUE : Boolean.FALSE);
        } catch (IOException e) {
        }

    }

    @Override
    final short readGroupCode() throws DxfFileException, IOException {
        ++this.reader.lineCount;
        byte value;
        if (this.shortGroups) {
            this.reader.readBytes(this.header);
            // Little-endian: bytes 0x0A 0x00 give code 10, and bytes 0xE8 0x03 give 1000.
            this.groupCode = (short) (((short) (this.header[1] & 255) << 8) + (short) (this.header[0] & 255));
        } else if ((value = this.reader.readByte()) != -1) {
            this.groupCode = (short) (value & 255);
        } else {
            // 0xFF announces a two byte group code
            this.reader.readBytes(this.header);
            this.groupCode = (short) (((short) (this.header[1] & 255) << 8) + (short) (this.header[0] & 255));
        }

        // The value counts as a second line, so the errors below report lineCount - 1, the line of
        // the code.
        ++this.reader.lineCount;
        GroupCodeType type = CodeTypes.forCode(this.groupCode);
        // A positive size is a fixed-width value read directly, zero means a variable-length
        // value, and a negative size is rejected.
        this.groupLength = type.getSize();
        if (this.groupLength > 0) {
            this.reader.readBytesInto(this.data, 0, this.groupLength);
        } else {
            if (this.groupLength != 0) {
                throw new DxfFileException("err!Group", this.reader.lineCount - 1);
            }

            switch (type.getTypeCode()) {
                case -1:
                case 1:
                case 2:
                    // zero terminated string
                    int length = 0;

                    while ((value = this.reader.readByte()) != 0) {
                        if (length == this.data.length) {
                            byte[] grown = new byte[2 * this.data.length];
                            System.arraycopy(this.data, 0, grown, 0, this.data.length);
                            this.data = grown;
                        }

                        this.data[length++] = value;
                    }

                    this.groupLength = length;
                    break;
                case 5:
                    // A single length byte comes before the raw bytes.
                    this.groupLength = this.reader.readByte();
                    this.reader.readBytesInto(this.data, 0, this.groupLength);
                    break;
                default:
                    throw new DxfFileException("err!Group", this.reader.lineCount - 1);
            }
        }

        return this.groupCode;
    }

    @Override
    final String readString(Unicode.UnicodeMapper mapper) throws DxfFileException {
        switch (CodeTypes.forCode(this.groupCode).getTypeCode()) {
            case -1:
            case 1:
            case 2:
                return Unicode.decode(this.data, 0, this.groupLength, mapper);
            default:
                throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final double readDouble() throws DxfFileException {
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 4) {
            // Eight bytes, least significant first, form the IEEE 754 bit pattern of the double.
            return Double.longBitsToDouble(((long) this.data[7] & 255L) << 56 | ((long) this.data[6] & 255L) << 48 | ((long) this.data[5] & 255L) << 40 | ((long) this.data[4] & 255L) << 32 | ((long) this.data[3] & 255L) << 24 | ((long) this.data[2] & 255L) << 16 | ((long) this.data[1] & 255L) << 8 | (long) this.data[0] & 255L);
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final short readShort() throws DxfFileException {
        switch (CodeTypes.forCode(this.groupCode).getTypeCode()) {
            case 3:
                // Only type 3 is accepted here, while the text reader also reads type 8 as a
                // short; type 8 values go through readBoolean instead.
                return (short) ((short) (this.data[1] & 255) << 8 | (short) (this.data[0] & 255));
            default:
                throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final byte[] readBytes() {
        // Copies groupLength bytes whatever the type, so for a fixed-size numeric group it returns
        // the raw encoding.
        byte[] result = new byte[this.groupLength];
        System.arraycopy(this.data, 0, result, 0, this.groupLength);
        return result;
    }

    @Override
    final int readInt() throws DxfFileException {
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 6) {
            return (this.data[3] & 255) << 24 | (this.data[2] & 255) << 16 | (this.data[1] & 255) << 8 | this.data[0] & 255;
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final long readLong() throws DxfFileException {
        if (CodeTypes.forCode(this.groupCode).getTypeCode() == 7) {
            return ((long) this.data[7] & 255L) << 56 | ((long) this.data[6] & 255L) << 48 | ((long) this.data[5] & 255L) << 40 | ((long) this.data[4] & 255L) << 32 | ((long) this.data[3] & 255L) << 24 | ((long) this.data[2] & 255L) << 16 | ((long) this.data[1] & 255L) << 8 | (long) this.data[0] & 255L;
        } else {
            throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }

    @Override
    final boolean readBoolean() throws DxfFileException {
        switch (CodeTypes.forCode(this.groupCode).getTypeCode()) {
            case 8:
                // Only the first byte is tested; any nonzero value is true.
                return this.data[0] != 0;
            default:
                throw new DxfFileException("err!Format", this.reader.lineCount);
        }
    }
}
