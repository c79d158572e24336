package de.torrino.dxf.fonts;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * One 12-byte record of the name table, with the string bytes looked up later in the owning font's
 * data.
 */
public class PhysicalTrueTypeFontInfo$NameRecord implements IntPair
{
    private int platformId;
    private int encodingId;
    private int languageId;
    private int nameId;
    private int length;
    private int offset;
    private PhysicalTrueTypeFontInfo$NameType nameType;
    private PhysicalTrueTypeFontInfo font;

    PhysicalTrueTypeFontInfo$NameRecord(PhysicalTrueTypeFontInfo font, InputStream stream) throws IOException
    {
        this.font = font;
        // The six fields are stored as consecutive unsigned shorts, so this read order has to stay
        // as it is.
        this.platformId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
        this.encodingId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
        this.languageId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
        this.nameId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
        this.length = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
        this.offset = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
        PhysicalTrueTypeFontInfo$NameType[] types = PhysicalTrueTypeFontInfo$NameType.values();
        // The name id is used as an enum ordinal: id 1 gives FontFamily, while ids beyond the last
        // constant, such as 256, leave nameType null.
        this.nameType = nameId >= 0 && nameId < types.length ? types[nameId] : null;
    }

    public final int getPlatformId()
    {
        return platformId;
    }

    public final PhysicalTrueTypeFontInfo$NameType getNameType()
    {
        return nameType;
    }

    /**
     * As an IntPair the offset is the second value and the length the first; maxPos in
     * readNameTable adds both.
     */
    @Override
    public final int second()
    {
        return offset;
    }

    @Override
    public final int first()
    {
        return length;
    }

    /**
     * Offset and length index into font.data, which starts at the string storage. Platform 0 is
     * always UTF-16BE, platform 1 only accepts encoding 0, and any other platform throws.
     */
    public final String getString() throws UnsupportedEncodingException
    {
        String encoding;
        switch (platformId) {
            case 0:
                switch (encodingId) {
                    case 0:
                    case 2:
                    case 1:
                        encoding = "UTF-16BE";
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        encoding = "UTF-16BE";
                        break;

                    default:
                        throw new UnsupportedEncodingException("Unknown Unicode encoding " + encodingId);
                }
                return new String(font.data, offset, length, encoding);

            case 1:
                switch (encodingId) {
                    case 0:
                        encoding = "MacRoman";
                        break;

                    default:
                        throw new UnsupportedEncodingException("Unsupported Mac encoding: " + encodingId);
                }
                return new String(font.data, offset, length, encoding);

            case 3:
                switch (encodingId) {
                    case 0:
                        encoding = "UTF-16BE";
                        break;
                    case 1:
                        encoding = "UTF-16BE";
                        break;
                    case 2:
                        encoding = "Shift-JIS";
                        break;
                    case 3:
                        encoding = "GB18030";
                        break;
                    case 4:
                        encoding = "BIG5";
                        break;
                    case 5:
                        encoding = "MS949";
                        break;
                    case 6:
                        encoding = "JOHAB";
                        break;
                    case 10:
                        encoding = "UTF-32BE";
                        break;

                    default:
                        throw new UnsupportedEncodingException("Unsupported windows encoding: " + encodingId);
                }
                return new String(font.data, offset, length, encoding);

            default:
                throw new UnsupportedEncodingException("Unsupported platform " + platformId);
        }
    }

    @Override
    public String toString()
    {
        String value;
        try {
            value = '"' + getString() + '"';
        } catch (UnsupportedEncodingException e) {
            // Undecodable strings are shown as their raw bytes instead.
            byte[] bytes = new byte[length];
            System.arraycopy(font.data, offset, bytes, 0, length);
            value = Arrays.toString(bytes);
        }
        return String.format("%s (%d,%d,%d): %s",
                             nameType != null ? nameType : nameId,
                             platformId, encodingId, languageId, value);
    }
}
