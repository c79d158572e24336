package de.torrino.dxf.fonts;

import java.io.IOException;
import java.io.InputStream;

/**
* An IntPair that reads its two values sequentially from an InputStream.
*/
final class StreamIntPair implements IntPair
{
    private int first, second;

    /**
     * Create new instance.
     *
     * @param font for debugging only
     * @param index for debugging only
     * @param in the InputStream
     * @throws IOException on errors
     */
    StreamIntPair(PhysicalTrueTypeFontInfo font, int index, InputStream in)
            throws IOException
    {
        // Reads first, then second, each as an unsigned 16-bit value; swapping the reads would
        // swap the fields.
        first = PhysicalTrueTypeFontInfo.readUnsignedShort(in);
        second = PhysicalTrueTypeFontInfo.readUnsignedShort(in);
    }

    @Override
    public final int second()
    {
        return second;
    }

    @Override
    public final int first()
    {
        return first;
    }
}
