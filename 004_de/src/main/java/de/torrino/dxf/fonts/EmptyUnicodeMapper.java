package de.torrino.dxf.fonts;

/**
 * A dummy implementation that leaves the result empty.
 */
final class EmptyUnicodeMapper implements Unicode.UnicodeMapper
{
    @Override
    public final String decode(byte[] bytes, int offset, int len)
    {
        // Every input, including non-empty bytes, decodes to "".
        return "";
    }

    @Override
    public final boolean isMultiByte()
    {
        return false;
    }
}
