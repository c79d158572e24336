/*
 * Parses SHX shape-font files into a set of shapes, and can turn them into a DXF drawing or show
 * them in a preview window. read makes the stream markable, and getFormat probes each known header
 * magic in turn. The matching ShxFormatEnum then parses the rest of the stream, calling back into
 * this object's setters and addShape. Each shape is stored in two maps, one keyed by numeric index
 * and one by character, and getChar, createDxfFile and the preview all read from those maps. After
 * parsing, read fills in a missing height and caches the advances taken from shape 10. All
 * multi-byte numbers are read little-endian through the static helpers near the end.
 */
package de.torrino.dxf.file;

import unnamed.FileHeaders;
import de.torrino.dxf.fonts.AbstractBasicDxfFont;
import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.ScaledCharShape;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.PrintfFormat;
import unnamed.Config;
import de.torrino.util.debug.Debug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Holds the font metrics (above, below, height, width, mode) plus the parsed shapes; nothing is
 * usable until one of the read methods has completed.
 */
public class ShxFile extends AbstractBasicDxfFont
        implements FileHeaders {
    /**
     * Pairs a header magic with a display name. Its own read parses the standard layout used by
     * both plain SHX versions, and anonymous subclasses override read and isBigfont for the
     * bigfont and unicode layouts.
     */
    private static class ShxFormatEnum {
        public ShxFormatEnum(byte[] magic, String type) {
            this.magic = magic;
            this.type = type;
        }

        public byte[] getMagic() {
            return magic;
        }

        public String getType() {
            return type;
        }

        // Mappt Indices 0x100-0x102 auf: \u00b0\u00b1\u00f8
        private static char indexToUnicode(char index) {
            // Indices below 0x100 are decoded as one DOS code page 437 byte; 0x100 to 0x102 get
            // the three fixed symbols, and anything higher is returned unchanged as its own char
            // value.
            if (index < 0x100) {
                return Unicode.byteToChar((byte) index, Unicode.UC_DOS437);
            }

            switch (index) {
                case 0x100:
                    return '\u00b0';
                case 0x101:
                    return '\u00b1';
                case 0x102:
                    return '\u00f8';
                default:
                    return index;
            }
        }

        /**
         * Standard layout after the magic: two shorts, an entry count, a table of (index, byte
         * length) pairs, then each entry's body as a zero-terminated name followed by its shape
         * bytes. pos is only an estimate of the byte offset, fed to the progress reporter.
         */
        void read(ShxFile file, InputStream is, DxfReporter reporter, int size)
                throws IOException {
            // The magic has already been consumed by getFormat, so counting starts after it.
            int pos = HEADER_SHAPE_V10.length;
            byte[] data;
            byte[] description;

            // This value and the next short are read only to move past them; they are traced but
            // never stored.
            int unknownFirstShort = readUShort(is);
            pos += 2;

            if (Debug.isTrace())
                Debug.trace("unknownFirstShort=" + unknownFirstShort);

            int maxIndex = readUShort(is);
            if (Debug.isTrace())
                Debug.trace("maxIndex=" + maxIndex);

            // Read number of entries:
            int numberOfEntries = readUShort(is);
            pos += 2;

            if (Debug.isTrace())
                Debug.trace("numberOfEntries=" + numberOfEntries);
            // Column 0 holds the shape index and column 1 the total body length in bytes,
            // including the name and its terminating zero.
            char[][] shapeInfo = new char[numberOfEntries][2];
            int n;

            // Lese Einsprung-Adressen:
            for (n = 0; n < numberOfEntries; n++) {
                shapeInfo[n][0] = (char) readUShort(is);
                pos += 2;
                if (Debug.isTrace())
                    Debug.trace("shapeInfo[" + n + "][0]=" + shapeInfo[n][0]);
                shapeInfo[n][1] = (char) readUShort(is);
                pos += 2;
                if (Debug.isTrace())
                    Debug.trace("shapeInfo[" + n + "][1]=" + shapeInfo[n][1]);
            }

            showProgress(reporter, pos, size);

            int i = 0;
            // When the first table entry has index 0, its body is the font header, not a glyph.
            // The loop below then starts at 1 so the header is not added as a shape.
            if (shapeInfo[0][0] == 0) {
                // Lese Beschreibung:
                data = readCStringBytes(is);
                pos += data.length + 1;
                if (Debug.isTrace())
                    Debug.trace("description=" + byteArrayToString(data));

                file.setDescription(data);
                // Four bytes follow the header name, and only the first three (above, below, mode)
                // are kept.
                data = new byte[4];
                readNextBytes(is, data);

                pos += data.length;

                file.setAbove(byteToUByte(data[0]));
                file.setBelow(byteToUByte(data[1]));
                file.setMode(byteToUByte(data[2]));

                i = 1;
            }

            showProgress(reporter, pos, size);

            // Lese jede Zeichendefinition:
            for (; i < numberOfEntries; i++) {
                description = readCStringBytes(is);
                pos += description.length + 1;
                // Shape bytes are what remains of the entry after the name and its terminator,
                // e.g. an entry of length 12 named "A" leaves 12 - 1 - 1 = 10 data bytes.
                data = new byte[shapeInfo[i][1] - description.length - 1];
                readNextBytes(is, data);
                pos += data.length;

                // The raw index goes into the index map and the derived character into the char
                // map, so both lookups reach the same shape.
                char unicode = indexToUnicode(shapeInfo[i][0]);
                if (Debug.isTrace())
                    Debug.trace("(" + i + ") " + shapeInfo[i][0] + " (" + unicode + ") ["
                            + byteArrayToString(description) + "] = " + byteArrayToString(data));
                file.addShape(shapeInfo[i][0], unicode, description, data);

                showProgress(reporter, pos, size);
            }
            // Drains the rest of the stream until read returns -1; any trailing bytes appear only
            // in the trace.
            int eof;
            do {
                eof = is.read();
                if (Debug.isTrace())
                    Debug.trace("eof? " + Integer.toString(eof, 16));
            } while (eof >= 0);
        }

        /**
         * Both plain SHX formats use this base class, so this returns false for them; the bigfont
         * subclass overrides it.
         */
        public boolean isBigfont() {
            return false;
        }

        @Override
        public String toString() {
            return type;
        }

        private byte[] magic;
        private String type;
    }

    /**
     * The two standard versions differ only in their magic and display name, and both are parsed
     * by the base read.
     */
    public final static ShxFormatEnum FORMAT_SHX_1_0 = new ShxFormatEnum(HEADER_SHAPE_V10, "SHX Standard, Version 1.0");

    public final static ShxFormatEnum FORMAT_SHX_1_1 = new ShxFormatEnum(HEADER_SHAPE_V11, "SHX Standard, Version 1.1");

    // @EXTFONT2 => ANSI-932
    // GBCBIG    => windows-936 (ANSI_936)
    // WHGDTXT   => ANSI-949
    // CHINESET  => ANSI-950

    private static final Map BIGFONT_MAPPINGS = new HashMap();

    static {
        // Keys are upper case, and guessMapper upper-cases the font name before looking it up, so
        // matching ignores case.
        BIGFONT_MAPPINGS.put("@EXTFONT2", Unicode.UC_ANSI_932);
        BIGFONT_MAPPINGS.put("EXTFONT2", Unicode.UC_ANSI_932);
        BIGFONT_MAPPINGS.put("BIGFONT", Unicode.UC_ANSI_932);
        BIGFONT_MAPPINGS.put("EXTFONT", Unicode.UC_ANSI_932);
        BIGFONT_MAPPINGS.put("CHINESET", Unicode.UC_ANSI_950);
        BIGFONT_MAPPINGS.put("GBCBIG", Unicode.UC_ANSI_936);
        BIGFONT_MAPPINGS.put("WHGDTXT", Unicode.UC_ANSI_949);
        BIGFONT_MAPPINGS.put("WHGTXT", Unicode.UC_ANSI_949);
        BIGFONT_MAPPINGS.put("WHTGTXT", Unicode.UC_ANSI_949);
        BIGFONT_MAPPINGS.put("WHTMTXT", Unicode.UC_ANSI_949);
    }

    /**
     * The mapper is chosen in this order: the table entry for the font name, then the given
     * default, then ANSI 936. For example "gbcbig" finds "GBCBIG", while "foo" with a null default
     * gets ANSI 936.
     */
    private static Unicode.UnicodeMapper guessMapper(String fontName, Unicode.UnicodeMapper defaultMapper) {
        Unicode.UnicodeMapper mapper = (Unicode.UnicodeMapper) BIGFONT_MAPPINGS.get(fontName.toUpperCase());
        return (mapper != null) ? mapper :
                (defaultMapper != null) ? defaultMapper :
                        Unicode.UC_ANSI_936;
    }

    /**
     * Bigfont layout: shape count, range count, that many (start, end) range pairs, then 8-byte
     * index entries holding id, length and absolute file offset. The shape bodies follow, and each
     * is located by its offset.
     */
    public final static ShxFormatEnum FORMAT_SHX_BIGFONT_1_0 = new ShxFormatEnum(HEADER_BIGFONT, "SHX Bigfont, Version 1.0") {
        private Unicode.UnicodeMapper mapper;

        void read(ShxFile file, InputStream is, DxfReporter reporter, int size)
                throws IOException {
            // The mapper field belongs to this single static instance, so a value set while
            // reading one file is still there for the next. Here that value is passed as the
            // fallback when the font name is not in the table.
            this.mapper = guessMapper(file.getFontName(), mapper);
            int pos = HEADER_BIGFONT.length;

            int numShapes = readUShort(is);
            pos += 2;
            Debug.standard("numShapes=%0", new Integer(numShapes));

            int numberOfRanges = readUShort(is);
            pos += 2;

            Debug.trace("numberOfRanges=%0", new Integer(numberOfRanges));
            // The ranges are read and logged, but nothing later in this method uses them.
            int[][] ranges = new int[numberOfRanges][2];

            for (int r = 0; r < numberOfRanges; r++) {
                ranges[r][0] = readUShort(is);
                ranges[r][1] = readUShort(is);
                Debug.standard("Range: %0 - %1", new Integer(ranges[r][0]), new Integer(ranges[r][1]));
                pos += 4;

                showProgress(reporter, pos, size);
            }

            // Each index entry is a 2-byte id, a 2-byte body length and a 4-byte offset, read in
            // that order.
            class BigShapeInfo {
                char id;
                int length;
                long offset;

                public BigShapeInfo(InputStream is) throws IOException {
                    this.id = (char) readUShort(is);
                    this.length = readUShort(is);
                    this.offset = readUInt(is);
                }
            }

            Map shapeInfos = new HashMap();
            long minOffset = Long.MAX_VALUE;
            long maxOffset = 0;

            while (numShapes-- > 0) {
                BigShapeInfo info = new BigShapeInfo(is);
                pos += 8;

                // Entries with offset 0 have no body and are dropped. The rest are keyed by offset
                // so that each body can be matched to the position where it starts in the stream.
                if (info.offset != 0L) {
                    if (Debug.isTrace())
                        Debug.trace("addInfo: " + info.id + ", " + info.length + ", " + info.offset);

                    // The minimum and maximum offsets only feed the trace below.
                    minOffset = Math.min(minOffset, info.offset);
                    maxOffset = Math.max(maxOffset, info.offset);

                    shapeInfos.put(new Long(info.offset), info);
                    showProgress(reporter, pos, size);
                }
            }

            if (Debug.isTrace())
                Debug.trace("pos=" + pos + "\nminOffset=" + minOffset + "\nmaxOffset=" + maxOffset);
            // pos must track the true stream offset here. Each pass removes the entry starting at
            // pos, reads it, and moves pos forward by its length; e.g. a table ending at 100 with
            // an entry of length 20 at offset 100 leads to a lookup at 120. If no entry starts at
            // pos, the method returns and the remaining shapes are not added.
            while (shapeInfos.size() > 0) {
                BigShapeInfo info = (BigShapeInfo) shapeInfos.remove(new Long(pos));
                if (info == null) {
                    System.out.println("OOOOPS!");
                    return;
                }

                byte[] description = readCStringBytes(is);

                // The data length is computed as in the standard format: entry length minus the
                // name bytes minus the terminator.
                byte[] data = new byte[info.length - description.length - 1];
                readNextBytes(is, data);

                // A nonzero-length entry with id 0 is the header. A 5-byte header supplies height,
                // mode and width and switches to Shift-JIS; otherwise it supplies above, below and
                // mode and switches to ANSI 936. setDescription decodes with the file's own
                // mapper, not this one, and the new choice here affects only the ids decoded after
                // it.
                if ((info.id == 0) && (info.length != 0)) {
                    Debug.standard("Bigfont char 0: %0", byteArrayToString(data));
                    file.setDescription(description);

                    Debug.standard("Bigfont description: '%0'", file.getDescription());

                    if (data.length == 5) {
                        file.setHeight(byteToUByte(data[0]));
                        file.setMode(byteToUByte(data[2]));
                        file.setWidth(byteToUByte(data[3]));
                        mapper = Unicode.UC_SJIS;
                    } else {
                        file.setAbove(byteToUByte(data[0]));
                        file.setBelow(byteToUByte(data[1]));
                        file.setMode(byteToUByte(data[2]));
                        mapper = Unicode.UC_ANSI_936;
                    }
                } else {
                    // Every other id is converted to a character through the current mapper, while
                    // the raw id is still kept as the shape's index.
                    char unicode = mapToUnicode(info.id);

                    if (Debug.isTrace())
                        Debug.trace("%0 (was: %1) [ %2 ] = %3",
                                    new Character(unicode), new Character(info.id),
                                    byteArrayToString(description), byteArrayToString(data));

                    file.addShape(info.id, unicode, description, data);
                }
                // Advances pos by the whole entry (name, terminator and data), which is exactly
                // what was consumed above.
                pos += info.length;
                showProgress(reporter, pos, size);
            }
            int eof;
            do {
                eof = is.read();
                if (Debug.isTrace())
                    Debug.trace("eof? " + Integer.toString(eof, 16));
            } while (eof >= 0);
        }

        // Splits the 16-bit id into its high byte and then its low byte, e.g. 0x8140 becomes
        // {0x81, 0x40}. That pair is decoded with the current mapper, the id itself is passed as
        // the third argument, and the first char of the result is kept.
        private char mapToUnicode(char charInSC) {
            return Unicode.bytesToUnicode(new byte[] {
                                             // high byte
                                             (byte) ((charInSC >> 8) & 0xff),
                                             // low byte
                                             (byte) (charInSC & 0xff)
                                          }, mapper, charInSC).charAt(0);
        }

        public boolean isBigfont() {
            return true;
        }
    };

    /**
     * Unicode layout: an entry count, then every entry, including the first, is id, size, name and
     * data. The first entry is the header, whose data holds above, below, mode, encoding and type
     * in bytes 0 to 4. No trailing drain follows the loop.
     */
    public final static ShxFormatEnum FORMAT_SHX_UNICODE_1_1 = new ShxFormatEnum(HEADER_UNIFONT, "SHX Unicode, Version 1.0") {
        void read(ShxFile file, InputStream is, DxfReporter reporter, int fsize)
                throws IOException {
            int pos = HEADER_UNIFONT.length;
            int id;
            byte[] data;
            byte[] description;

            // Read number of entries:
            int numberOfEntries = readUShort(is);
            if (Debug.isTrace())
                Debug.trace("numberOfEntries=" + numberOfEntries);

            // BIG-Unicode-SHX: Lese Zeichen 0
            id = readUShort(is);
            pos += 2;
            int size = readUShort(is);
            pos += 2;
            description = readCStringBytes(is);
            pos += description.length + 1;

            // As in the other formats, size includes the name and its terminator, e.g. size 8 with
            // a 3-byte name leaves 4 data bytes.
            data = new byte[size - description.length - 1];
            readNextBytes(is, data);
            pos += data.length;

            // Unicode dword:
            file.setAbove(byteToUByte(data[0]));
            file.setBelow(byteToUByte(data[1]));
            file.setMode(byteToUByte(data[2]));
            // Encoding and type are passed as signed bytes, not through byteToUByte, so the stored
            // values fall in -128..127.
            file.setEncoding(data[3]);
            file.setType(data[4]);

            showProgress(reporter, pos, fsize);
            int i = 1;

            // Lese jede Zeichendefinition:
            for (; i < numberOfEntries; i++) {
                // BIG-Unicode-SHX: Lese Zeichen
                id = readUShort(is);
                pos += 2;
                size = readUShort(is);
                pos += 2;
                description = readCStringBytes(is);
                pos += description.length + 1;

                data = new byte[size - description.length - 1];
                readNextBytes(is, data);
                pos += data.length;

                // In this format the id is the character code itself, so no mapper is involved and
                // the char is the id cast to char.
                file.addShape(id, (char) id, description, data);

                showProgress(reporter, pos, fsize);
            }
        }
    };

    /**
     * getFormat tries these in array order and returns the first whose magic matches.
     */
    private final static ShxFormatEnum[] FORMAT_TYPES = {
                FORMAT_SHX_1_0,
                FORMAT_SHX_1_1,
                FORMAT_SHX_BIGFONT_1_0,
                FORMAT_SHX_UNICODE_1_1,
            };

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_DUAL = 2;

    private String description;
    private ShxFormatEnum format;
    private int above, below;
    private int mode;
    private int height;
    private int width;
    private int encoding;
    private int type;

    /**
     * Font-unit advances taken from shape 10 during read. The getters scale them by size divided
     * by above, or by height when above is 0.
     */
    private float horizontalAdvance, verticalAdvance;

    /**
     * The unicode mapper used for decoding shape descriptions.
     */
    private Unicode.UnicodeMapper mapper;
    /**
     * When no mapper was passed to the constructor, ISO-8859-1 is used to decode shape names and
     * the description.
     */
    private Unicode.UnicodeMapper getMapper() {
        return (mapper == null) ? Unicode.UC_ISO_1 : mapper;
    }

    // Die shxShapes werden nach Index als auch nach Char abgelegt:
    private Map/*<Integer, ShxShape>*/ shapesByIndex = new HashMap();
    /**
     * If two shapes map to the same character, the later one replaces the earlier in this map,
     * while the index map still keeps both when their indices differ.
     */
    private Map/*<Character, ShxShape>*/ shapesByChar = new HashMap();

    /**
     * Builds the shape with its name decoded through getMapper. A repeated index or character
     * overwrites the previous entry in the matching map.
     */
    private void addShape(int index, char charIndex, byte[] desc, byte[] data) {
        ShxShape shape = new ShxShape(this, index, charIndex, getMapper().bytesToUnicode(desc, 0, desc.length, '?'), data);
        shapesByIndex.put(new Integer(index), shape);
        shapesByChar.put(new Character(charIndex), shape);
    }

    /**
     * Decoded with the file's mapper at the moment of the call, so the outcome depends on whether
     * a mapper was set at construction.
     */
    private void setDescription(byte[] desc) {
        this.description = getMapper().bytesToUnicode(desc, 0, desc.length, '?');
    }

    public String getDescription() {
        return description;
    }

    /**
     * The format parsers call these setters during read; each one only traces the value and stores
     * it.
     */
    public void setAbove(int above) {
        if (Debug.isTrace())
            Debug.trace("above=" + above);
        this.above = above;
    }

    public void setBelow(int below) {
        if (Debug.isTrace())
            Debug.trace("below=" + below);
        this.below = below;
    }

    public void setMode(int mode) {
        if (Debug.isTrace())
            Debug.trace("mode=" + mode);
        this.mode = mode;
    }

    public void setHeight(int height) {
        if (Debug.isTrace())
            Debug.trace("height=" + height);
        this.height = height;
    }

    public void setWidth(int width) {
        if (Debug.isTrace())
            Debug.trace("width=" + width);
        this.width = width;
    }

    public void setEncoding(int encoding) {
        if (Debug.isTrace())
            Debug.trace("encoding=" + encoding);
        this.encoding = encoding;
    }

    public void setType(int type) {
        if (Debug.isTrace())
            Debug.trace("type=" + type);
        this.type = type;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getAbove() {
        return above;
    }

    public int getBelow() {
        return below;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the map's key set, which reflects later changes to the map, not a snapshot.
     */
    public Set getIndexSet() {
        return shapesByIndex.keySet();
    }

    public Set getCharSet() {
        return shapesByChar.keySet();
    }

    public ShxShape getShape(Integer index) {
        return (ShxShape) shapesByIndex.get(index);
    }

    /**
     * Boxes the int so the lookup goes through the same map as the Integer overload.
     */
    public ShxShape getShape(int index) {
        return getShape(new Integer(index));
    }

    /**
     * Looks the character up in the char map and wraps the shape's CharShape so it is scaled to
     * size; returns null when the character is not present.
     */
    public CharShape getChar(char ch, double size) {
        ShxShape shxShape = (ShxShape) shapesByChar.get(new Character(ch));
        return (shxShape != null) ?
                ScaledCharShape.getCharShape(shxShape.toCharShape(), size) : null;
    }

    /**
     * Uses defShape only when getChar finds no shape.
     */
    public CharShape getChar(char ch, double size, CharShape defShape) {
        CharShape charShape = getChar(ch, size);
        return (charShape != null) ? charShape : defShape;
    }

    /**
     * Scales font units to the requested size: e.g. verticalAdvance 12, above 0, height 8 and size
     * 2 give 12 * 2 / 8 = 3. If above and height are both 0, this is a double division by zero and
     * yields infinity or NaN.
     */
    public double getVerticalAdvance(double size) {
        double height = getAbove();
        if (height == 0d)
            height = getHeight();

        return verticalAdvance * size / height;
    }

    /**
     * Uses the same divisor rule as getVerticalAdvance, applied to the horizontal advance.
     */
    public double getHorizontalAdvance(double size) {
        double height = getAbove();
        if (height == 0d)
            height = getHeight();

        return horizontalAdvance * size / height;
    }

    public ShxFile(String name) {
        super(name);
    }

    /**
     * A null mapper here falls back to ISO-8859-1 through getMapper.
     */
    public ShxFile(String name, Unicode.UnicodeMapper mapper) {
        this(name);
        this.mapper = mapper;
    }

    /**
     * For each candidate it marks, reads as many bytes as the magic has, and compares. On a
     * mismatch it resets so the next candidate sees the same bytes. On a match the stream is left
     * just after the magic, which every format's read expects; returns null if nothing matches.
     */
    private static ShxFormatEnum getFormat(InputStream is)
            throws IOException {
        for (int f = 0; f < FORMAT_TYPES.length; f++) {
            byte[] magic = FORMAT_TYPES[f].getMagic();

            is.mark(magic.length);
            byte[] check = new byte[magic.length];
            is.read(check);

            if (Config.equalBytes(magic, 0, check, 0, magic.length))
                return FORMAT_TYPES[f];

            is.reset();
        }
        return null;
    }

    public void read(InputStream is)
            throws IOException {
        read(is, null, -1);
    }

    /**
     * A size of 0 or less means the total is unknown, and showProgress then reports progress
     * without a position. Without mark support, getFormat could not rewind between candidates, so
     * such streams are wrapped in a BufferedInputStream first.
     */
    public void read(InputStream is, DxfReporter reporter, int size)
            throws IOException {
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }

        format = getFormat(is);

        if (format == null) {
            throw new IOException("Cannot determine SHX file version");
        }

        if (reporter != null) {
            reporter.showStatusRes("msgReadingSHX", new Object[] {
                                      getFontName() + " (" + format.toString() + ")"
                                   });
        }
        if (Debug.isTrace())
            Debug.trace("format=" + format);
        format.read(this, is, reporter, size);

        if (this.height == 0) {
            // Manchmal ist Height nicht gesetzt,
            // dann ist above + below gleich Height
            this.height = below + above;
        }

        // Determine horizontal and vertical advance (would need call
        // to getGeometry on newly inserted SHX-File (not looked up),
        // so cache it):

        ShxShape linefeed = getShape(10); // 10 = Line feed
        // Shape 10 is evaluated twice, first with the flag false and then true, taking the Y and
        // then the X of the end point it fills. Without a shape 10 both advances stay 0.
        if (linefeed != null) {
            Point2D advance = new Point2D.Double();

            linefeed.getGeometry(false, advance);
            verticalAdvance = (float) advance.getY();

            linefeed.getGeometry(true, advance);
            horizontalAdvance = (float) advance.getX();
        }

        if (reporter != null) {
            // Wir sind am Ende:
            reporter.showProgress(1d);
        }
    }

    /**
     * A null reporter is ignored, and a size of 0 or less gives the no-argument progress call in
     * place of pos of size.
     */
    private static void showProgress(DxfReporter reporter, int pos, int size) {
        if (reporter != null) {
            if (size <= 0)
                reporter.showProgress();
            else
                reporter.showProgress(pos, size);
        }
    }

    /**
     * Little-endian: reading 0x34 then 0x12 gives 0x1234. The result is 0 to 65535.
     */
    private static int readUShort(InputStream is)
            throws IOException {
        int b1 = readUByte(is);
        int b2 = readUByte(is);

        return (b1 | (b2 << 8));
    }

    /**
     * Uses long so that offsets with the top bit set, up to 0xFFFFFFFF, stay positive.
     */
    private static long readUInt(InputStream is)
            throws IOException {
        long b1 = readUByte(is);
        long b2 = readUByte(is);
        long b3 = readUByte(is);
        long b4 = readUByte(is);

        return b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);
    }

    private static int readUByte(InputStream is)
            throws IOException {
        return byteToUByte(readNextByte(is));
    }

    /**
     * Turns the -1 end-of-stream marker into an EOFException, so a truncated file fails at the
     * first missing byte rather than producing garbage values.
     */
    private static int readNextByte(InputStream is)
            throws IOException {
        int nextByte = is.read();
        if (nextByte == -1) {
            throw new EOFException("Unexpected EOF!");
        }
        return nextByte;
    }

    /**
     * Loops because one read call may return fewer bytes than asked for; it throws at end of
     * stream before the array is full.
     */
    private static void readNextBytes(InputStream is, byte[] data)
            throws IOException {
        int pos = 0;
        while (pos < data.length) {
            int bytes = is.read(data, pos, data.length - pos);
            if (bytes == -1) {
                throw new EOFException("Unexpected EOF!");
            }
            pos += bytes;
        }
    }

    /**
     * Maps signed bytes -128..-1 to 128..255. Values from readNextByte are already 0..255 and pass
     * through unchanged.
     */
    static int byteToUByte(int b) {
        if (b < 0)
            return b + 256;
        else
            return b;
    }

    /**
     * Reads up to and including a zero byte, doubling the buffer whenever it fills. The terminator
     * is dropped, so "AB\0" returns 2 bytes and an immediate zero returns an empty array; callers
     * add 1 to account for the terminator.
     */
    private static byte[] readCStringBytes(InputStream is)
            throws IOException {
        byte[] temp = new byte[128];
        int pos = 0, c;
        do {
            c = readNextByte(is);
            if (pos == temp.length) {
                byte[] big = new byte[2 * temp.length];
                System.arraycopy(temp, 0, big, 0, temp.length);
                temp = big;
            }
            temp[pos++] = (byte) c;
        } while (c != 0);

        // do not include terminating 0
        byte[] ret = new byte[pos - 1];
        System.arraycopy(temp, 0, ret, 0, pos - 1);

        return ret;
    }

    /**
     * Only for tracing: unpadded lowercase hex separated by spaces, e.g. {0x0A, 0xFF} becomes "a
     * ff".
     */
    private static String byteArrayToString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(3 * bytes.length);

        for (int b = 0; b < bytes.length; b++) {
            if (b > 0)
                buf.append(' ');

            buf.append(Integer.toString(byteToUByte(bytes[b]), 16));
        }
        return buf.toString();
    }

    public ShxFormatEnum getFormat() {
        return format;
    }

    /**
     * format is set by read, so before a successful read this dereferences null.
     */
    public boolean isBigfont() {
        return format.isBigfont();
    }

    public DxfFile createDxfFile() {
        return createDxfFile(null);
    }

    /**
     * Builds a drawing with one SHAPE_, one HADV_ and possibly one BBOX_ block per shape, then
     * inserts them in a grid. The first pass creates the blocks and measures column widths; the
     * second places them row by row.
     */
    public DxfFile createDxfFile(DxfReporter reporter) {
        // draw all indices using 16 columns, if there are more
        // than 0x1000 shapes, use 256 columns:
        List sortedIndices = new ArrayList(getIndexSet());
        Collections.sort(sortedIndices);

        // Uses 16 columns, or 256 when there are more than 4096 shapes. The column is index %
        // lineLength and the row is index / lineLength.
        final int lineLength = (sortedIndices.size() > 0x1000) ? 0x100 : 0x10;

        DxfFile dxf = new DxfFile(false, DxfCodePage.CODEPAGE_ISO_1, false, null, DxfSettings.DEFAULT_SETTINGS);
        dxf.setName(getFontName() + " (SHX)");

        DxfEntities entities = dxf.getEntities();

        // Layers
        DxfLAYER layer0 = dxf.getLayer("0");
        // Row and column numbers, advance lines and bounding boxes each go on their own layer, so
        // they can be hidden apart from the glyphs on layer 0.
        DxfLAYER layerNumbers = new DxfLAYER("NUMBERS");
        layerNumbers.setColor((short) 2);
        dxf.addTable(layerNumbers);

        DxfLAYER layerHAdv = new DxfLAYER("HADVANCE");
        layerHAdv.setColor((short) 3);
        // no plot
        layerHAdv.setFlagBits((short) 16384);
        dxf.addTable(layerHAdv);

        DxfLAYER layerBBox = new DxfLAYER("BBOX");
        layerBBox.setColor((short) 6);
        // no plot
        layerBBox.setFlagBits((short) 16384);
        dxf.addTable(layerBBox);

        // Calculate maximal width in each column:
        double[] maxWidth = new double[lineLength];

        // Reused for every shape: toDxfEntities writes the shape's end point into it, and the
        // HADV_ line below reads it back.
        Point2D endPoint = new Point2D.Double();
        Map diagonals = new HashMap();

        // The total is twice the shape count because each pass reports one step per shape.
        int pos = 0, size = 2 * sortedIndices.size();
        for (Iterator it = sortedIndices.iterator(); it.hasNext();) {
            Integer index = (Integer) it.next();
            int column = index.intValue() % lineLength;

            ShxShape shape = getShape(index);
            DxfBLOCK shapeBlock = shape.toDxfEntities("SHAPE_", layer0, false, endPoint);

            dxf.addBlock(shapeBlock);
            // The diagonal gives the block's width and height. It is kept per index so the second
            // pass can work out row heights without measuring again.
            Vector3D diagonal = shapeBlock.getBoundingBox(dxf).getDiagonal();
            diagonals.put(index, diagonal);

            if ((diagonal != null) && (diagonal.x > maxWidth[column]))
                maxWidth[column] = diagonal.x;

            // A line from the origin to the shape's end point shows its advance.
            DxfBLOCK hAdvanceBlock = new DxfBLOCK("HADV_" + index);
            DxfLINE hAdvance = new DxfLINE();
            hAdvance.setLayer(layerHAdv);
            hAdvance.setStartPoint(new Point3D());
            hAdvance.setEndPoint(new Point3D(endPoint.getX(), endPoint.getY(), 0));
            try {
                hAdvanceBlock.addEntity(hAdvance);
            } catch (DxfFileException ex) {
                // should not occur
            }
            dxf.addBlock(hAdvanceBlock);

            // Erzeugen einer Bounding-Box:
            BoundingBox bbox = shapeBlock.getBoundingBox(dxf);
            if ((bbox != null) && (bbox.isValid())) {
                Point3D min = bbox.getMinimalCorner();
                Point3D max = bbox.getMaximalCorner();

                DxfBLOCK bboxBlock = new DxfBLOCK("BBOX_" + index);
                DxfSOLID solid = new DxfSOLID();
                solid.setLayer(layerBBox);
                solid.setCorner(0, min);
                solid.setCorner(1, new Point3D(max.x, min.y, 0));
                solid.setCorner(2, new Point3D(min.x, max.y, 0));
                solid.setCorner(3, max);
                try {
                    bboxBlock.addEntity(solid);
                } catch (DxfFileException ex) {
                    // Should never happen!
                }

                dxf.addBlock(bboxBlock);
            }

            if (reporter != null) {
                pos++;
                reporter.showProgress(pos, size);
            }
        }

        double globalMaxWidth = 0d;
        double minWidthGt0 = Double.MAX_VALUE;

        for (int c = 0; c < maxWidth.length; c++) {
            if (maxWidth[c] > globalMaxWidth)
                globalMaxWidth = maxWidth[c];

            if ((maxWidth[c] > 0) && (maxWidth[c] < minWidthGt0))
                minWidthGt0 = maxWidth[c];
        }

        // Half the widest column is used as the gap both between columns and between rows.
        double margin = globalMaxWidth / 2d;

        double[] positions = new double[lineLength];
        // First position is 0
        for (int c = 1; c < maxWidth.length; c++) {
            // Each column starts after the previous one's width plus the margin, and an empty
            // column adds no margin. For example, widths [4, 0, 6] with margin 3 give positions
            // [0, 7, 7].
            positions[c] = positions[c - 1] + maxWidth[c - 1] + ((maxWidth[c - 1] > 0d) ? margin : 0d);
        }

        // Text-H\u00f6he der Nummern bezogen auf die kleinste Spaltenbreite,
        // die nicht 0 ist, und bezogen auf lineLength:
        double textHeight = minWidthGt0 / ((lineLength == 0x10) ? 1.5d : 3d);

        double yPos = 0;
        double maxHeight = textHeight;
        int lastRow = -1;

        // Trage Spalten-Nummern ein:
        PrintfFormat colFormat = new PrintfFormat((lineLength == 16) ? "%X" : "%02X");
        for (int c = 0; c < lineLength; c++) {
            if (maxWidth[c] > 0) {
                DxfTEXT nr = new DxfTEXT();
                nr.setLayer(layerNumbers);
                nr.setText(colFormat.sprintf(c));
                nr.setPosition(new Point3D(positions[c], minWidthGt0 + textHeight, 0));
                nr.setHeight(textHeight);
                try {
                    dxf.addEntity(nr);
                } catch (DxfFileException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Row labels use three hex digits on the 16-column grid and two on the 256-column grid.
        // xOffset moves them left of column 0 by about their text width plus the margin.
        PrintfFormat rowFormat = new PrintfFormat((lineLength == 16) ? "%03X" : "%02X");
        double xOffset = (lineLength == 16) ? (-3 * textHeight - margin) : (-2 * textHeight - margin);
        for (Iterator it = sortedIndices.iterator(); it.hasNext();) {
            Integer index = (Integer) it.next();
            int column = index.intValue() % lineLength;
            double xPos = positions[column];

            int row = index.intValue() / lineLength;

            // Only rows that actually occur trigger a step down, so gaps in the index range leave
            // no blank rows. For example, index 0x21 with 16 columns is row 2, column 1. The step
            // uses the tallest shape seen so far, which never shrinks.
            if (row > lastRow) {
                yPos -= maxHeight + margin;
                lastRow = row;

                // Trage Zeilen-Nummer ein:
                DxfTEXT nr = new DxfTEXT();
                nr.setLayer(layerNumbers);
                nr.setText(rowFormat.sprintf(row));
                nr.setPosition(new Point3D(xOffset, yPos, 0));
                nr.setHeight(textHeight);
                try {
                    dxf.addEntity(nr);
                } catch (DxfFileException ex) {
                    ex.printStackTrace();
                }
            }

            // All three inserts share this point, so the advance line, the box and the glyph
            // overlap exactly.
            Point3D insertPoint = new Point3D(xPos, yPos, 0);

            // ****** Trage Insert f\u00fcr hAdvance-Block ein: *****************************
            DxfINSERT hadvInsert = new DxfINSERT();
            hadvInsert.setLayer(layerHAdv);
            hadvInsert.setBlockName("HADV_" + index);
            hadvInsert.setInsertPoint(insertPoint);
            try {
                entities.addEntity(hadvInsert);
            } catch (DxfFileException ex) {
                ex.printStackTrace();
            }

            // ****** Trage Insert f\u00fcr Rechteck-BBox bzw. Punkt-BBox ein ***************
            if (dxf.getBlock("BBOX_" + index) != null) {
                DxfINSERT bboxInsert = new DxfINSERT();
                bboxInsert.setLayer(layerBBox);
                bboxInsert.setBlockName("BBOX_" + index);
                bboxInsert.setInsertPoint(insertPoint);
                try {
                    entities.addEntity(bboxInsert);
                } catch (DxfFileException ex) {
                    ex.printStackTrace();
                }
            }

            // ****** Trage Zeichen-Block ein: ******************************************
            DxfINSERT shapeInsert = new DxfINSERT();
            shapeInsert.setLayer(layer0);
            shapeInsert.setBlockName("SHAPE_" + index);
            shapeInsert.setInsertPoint(insertPoint);
            try {
                entities.addEntity(shapeInsert);
            } catch (DxfFileException ex) {
                ex.printStackTrace();
            }

            // Max. H\u00f6he feststellen:
            Vector3D diagonal = (Vector3D) diagonals.get(index);
            if ((diagonal != null) && (diagonal.y > maxHeight))
                maxHeight = diagonal.y;

            if (reporter != null) {
                pos++;
                reporter.showProgress(pos, size);
            }
        }

        if (reporter != null) {
            reporter.showProgress(1d);
        }
        return dxf;
    }

    /**
     * Counts the preview windows still open. windowClosed ends the JVM once the count reaches 0.
     */
    private static int openWindows = 0;

    static void windowClosed() {
        if (--openWindows <= 0)
            System.exit(0);
    }

    /**
     * Counts char-map entries, so shapes that share a character count once.
     */
    public int getNumberOfShapes() {
        return shapesByChar.size();
    }

    /**
     * Previews each SHX file named on the command line in its own window. A file that fails to
     * load shows an error dialog and counts as a closed window, so the process exits once every
     * window is closed or has failed.
     */
    public static void main(String args[]) {
        int i;

        if (args.length == 0) {
            System.err.println("Please call with at least one SHX file as argument!");
            System.exit(1);
        }
        // Set before any window opens, so that a failure while reading an early file cannot bring
        // the count to 0 too soon.
        ShxFile.openWindows = args.length;

        for (i = 0; i < args.length; i++) {
            try {
                FileInputStream fis = new FileInputStream(args[i]);

                final ShxFile shx = new ShxFile(args[i]);

                try {
                    shx.read(fis);
                } finally {
                    fis.close();
                }

                char drawChar = 0;

                JFrame testFrame = new JFrame("SHX Test: " + args[i]);
                JComponent shapesComponent = new JComponent() {
                    double scale;
                    List shapeKeys;
                    double maxHeight = 1;
                    double delta;

                    {
                        // Display follows ascending index order. maxHeight is the tallest shape
                        // bounds but at least 1, and it becomes the fixed height of every row.
                        this.shapeKeys = new ArrayList(shx.shapesByIndex.keySet());
                        Collections.sort(this.shapeKeys);

                        for (Iterator it = shx.shapesByIndex.keySet().iterator(); it.hasNext();) {
                            ShxShape shxShape = shx.getShape((Integer) it.next());
                            Shape shape = shxShape.getGeometry(false);
                            Rectangle2D bounds = shape.getBounds2D();

                            this.maxHeight = Math.max(this.maxHeight, bounds.getHeight());
                        }
                        // With maxHeight 10, delta is 2 and scale is 1000 / (12 * 8), about 10.4,
                        // which makes eight rows fill roughly 1000 pixels.
                        this.delta = maxHeight / 5;
                        this.scale = 1000 / ((maxHeight + delta) * 8);

                        addMouseWheelListener(new MouseWheelListener() {
                                                  public void mouseWheelMoved(MouseWheelEvent e) {
                                                      // Each wheel notch multiplies or divides the zoom by
                                                      // 1.1, depending on its direction.
                                                      scale *= Math.pow(1.1, e.getWheelRotation());
                                                      repaint();
                                                  }
                                              });
                    }

                    public void paintComponent(Graphics g) {
                        // Dividing by scale keeps the marker dots 2 pixels in radius at any zoom.
                        double dotRadius = 2d / scale;

                        Graphics2D g2 = (Graphics2D) g;
                        Dimension size = getSize();
                        double posX = delta, posY = delta;

                        super.paintComponents(g);

                        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                        g2.setStroke(new BasicStroke(0));
                        Font font = new Font("SansSerif", Font.BOLD, 12);
                        // The font is sized in user units, so 12 / scale keeps the labels 12
                        // pixels tall after g2.scale.
                        g2.setFont(font.deriveFont(12f / (float) (scale)));

                        g2.scale(scale, scale);

                        Point2D endPoint = new Point2D.Double();

                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            for (Iterator it = shapeKeys.iterator(); it.hasNext();) {
                                ShxShape shxShape = shx.getShape((Integer) it.next());
                                Shape shape = shxShape.getGeometry(false, endPoint);

                                Rectangle2D bounds = shape.getBounds2D();
                                // Wraps to a new row when the shape plus its gap would pass the
                                // component width, measured in unscaled units.
                                if ((posX + bounds.getWidth() + delta) > (size.width / scale)) {
                                    posX = delta;
                                    posY += (maxHeight + delta);
                                }

                                // Moves to the row's baseline and flips y so that shape
                                // coordinates, which point upward, are drawn the right way up.
                                g2.translate(posX, posY + (maxHeight));
                                g2.scale(1, -1);

                                g2.setColor(Color.white);
                                g2.fill(bounds);
                                g2.setColor(Color.black);
                                g2.draw(shape);

                                g2.setColor(Color.green);
                                // The green circle marks the shape's origin and the red one marks
                                // its end point, i.e. where the next character would start.
                                g2.draw(new Ellipse2D.Double(-dotRadius, -dotRadius, 2d * dotRadius, 2d * dotRadius));
                                g2.setColor(Color.red);
                                g2.draw(new Ellipse2D.Double(endPoint.getX() - dotRadius, endPoint.getY() - dotRadius, 2d * dotRadius, 2d * dotRadius));

                                // get back into normal z-coordinates
                                g2.scale(1, -1);

                                // draw index in blue:
                                g2.setColor(Color.blue);
                                // Drawn after flipping back so the text is not mirrored; it shows
                                // the shape's character index just below the origin.
                                g2.drawString(Integer.toString(shxShape.getCharIndex()), 0, 24f / (float) (scale));

                                // Undoes the translation; together with the two flips, this
                                // returns the transform to the plain scale before the next shape.
                                g2.translate(-posX, -posY - (maxHeight));
                                posX += bounds.getWidth() + delta;
                            }
                        } finally {
                            setCursor(Cursor.getDefaultCursor());
                        }

                        // The preferred height comes from where the last row ended. It is changed,
                        // and the scroll pane revalidated, only when it differs from the current
                        // size, which avoids repeated layout passes.
                        int newHeight = (int) Math.rint((posY + (maxHeight) + delta) * scale);
                        if (newHeight != size.height) {
                            setPreferredSize(new Dimension(size.width, newHeight));
                            revalidate();
                        }
                    }
                };
                JScrollPane scrollPane = new JScrollPane(shapesComponent);
                scrollPane.getHorizontalScrollBar().setUnitIncrement(30);
                testFrame.getContentPane().add(scrollPane);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                testFrame.setSize(screenSize.width, 4 * screenSize.height / 5);
                testFrame.addWindowListener(new WindowAdapter() {
                                                public void windowClosing(WindowEvent e) {
                                                    ShxFile.windowClosed();
                                                }
                                            });
                testFrame.show();
            } catch (Exception ex) {
                // The message shows the file name and the exception text, and the failed file
                // counts as a closed window.
                JOptionPane.showMessageDialog(null, "While reading " + args[i] + ":\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                ShxFile.windowClosed();
            }
        }
    }
}
