package de.torrino.dxf.fonts;

/**
 * A UnicodeMapper which is implemented via a simple lookup table.
 */
final class SingleByteUnicodeMapper implements Unicode.UnicodeMapper
{
    private final String name;
    private final char[] table;

    /**
     * Create new instance
     * @param name name of the encoding
     * @param table a lookup table of size 256
     */
    SingleByteUnicodeMapper(String name, char[] table)
    {
        // Needs exactly 256 entries, one per byte value; the array is stored as passed.
        if (table.length != 256) {
            throw new InternalError("Incorrect map length " + table.length);
        } else {
            this.name = name;
            this.table = table;
        }
    }

    @Override
    public final String decode(byte[] bytes, int offset, int len)
    {
        StringBuilder buf = new StringBuilder(bytes.length);
        for (int i = offset, endIndex = i + len; i < endIndex; ++i) {
            // Turns the signed byte into 0 to 255, so -1 becomes 255.
            int map = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];
            char c = table[map];
            // 0xFFFF in the table marks a byte without a mapping, which decodes to '?'.
            buf.append(c != 0xFFFF ? c : '?');
        }

        return buf.toString();
    }

    @Override
    public final boolean isMultiByte()
    {
        return false;
    }

    @Override
    public final String toString()
    {
        return name;
    }
}
