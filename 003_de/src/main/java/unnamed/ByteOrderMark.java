package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Marks are tried longest first, in declaration order among marks of equal length, and the first
 * whose bytes match the start of the stream wins. Trying longer marks first matters when one mark
 * is a prefix of another, as the UTF-16 LE mark is of the UTF-32 LE one.
 */
public enum ByteOrderMark {
    /**
     * UTF-8 byte order mark
     */
    Utf8(0xef, 0xbb, 0xbf),
    /**
     * UTF-16, big endian byte order mark
     */
    Utf16BE(0xfe, 0xff),
    /**
     * UTF-16, little endian byte order mark
     */
    Utf16LE(0xff, 0xfe),
    /**
     * UTF-32, big endian byte order mark.
     */
    Utf32BE(0x00, 0x00, 0xfe, 0xff),
    /**
     * UTF-32, little endian byte order mark.
     */
    Utf32LE(0xff, 0xfe, 0x00, 0x00);

    private static ByteOrderMark[] copyValues() {
        ByteOrderMark[] boms = values().clone();
        Arrays.sort(boms, new Comparator<ByteOrderMark>() {
            @Override
            public int compare(final ByteOrderMark a, final ByteOrderMark b) {
                return b.bytes.length - a.bytes.length;
            }
        });
        return boms;
    }

    /**
     * The maximum length of all the values.
     */
    private static final int maxLength;

    static {
        // This runs after the enum constants are built, so every bytes array is set. The longest
        // mark is 4 bytes, which sizes the shared read buffer in detect.
        int max = 0;
        for (ByteOrderMark bom : copyValues()) {
            if (bom.bytes.length > max) {
                max = bom.bytes.length;
            }
        }
        maxLength = max;
    }

    /**
     * Creates a new byte order mark, where the parameters are the byte values of the byte order mark.
     *
     * @param bytes bytes of the byte order mark.
     */
    private ByteOrderMark(final int... bytes) {
        // The int arguments are narrowed to bytes, so 0xef is stored as -17. That matches the
        // signed bytes InputStream.read fills in.
        this.bytes = new byte[bytes.length];
        for (int i = bytes.length - 1; i >= 0; i--) {
            this.bytes[i] = (byte) bytes[i];
        }
    }

    /**
     * Detect the byte order mark in the specified <code>InputStream</code> if any.
     * <p/>
     * The {@linkplain InputStream} must support marks.
     *
     * @param in input stream to detect the BOM
     * @return detected BOM or <code>null</code> if none found
     * @throws java.io.IOException if there is an I/O error while reading the bytes
     */
    public static ByteOrderMark detect(final InputStream in) throws IOException {
        // Mark and reset rewind the stream after each failed candidate; without them the probed
        // bytes would be lost.
        if (!in.markSupported()) {
            throw new IOException("Can only check BOM for markable streams!");
        }
        byte[] read = new byte[maxLength];
        for (ByteOrderMark bom : copyValues()) {
            in.mark(bom.bytes.length);

            // A short read or -1 at end of stream counts as no match. On a match, reset is
            // skipped, so the stream is left just past the mark.
            int bytes = in.read(read, 0, bom.bytes.length);
            if ((bytes == bom.bytes.length) && matches(read, bom.bytes, bom.bytes.length)) {
                return bom;
            }
            in.reset();
        }
        // This is also returned for an empty stream.
        return null;
    }

    /**
     * Test if the specified byte array matches the other array for the specified length.
     *
     * @param array   byte array.
     * @param against array to check against
     * @param length  length of byte array to check
     * @return <code>true</code> if the bytes matched for the length <code>length</code>, <code>false</code> otherwise.
     */
    private static boolean matches(final byte[] array, final byte[] against, final int length) {
        // Only the first length bytes are compared, since the shared buffer may be longer than the
        // mark.
        for (int i = length - 1; i >= 0; --i) {
            if (array[i] != against[i]) return false;
        }
        return true;
    }

    private final byte bytes[];
}
