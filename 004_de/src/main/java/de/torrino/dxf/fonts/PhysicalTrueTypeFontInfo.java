/*
 * Reads a TrueType file once, at construction, through a forward-only counting stream and keeps
 * the metrics and names that other code asks for. parse checks the leading version bytes and reads
 * the table directory. It then sorts the table records with tableComparator and visits the head,
 * hhea, OS/2 and name tables in that sorted order, skipping forward to each one. readNameTable
 * keeps the name records and copies the string storage into data, which NameRecord.getString later
 * decodes by offset and length. getFontFamily and getStyleFlags turn this parsed state into a
 * family name and an AWT style mask.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.CountingInputStream;

/**
 * Class to retrieve name and style information from a TrueType-font.
 */
public class PhysicalTrueTypeFontInfo
{
    /**
     * The first four bytes of the file must equal this array or parse throws an IOException;
     * TTFAccess.scanDirectory catches that and skips the file.
     */
    private static final byte[] sfntVersion = {(byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00};

    static
    {
        String ttcTagString = "ttcf";
        byte[] ttcTag = new byte[ttcTagString.length()];
        for (int i = 0; i < ttcTag.length; i++) ttcTag[i] = (byte) ttcTagString.charAt(i);
    }

    private final String path;
    private static final Comparator tableComparator = new TableOffsetComparator();
    private static final Comparator nameComparator = new SecondValueComparator();

    /**
     * OS/2 selection bits, read at byte 62 of the OS/2 table; getStyleFlags turns them into AWT
     * style flags.
     */
    private int fsSelection;
    private int weight;
    private int widthClass;
    private int fsType;
    private short ascent;
    private short descent;
    private short lineGap;
    /**
     * String storage of the name table, from its start up to the furthest offset plus length that
     * any record uses; NameRecord.getString indexes it with offsets relative to that start. It is
     * null until a name table has been read.
     */
    byte[] data;
    /**
     * NameRecord entries in file order, filled by readNameTable; stays null for a file without a
     * name table.
     */
    private List nameRecords;
    /**
     * Empty for name table format 0, StreamIntPair entries for format 1.
     */
    private List langTagRecords;

    public PhysicalTrueTypeFontInfo(File file) throws IOException
    {
        path = file.toString();
        // The stream is closed in finally, so a file that fails to parse releases its handle; the
        // CountingInputStream wrapper supplies the count that seekTo treats as the current
        // position.
        InputStream stream = new FileInputStream(file);
        try {
            parse(new CountingInputStream(stream));
        } finally {
            stream.close();
        }
    }

    public final String getPath()
    {
        return path;
    }

    public final int getWeight()
    {
        return weight;
    }

    public final int getWidthClass()
    {
        return widthClass;
    }

    public final int getFsType()
    {
        return fsType;
    }

    /**
     * Parse the file.
     *
     * @param stream the binary input stream for accessing the file
     * @throws IOException if reading the file failed
     */
    private void parse(CountingInputStream stream) throws IOException
    {
        // Offset Table -- first part
        byte[] buffer = new byte[sfntVersion.length];
        readFully(stream, buffer);

        if (!Arrays.equals(sfntVersion, buffer)) throw new IOException("Unsupported file version!");

        // Offset Table -- second part
        int numTables = readUnsignedShort(stream);
        // After numTables the offset table holds three more 16-bit fields, skipped as 6 bytes, so
        // the stream lands on the first table record.
        skipFully(stream, 6);

        List tables = new ArrayList(numTables);
        for (int i = 0; i < numTables; i++) {
            tables.add(new TableRecord(stream));
        }
        // seekTo can only move forward, so the records are visited in the order tableComparator
        // gives; a table whose offset lies behind the current position makes parse throw "Cannot
        // seek backward!".
        Collections.sort(tables, tableComparator);
        for (Iterator it = tables.iterator(); it.hasNext(); ) {
            TableRecord record = (TableRecord) it.next();
            if ("head".equals(record.tag)) {
                seekTo(stream, record.offset);

                skipFully(stream, 18);
                readUnsignedShort(stream);
                skipFully(stream, 16);
                readShort(stream);
                readShort(stream);
                readShort(stream);
                readShort(stream);
            } else if ("hhea".equals(record.tag)) {
                seekTo(stream, record.offset);

                // Skips the first 4 bytes of hhea, so ascent, descent and lineGap come from table
                // bytes 4, 6 and 8, each read as a signed short.
                skipFully(stream, 4);
                ascent = readShort(stream);
                descent = readShort(stream);
                lineGap = readShort(stream);
            } else if ("OS/2".equals(record.tag)) {
                seekTo(stream, record.offset);
                int maxPos = record.length;

                // Skipping 4 bytes from the table start puts the stream on the weight class.
                skipFully(stream, 4);
                this.weight = readShort(stream);
                this.widthClass = readUnsignedShort(stream);
                this.fsType = readUnsignedShort(stream);
                // After weight (bytes 4-5), width class (6-7) and fsType (8-9) the stream stands
                // at byte 10; skipping 52 more puts fsSelection at byte 62 of the table.
                skipFully(stream, 52);

                this.fsSelection = readUnsignedShort(stream);
                skipFully(stream, 4);
                readShort(stream);
                readShort(stream);
                readShort(stream);
                readUnsignedShort(stream);
                readUnsignedShort(stream);
                if (maxPos > 86) {
                    skipFully(stream, 8);
                    readShort(stream);
                    readShort(stream);
                }
            } else if ("name".equals(record.tag)) {
                seekTo(stream, record.offset);
                // readNameTable takes the stream count on entry as the table base, so the stream
                // must stand exactly at the table start here.
                readNameTable(stream);
            }
        }
    }

    /**
     * Read name table from stream (supposed to be positioned at start of table.)
     *
     * @param stream  the stream to read from
     * @throws IOException if reading the table failed
     */
    private void readNameTable(CountingInputStream stream) throws IOException
    {
        // Base for the string storage offset read two fields later; for example, a start of 1000
        // plus a stored offset of 300 puts the storage at 1300.
        long recordStartPos = stream.getCount();
        int format = readUnsignedShort(stream);
        // Formats 0 and 1 share the header and the name records, and format 1 adds a count and
        // language-tag records; any other format throws an IOException.
        switch (format) {
            case 1:
            case 0: {
                int count = readUnsignedShort(stream);
                long stringStartPos = recordStartPos + readUnsignedShort(stream);
                nameRecords = new ArrayList(count);
                for (int i = 0; i < count; i++) {
                    // Each NameRecord consumes six unsigned shorts, 12 bytes, so after the loop
                    // the stream stands right after the last record.
                    nameRecords.add(new NameRecord(this, stream));
                }
                switch (format) {
                    case 0:
                        langTagRecords = Collections.emptyList();
                        break;
                    case 1:
                        count = readUnsignedShort(stream);
                        langTagRecords = new ArrayList(count);
                        for (int i = 0; i < count; i++) {
                            langTagRecords.add(new StreamIntPair(this, i, stream));
                        }
                        break;
                    default:
                        // The outer switch admits only formats 0 and 1, so this branch is not
                        // taken.
                        throw new InternalError("This should not happen!");
                }
                List pairs = new ArrayList(nameRecords.size() + langTagRecords.size());
                pairs.addAll(nameRecords);
                pairs.addAll(langTagRecords);
                Collections.sort(pairs, nameComparator);

                // maxPos becomes the furthest byte any record reaches as offset plus length;
                // records (offset 0, length 10) and (offset 10, length 24) give 34, so 34 bytes
                // are read into data.
                int maxPos = 0;
                for (Iterator it = pairs.iterator(); it.hasNext(); ) {
                    IntPair pair = (IntPair) it.next();
                    int end = pair.second() + pair.first();
                    if (end > maxPos) maxPos = end;
                }

                // stringStartPos must not lie behind the end of the records, or seekTo throws.
                seekTo(stream, stringStartPos);
                data = readBytes(stream, maxPos);
            }
            break;

            default:
                throw new IOException("Unknown Nameing Table format: " + format);
        }
    }

    /**
     * Moves forward by the difference between the target and the current count; a target equal to
     * the count skips zero bytes, and a target behind it throws.
     */
    private static void seekTo(CountingInputStream stream, long pos) throws IOException
    {
        long currentPos = stream.getCount();
        if (currentPos > pos) throw new IOException("Cannot seek backward!");
        skipFully(stream, (int) (pos - currentPos));
    }

    /**
     * Throws EOFException when the single read call returns a count other than the buffer length.
     */
    private static void readFully(InputStream stream, byte[] buffer) throws IOException
    {
        int r = stream.read(buffer);
        if (r != buffer.length) throw new EOFException("Cannot read tag!");
    }

    private static byte[] readBytes(InputStream stream, int bytes) throws IOException
    {
        byte[] buffer = new byte[bytes];
        readFully(stream, buffer);
        return buffer;
    }

    static void skipFully(InputStream stream, int bytes) throws IOException
    {
        // Throws EOFException when skip reports fewer bytes than requested.
        if (stream.skip(bytes) != bytes) throw new EOFException("Cannot skip!");
    }

    /**
     * Reads an unsigned byte.
     *
     * @param stream the stream to read from
     * @return the unsigned value in the range of 0 .. 255
     * @throws IOException if an error occurred
     */
    static int readUnsignedByte(InputStream stream) throws IOException
    {
        // A return of -1 at the end of the stream becomes an EOFException, so callers never see a
        // negative byte.
        int r = stream.read();
        if (r < 0) throw new EOFException("Failed to read more bytes!");
        return r;
    }

    /**
     * Reads a unsigned short.
     *
     * @param stream the stream to read from
     * @return the value in the range 0 .. 65535
     * @throws IOException if an error occurred during reading
     */
    static int readUnsignedShort(InputStream stream) throws IOException
    {
        // Big-endian: the first byte is the high byte, so bytes 0x01, 0x02 give 258.
        int value = readUnsignedByte(stream);
        value <<= 8;
        value |= readUnsignedByte(stream);
        return value;
    }

    /**
     * Reads a signed short (java-type).
     *
     * @param stream the stream to read from
     * @return the value in the range -32768 .. 32767
     * @throws IOException if an error occurred during reading
     */
    private static short readShort(InputStream stream) throws IOException
    {
        int value = readUnsignedByte(stream);
        value <<= 8;
        value |= readUnsignedByte(stream);
        // The cast keeps the low 16 bits as a signed value: bytes 0xFF, 0xFE give 65534 before the
        // cast and -2 after it.
        return (short) value;
    }

    /** The typographic ascent from the hhea table, in font units. */
    public final int getAscent()
    {
        return ascent;
    }

    /** The typographic descent from the hhea table, in font units (negative below the baseline). */
    public final int getDescent()
    {
        return descent;
    }

    /** The line gap from the hhea table, in font units. */
    public final int getLeading()
    {
        return lineGap;
    }

    public final String getFontFamily()
    {
        // Returns the first record of type FontFamily with platform id 3 whose bytes decode; a
        // record with an unsupported encoding has its stack trace printed and is passed over. If
        // no record qualifies, InternalError is thrown.
        for (Iterator it = nameRecords.iterator(); it.hasNext(); ) {
            NameRecord record = (NameRecord) it.next();
            if (record.getNameType() != NameType.FontFamily) continue;
            if (record.getPlatformId() != 3) continue;
            try {
                return record.getString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        throw new InternalError("No font family found!");
    }

    /**
     * Bits indicating font style features that decide which
     * java.awt.Font.PLAIN, BOLD and/or ITALIC flags apply.
     *
     * @return a mask using java.awt.Font.BOLD and java.awt.Font.ITALIC
     */
    public final int getStyleFlags()
    {
        int style = 0;
        // For example, fsSelection 0x21 has both tested bits set and yields Font.BOLD |
        // Font.ITALIC, which is 3, while 0x40 alone yields 0, the value of Font.PLAIN.
        if ((fsSelection & 0x20) != 0) style |= Font.BOLD;
        if ((fsSelection & 0x01) != 0) style |= Font.ITALIC;
        return style;
    }

    /**
     * Reads a 4 byte ASCII tag.
     *
     * @param stream the stream to read from
     * @return the tag
     * @throws IOException if an error occurred during reading
     */
    static String readTag(InputStream stream) throws IOException
    {
        byte[] bytes = readBytes(stream, 4);
        // Decodes the four bytes with the "ascii" charset; an EOFException comes from readBytes if
        // fewer than four bytes are read.
        return new String(bytes, "ascii");
    }

    /**
     * Skips 4 bytes, independent of the given count.
     *
     * @param stream the stream to skip in
     * @param bytes  ignored
     * @throws IOException if skipping failed
     */
    static void skipInt(InputStream stream, int bytes) throws IOException
    {
        skipFully(stream, 4);
    }

    /**
     * Reads a big-endian 4 byte integer.
     *
     * @param stream the stream to read from
     * @return the value
     * @throws IOException if an error occurred during reading
     */
    static int readInt(InputStream stream) throws IOException
    {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Each step shifts the accumulated value left by a byte, so bytes 0x00, 0x00, 0x01,
            // 0x02 give 258; a first byte of 0x80 or more makes the result negative.
            value = value << 8 | readUnsignedByte(stream);
        }
        return value;
    }

    /**
     * One name-table entry: first() returns its length and second() its offset, which
     * readNameTable uses to size the string storage, and getString decodes the entry's bytes from
     * the owning font's data.
     */
    public static class NameRecord implements IntPair
    {
        private int platformId;
        private int encodingId;
        private int languageId;
        private int nameId;
        private int length;
        private int offset;
        private NameType nameType;
        private PhysicalTrueTypeFontInfo font;

        /**
         * Reads the six unsigned 16-bit fields in file order: platform, encoding, language, name
         * id, length, offset.
         */
        NameRecord(PhysicalTrueTypeFontInfo font, InputStream stream) throws IOException
        {
            this.font = font;
            this.platformId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
            this.encodingId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
            this.languageId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
            this.nameId = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
            this.length = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
            this.offset = PhysicalTrueTypeFontInfo.readUnsignedShort(stream);
            NameType[] types = NameType.values();
            // The name id indexes NameType by ordinal, so id 1 maps to FontFamily and ids from 24
            // upward map to null; reordering or inserting constants in NameType changes this
            // mapping.
            this.nameType = nameId >= 0 && nameId < types.length ? types[nameId] : null;
        }

        public final int getPlatformId()
        {
            return platformId;
        }

        public final NameType getNameType()
        {
            return nameType;
        }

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
         * Picks a charset from the platform and encoding ids: platform 0 uses UTF-16BE for
         * encodings 0 to 6, platform 1 only encoding 0, and platform 3 the listed ids. Other ids
         * throw UnsupportedEncodingException, as does the String constructor when the JVM lacks
         * the charset. data must already be filled by readNameTable; for example, platform 3,
         * encoding 1, length 8 decodes four UTF-16 characters.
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
                // When decoding fails, the raw bytes are printed instead; the label is the
                // NameType, or the numeric name id when the type is null.
                value = '"' + getString() + '"';
            } catch (UnsupportedEncodingException e) {
                byte[] bytes = new byte[length];
                System.arraycopy(font.data, offset, bytes, 0, length);
                value = Arrays.toString(bytes);
            }
            return String.format("%s (%d,%d,%d): %s",
                                 nameType != null ? nameType : nameId,
                                 platformId, encodingId, languageId, value);
        }
    }

    /**
     * The constant order is the mapping itself: each ordinal equals the name id it stands for, as
     * the trailing comments for 0 to 14 show, and NameRecord relies on this.
     */
    public enum NameType {
        CopyrightNotice, //					0
        FontFamily, //						1
        FontSubfamily, //					2
        FontIdentifier, //					3
        FullFontName, //						4
        VersionString, //					5
        PostscriptFontName, //				6
        Trademark, //						7
        Manufacturer, //						8
        Designer, //							9
        Description, //						10
        UrlVendor, //						11
        UrlDesigner, //						12
        LicenseDescription, //				13
        UrlLicenseInfo, //					14
        TypographicFamily,
        TypographicSubfamily,
        MacCompatibleFullFontName,
        SampleText,
        PostscriptCidFindfontName,
        WwsFamilyName,
        WwsSubfamilyName,
        LightBackgroundPalette,
        DarkBackgroundPalette,
    }
}
