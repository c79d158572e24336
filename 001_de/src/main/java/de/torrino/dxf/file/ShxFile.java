/*
 * Reads SHX shape fonts from a stream, keeps the decoded shapes, and can lay them out as a
 * labelled DXF drawing. read wraps the stream so it supports mark/reset, picks a format by
 * comparing its leading bytes with each format's magic, and then lets that format object's
 * readFont parse the rest. readFont writes header values back through the setters and hands every
 * definition to addShape, which registers one ShxShape under both its numeric code and its
 * character. After parsing, read fills in a default height and takes the line and character
 * advances from the shape at index 10. createDxfFile and the preview window only work on what read
 * has stored.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.io.MagicConstants;
import de.torrino.dxf.fonts.AbstractBasicDxfFont;
import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.ScaledCharShape;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.PrintfFormat;
import unnamed.Config;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

/**
 * Holds the header metrics and the two shape maps filled during read; isBigfont dereferences
 * format, which only read assigns, so it needs a completed read first.
 */
public class ShxFile extends AbstractBasicDxfFont implements MagicConstants {
	/**
	 * This enumeration class represents all know SHX formats / versions.
	 */
	public static class ShxFormatEnum {
	    /**
	     * Byte sequence that detectFormat compares against the start of the stream.
	     */
	    byte[] magic;
	    private String description;
	    public ShxFormatEnum (byte[] magic, String description) {
	        this.magic = magic;
	        this.description = description;
	    }
	    
	    public final byte[] getMagic() { return magic; }
	    /**
	     * Parses the standard layout: three 16-bit header values, a table of (code, entry size)
	     * pairs, then one entry per pair made of a zero-terminated name followed by the definition
	     * bytes; pos counts consumed bytes for progress reporting only.
	     */
	    void readFont (ShxFile font, InputStream inputStream, DxfReporter reporter, int statusInterval) throws IOException {
	        int pos  = MAGIC_SHX_1_0.length;
	        int unknownFirstShort = readShort(inputStream);
	        pos += 2;
	        dbgPrint ("unknownFirstShort=" + unknownFirstShort);
	        int maxIndex = readShort(inputStream);
	        dbgPrint ("maxIndex=" + maxIndex);
	        int numberOfEntries = readShort(inputStream);
	        pos += 2;
	        dbgPrint ("numberOfEntries=" + numberOfEntries);
	        // Column 0 holds the shape code, column 1 the entry's total byte count including name
	        // and terminator, from which the definition length is derived below.
	        char[][] shapeInfo = new char[numberOfEntries][2];
	        for (int i = 0; i < numberOfEntries; i++) {
	            shapeInfo[i][0] = (char) readShort(inputStream); pos += 2;
	            dbgPrint ("shapeInfo[" + i + "][0]=" + shapeInfo[i][0]);
	            shapeInfo[i][1] = (char) readShort(inputStream); pos += 2;
	            dbgPrint ("shapeInfo[" + i + "][1]=" + shapeInfo[i][1]);
	        }
	        reportProgress(reporter, pos, statusInterval);
	        
	        int start = 0;
	        // An entry with code 0 in the first slot is the font header: a name, then four bytes
	        // whose first three become above, below and mode; start=1 keeps the shape loop from
	        // reading it again.
	        if (numberOfEntries > 0 && shapeInfo[0][0] == 0) {
	            // ?? we do have a descriptive String:
	            byte[] descr = readCString(inputStream);
	            pos += (descr.length+1);
	            dbgPrint ("description=" + toHexString(descr));
	            setDescription(font, descr);
	            
	            // ?? following 4 bytes:
	            byte[] fixedValues = new byte[4];
	            // InputStream.read may deliver fewer bytes than asked for, so the loop repeats
	            // until the buffer is full and turns an early end of stream into an EOFException.
	            for (int p = 0; p < fixedValues.length; ) {
	                int c = inputStream.read(fixedValues, p, fixedValues.length-p);
	                if (c != -1) {
	                    p += c;
	                } else {
	                    throw new EOFException("Unexpected EOF!");
	                }
	            }
	            
	            pos += fixedValues.length;
	            // Bytes are signed in Java; toUnsigned lifts for example (byte)0xC8 = -56 to 200.
	            font.setAbove(toUnsigned(fixedValues[0]));
	            font.setBelow(toUnsigned(fixedValues[1]));
	            font.setMode(toUnsigned(fixedValues[2]));
	            start = 1;
	        }
	        reportProgress(reporter, pos, statusInterval);
	        for (int i = start; i < numberOfEntries; i++) {
	            byte[] addInfo = readCString(inputStream);
	            pos += (addInfo.length + 1);
	            // Example: entry size 20 with name "A" (1 byte plus terminator) leaves 18
	            // definition bytes; a name longer than the entry yields a negative size, which
	            // allocateShape rejects.
	            byte[] shape = allocateShape(shapeInfo[i][1] - addInfo.length - 1);
	            for (int p = 0; p < shape.length; ) {
	                int c = inputStream.read(shape, p, shape.length-p);
	                if (c != -1) {
	                    p += c;
	                } else {
	                    throw new EOFException("Unexpected EOF!");
	                }
	            }
	            pos += shape.length;
	            
	            char c = shapeInfo[i][0];
	            // Codes below 256 go through the code page 437 table, 0x100 to 0x102 map to the
	            // three symbols listed, and any other code is used unchanged as the character.
	            if (c < 256) {
	                c = Unicode.byteToChar((byte) c, Unicode.UC_DOS437);
	            } else {
	                switch (c) {
	                case 0x100: c = '°'; break;
	                case 0x101: c = '±'; break;
	                case 0x102: c = 'ø'; break;
	                default:
	                    break;
	                }
	            }
	            char cc = c;
	            dbgPrint ("(" + i + ") " + shapeInfo[i][0] + " (" +
	                      cc + ") [" + toHexString(addInfo) + "] = " +
	                      toHexString(shape));
	            // The raw code is the index key and the mapped character the char key; a repeated
	            // code or character replaces the earlier shape in that map.
	            addShape (font, shapeInfo[i][0], cc, addInfo, shape);
	            reportProgress(reporter, pos, statusInterval);
	        }
	        // skip unknown data up to the end of the file
	        int c;
	        // Reads and discards any trailing bytes one at a time, so the method returns only once
	        // the stream is exhausted.
	        do {
	            c = inputStream.read();
	            dbgPrint ("eof? " + Integer.toString(c, 16));
	        } while (c >= 0);
	    }
	    
	    /**
	     * Only the bigfont format below overrides this to return true.
	     */
	    public boolean isBigfont () {
	        return false;
	    }
	    
	    public String toString () {
	        return description;
	    }
	}
	
    public static final ShxFormatEnum FORMAT_SHX_1_0 = new ShxFormatEnum (
            MAGIC_SHX_1_0,
            "SHX Standard, Version 1.0");
    public static final ShxFormatEnum FORMAT_SHX_1_1 = new ShxFormatEnum (
            MAGIC_SHX_1_1,
            "SHX Standard, Version 1.1");
    /**
     * Bigfont layout: shape count, range count, range pairs, then 8-byte index records each giving
     * code, size and absolute file offset. Definitions are then read in stream order, and pos is
     * the key used to find which record starts at the current byte, so every header byte must be
     * added to pos. Example: with one range and two records, the first definition is expected at
     * magic length + 2 + 2 + 4 + 16.
     */
    public static final ShxFormatEnum FORMAT_SHX_BIGFONT_1_1 = new ShxFormatEnum (
            MAGIC_SHX_BIGFONT_1_0,
            "SHX Bigfont, Version 1.0") {
        public final boolean isBigfont() { return true; }
        final void readFont (ShxFile font, InputStream inputStream, DxfReporter reporter, int statusInterval) throws IOException {
            // header: number of shapes, number of ranges, the ranges and an index of the shapes
            int pos = MAGIC_SHX_BIGFONT_1_0.length;
            int numShapes = readShort(inputStream);
            pos += 2;
            dbgPrint ("numShapes=" + numShapes);
            int numberOfRanges = readShort(inputStream);
            pos += 2;
            dbgPrint ("numberOfRanges=" + numberOfRanges);
            int[][] ranges = new int[numberOfRanges][2];
            for (int i = 0; i < numberOfRanges; i++) {
                ranges[i][0] = readShort(inputStream);
                dbgPrint ("ranges[" + i + "][0]=" + ranges[i][0]);
                ranges[i][1] = readShort(inputStream);
                dbgPrint ("ranges[" + i + "][1]=" + ranges[i][1]);
                pos += 4;
                reportProgress(reporter, pos, statusInterval);
            }
            
            // Reads one 8-byte index record with readShort and readInt, so all three values are
            // little-endian.
            final class ShxIndexRecord {
                char code;       // 16 bit char code
                int size;        // size of the definition (bytes)
                long offset;     // offset (bytes) from start of file
                
                public ShxIndexRecord (ShxFormatEnum f, InputStream inputStream) throws IOException {
                    code = (char) readShort(inputStream);
                    size = readShort(inputStream);
                    offset = readInt(inputStream);
                }
            }
            Map shapeTable = new java.util.HashMap();
            // These bounds are only written to the debug output.
            long minOffset = Long.MAX_VALUE;
            long maxOffset = 0;
            while (numShapes-- > 0) {
                ShxIndexRecord rec = new ShxIndexRecord(this, inputStream);
                pos += 8;
                // Records with offset 0 carry no definition and are left out; two records with the
                // same offset keep only the later one.
                if (rec.offset != 0) {
                    dbgPrint ("addInfo: " + rec.code + ", " + rec.size + ", " + rec.offset);
                    minOffset = Math.min(minOffset, rec.offset);
                    maxOffset = Math.max(maxOffset, rec.offset);
                    shapeTable.put(new Long(rec.offset), rec);
                    reportProgress(reporter, pos, statusInterval);
                }
            }
            dbgPrint ("pos=" + pos);
            dbgPrint ("minOffset=" + minOffset);
            dbgPrint ("maxOffset=" + maxOffset);
            // Each pass removes the record that begins at pos; if none does, the message is
            // printed and the method returns, leaving later definitions unread and skipping the
            // drain loop.
            while (shapeTable.size() > 0) {
                ShxIndexRecord rec = (ShxIndexRecord) shapeTable.remove(new Long(pos));
                if (rec == null) {
                    System.out.println ("OOOOPS!");
                    return;
                }
                byte[] descr = readCString(inputStream);
                // The record size covers name, terminator and definition, as in the standard
                // format.
                byte[] shape = allocateShape(rec.size - descr.length - 1);
                // readFully throws EOFException if the stream ends before the definition is
                // complete.
                new java.io.DataInputStream(inputStream).readFully(shape);
                // Code 0 with a non-zero size is the font header; a 5-byte block sets height, mode
                // and width, and any other block of at least 3 bytes sets above, below and mode,
                // so the 5-byte case never sets above or below.
                if (rec.code == 0 && rec.size != 0){
                    // description, etc.
                    setDescription (font, descr);
                    if (shape.length == 5) {
                        // fixed values 1:
                        font.setHeight(toUnsigned(shape[0])); // downmost?
                        font.setMode(toUnsigned(shape[2]));
                        font.setWidth(toUnsigned(shape[3])); // rightmost?
                    } else if (shape.length >= 3) {
                        // fixed values 2:
                        font.setAbove(toUnsigned(shape[0]));
                        font.setBelow(toUnsigned(shape[1]));
                        font.setMode(toUnsigned(shape[2]));
                    }
                } else {
                    char c = rec.code;
                    // The 16-bit code is split into high and low byte and decoded with the ANSI
                    // 936 table; the first character of the result becomes the char key.
                    char uc = Unicode.bytesToUnicode(new byte[] {(byte) (c >> 8), (byte) c}, Unicode.UC_ANSI_936, c).charAt(0);
                    dbgPrint ("" + uc + " (was: " + rec.code + ")" + " [" + toHexString(descr) + "] = " +
                              toHexString(shape));
                    addShape (font, rec.code, uc, descr, shape);
                }
                // Advancing by the full record size puts pos at the start of the next definition,
                // the key for the next lookup.
                pos += rec.size;
                reportProgress(reporter, pos, statusInterval);
            }
            int c;
            do {
                c = inputStream.read();
                dbgPrint ("eof? " + Integer.toString(c, 16));
            } while (c >= 0);
        }
    };
    /**
     * Unicode layout: entry count, a skipped short, then the header entry (16-bit length, name, at
     * least five parameter bytes), then each further entry as 16-bit code, 16-bit length, name and
     * definition; codes are used as characters without mapping.
     */
    public static final ShxFormatEnum FORMAT_SHX_UNICODE_1_1 = new ShxFormatEnum (
            MAGIC_SHX_UNICODE_1_0,
            "SHX Unicode, Version 1.0") {
        final void readFont (ShxFile font, InputStream f, DxfReporter reporter, int statusInterval) throws IOException {
            int pos  = MAGIC_SHX_UNICODE_1_0.length;
            // header: number of entries, an unknown short and the first entry holding
            // the font description and parameters
            int numberOfEntries = readShort(f);
            dbgPrint ("numberOfEntries=" + numberOfEntries);
            readShort(f); // unknown value, skipped
            pos += 2;
            int addLen = readShort(f); pos += 2;
            byte[] addInfo = readCString(f);
            pos += (addInfo.length+1);
            byte[] shape = allocateShape(addLen - addInfo.length - 1);
            // Five header bytes are indexed below, so a shorter block is rejected before it is
            // read.
            if (shape.length < 5) {
                throw new IOException("Invalid SHX font header size: " + shape.length);
            }
            pos += shape.length;
            new java.io.DataInputStream(f).readFully(shape);
            font.setAbove(toUnsigned(shape[0]));
            font.setBelow(toUnsigned(shape[1]));
            font.setMode(toUnsigned(shape[2]));
            font.setEncoding(shape[3]);
            font.setType(shape[4]);
            reportProgress(reporter, pos, statusInterval);
            // The loop starts at 1 because the header entry counts as entry 0 of numberOfEntries.
            for (int i = 1; i < numberOfEntries; i++) {
                char c = (char) readShort(f); pos += 2;
                addLen = readShort(f); pos += 2;
                addInfo = readCString(f);
                pos += (addInfo.length+1);
                shape = allocateShape(addLen - addInfo.length - 1);
                new java.io.DataInputStream(f).readFully(shape);
                pos += shape.length;
                addShape (font, c, c, addInfo, shape);
                reportProgress(reporter, pos, statusInterval);
            }
        }
    };
    /**
     * detectFormat tries these in array order and takes the first whose magic matches, so order
     * decides the result when one magic is a prefix of another.
     */
    private static final ShxFormatEnum[] FORMATS = new ShxFormatEnum[] {
            FORMAT_SHX_1_0,
            FORMAT_SHX_1_1,
            FORMAT_SHX_BIGFONT_1_1,
            FORMAT_SHX_UNICODE_1_1,
    };
    
    /**
     * Null until read has detected a format.
     */
    private ShxFormatEnum format;
    
    /*
     * from header:
     */
    private int below;
    /**
     * above serves as the reference height for the advance getters, with height as the fallback
     * when above is 0.
     */
    private int above;
    private int mode;
    private int height;
    private int width;
    
    // advance to next line and width!
    private float horizontalAdvance;
    private float verticalAdvance;
    
	/**
	 * Both maps hold the same ShxShape objects, one keyed by Integer code and one by Character,
	 * filled only through addShape.
	 */
	Map						shapesByIndex	= new java.util.HashMap ();
	private Map				shapesByChar	= new java.util.HashMap ();
    
    public ShxFile (String name) {
        super (name);
    }
    
    /** Debug output, currently disabled. */
    private static void dbgPrint (String message) {
    }
    
    public void setAbove (int value) {
        dbgPrint ("above=" + value);
        above = value;
    }
    
    public void setBelow (int value) {
        dbgPrint ("below=" + value);
        below = value;
    }
    
    public void setMode (int value) {
        dbgPrint ("mode=" + value);
        mode = value;
    }
    
    public void setHeight (int value) {
        dbgPrint ("height=" + value);
        height = value;
    }
    
    public void setWidth (int value) {
        dbgPrint ("width=" + value);
        width = value;
    }
    
    public void setEncoding (int value) {
        dbgPrint ("encoding=" + value);
    }
    
    public void setType (int value) {
        dbgPrint ("type=" + value);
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
    
    /** Returns a Set of known indices */
    public Set getIndexSet () {
        // The key set is a live view of the map, so it follows later additions and removing from
        // it removes shapes.
        return shapesByIndex.keySet();
    }

    /** Returns a Set of known chars */
    public Set getCharSet () {
        return shapesByChar.keySet();
    }
    
    
    /**
     * Returns null for an index with no shape.
     */
    public ShxShape getShape (Integer idx) {
        return (ShxShape) shapesByIndex.get (idx);
    }
    
    public ShxShape getShape (int idx) {
        return getShape(new Integer(idx));
    }
    
    /**
     * Returns null for an unknown character so the three-argument overload can substitute its
     * fallback shape.
     */
    public CharShape getChar (char c, double height) {
        ShxShape shx;
        
        if ((shx = (ShxShape) shapesByChar.get (new Character(c))) != null) {
            return ScaledCharShape.getCharShape(shx.toCharShape(), height);
        }
        return null;
    }	

    public CharShape getChar (char c, double height, CharShape unknownCharShape) {
        CharShape result;
        if ((result = getChar(c, height)) != null) {
            return result;
        }
        return unknownCharShape;
    }
    
    /** Returns the vertical advance to the next line */
    public double getVerticalAdvance (double height) {
        // Scales the stored advance from font units to the requested height: verticalAdvance 12,
        // above 8, height 2 gives 12*2/8 = 3; with above and height both 0 the double division
        // yields Infinity or NaN.
        double rel = (double) getAbove();
        if (rel == 0) rel = getHeight();
        return (((double) verticalAdvance) * height) / rel;
    }
    
    
    /** Returns the horizontal advance */
    public double getHorizontalAdvance (double height) {
        // Same scaling as the vertical advance, applied to the horizontal advance.
        double rel = (double) getAbove();
        if (rel == 0) rel = getHeight();
        return (((double) horizontalAdvance) * height) / rel;
    }
    
    /**
     * Marks the stream, reads as many bytes as the magic and compares; on a match the stream stays
     * just past the magic for readFont, otherwise reset rewinds it for the next candidate, and
     * null means no format matched.
     */
    private static ShxFormatEnum detectFormat (InputStream f) throws IOException {
        for (int i = 0; i < FORMATS.length; i++) {
            ShxFormatEnum format = FORMATS[i];
            byte[] buf = format.magic;
            f.mark(buf.length);
            byte[] test = new byte[buf.length];
            f.read(test);
            if (Config.equalBytes(buf, 0, test, 0, buf.length)) {
                return FORMATS[i];
            }
            f.reset();
        }
        return null;
    }
    
	public void read (InputStream f) throws IOException {
        read(f, null, -1);
    }

	public void read (InputStream f, DxfReporter reporter, int statusInterval) throws IOException {
        // detectFormat depends on mark/reset, so streams without it are wrapped in a
        // BufferedInputStream.
        if (!f.markSupported()) {
            f = new java.io.BufferedInputStream(f);
        }
        this.format = detectFormat(f);
        
        if (this.format == null) {
            throw new IOException ("Cannot determine SHX file version");
        }
        if (reporter != null) reporter.showStatusRes("msgReadingSHX", new Object[]{getFontName() + " (" + format.toString() + ")"});
        dbgPrint ("format=" + format);
        format.readFont (this, f, reporter, statusInterval);
        // Fonts whose header gave no height use above plus below, for example 6 + 2 = 8.
        if (this.height == 0) {
            height = below + above;
        }

        // The Y coordinate from getGeometry(false, ...) becomes the line advance and the X from
        // getGeometry(true, ...) the character advance.
        ShxShape shape = getShape(10);
        if (shape != null) {
            Point2D p = new Point2D.Double();
            shape.getGeometry(false, p);
            verticalAdvance = (float) p.getY();
            shape.getGeometry(true, p);
            horizontalAdvance = (float) p.getX();
        }
        if (reporter != null) reporter.showProgress(1.0);
	}
    
    private static int readUnsignedByte (InputStream inputStream) throws IOException {
        int c = inputStream.read();
        if (c != -1) return c;
        throw new EOFException("Unexpected EOF!");
    }
    
    /**
     * Maps -128..-1 to 128..255 and leaves other values unchanged.
     */
    public static int toUnsigned (int value) {
        return value < 0 ? value+256 : value;
    }
    
    public ShxFormatEnum getFormat() {
        return format;
    }
    
    public boolean isBigfont() {
        return format.isBigfont();
    }
    
    public DxfFile createDxfFile () {
        return createDxfFile(null);
    }
    
    /**
     * Builds a DXF sheet with one grid cell per shape: the column is index % len and the row index
     * / len, with len 256 above 4096 shapes and 16 otherwise. Each shape gets a SHAPE_ block, a
     * HADV_ block holding a line along its advance and, when its bounds are valid, a BBOX_ block
     * with a filled box. Example with 16 columns: index 0x41 = 65 lands in column 1, row 4.
     */
    public DxfFile createDxfFile (DxfReporter reporter) {
        List sorted = new ArrayList(getIndexSet());
        Collections.sort(sorted);
        final int len;
        if (sorted.size() > 4096) {
            len = 256;
        } else {
            len = 16;
        }
        DxfFile dxfFile = new DxfFile(false, DxfCodePage.CODEPAGE_ISO_1, false, null, DxfSettings.DEFAULT_SETTINGS);
        dxfFile.setName(getFontName() + " (SHX)");
        DxfEntities entities = dxfFile.getEntities();
        DxfLAYER defaultLayer = dxfFile.getLayer("0");
        DxfLAYER labelLayer = new DxfLAYER("NUMBERS");
        labelLayer.setColor((short) 2);
        dxfFile.addTable(labelLayer);
        DxfLAYER hadvLayer = new DxfLAYER("HADVANCE");
        hadvLayer.setColor((short) 3);
        hadvLayer.setFlagBits((short) (64*256));
        dxfFile.addTable(hadvLayer);
        DxfLAYER bboxLayer = new DxfLAYER("BBOX");
        bboxLayer.setColor((short) 6);
        bboxLayer.setFlagBits((short) (64*256));
        dxfFile.addTable(bboxLayer);
        double[] maxX = new double[len];
        Point2D horizontalAdvance = new Point2D.Double();
        Map bboxes = new java.util.HashMap();
        int PROGRESS = 0;
        // Progress counts two steps per shape, one for building blocks and one for placing them.
        int max = 2 * sorted.size();

        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            Integer idx = (Integer) it.next();
            int group = idx.intValue() % len;
            ShxShape s = getShape(idx);
            // The same Point2D is passed for every shape and read afterwards as the end point of
            // the advance line.
            DxfBLOCK b = s.toDxfEntities("SHAPE_", defaultLayer, false, horizontalAdvance);
            dxfFile.addBlock(b);
            // The bounding-box diagonal gives the shape's width (x) for the column widths and its
            // height (y) for row spacing later.
            Vector3D bbox = b.getBoundingBox(dxfFile).getDiagonal();
            bboxes.put(idx, bbox);
            if (bbox != null && bbox.x > maxX[group]) {
                maxX[group] = bbox.x;
            }
            DxfBLOCK hadvBlock = new DxfBLOCK("HADV_" + idx);
            DxfLINE l = new DxfLINE();
            l.setLayer(hadvLayer);
            l.setStartPoint(new Point3D());
            l.setEndPoint (new Point3D (horizontalAdvance.getX(), horizontalAdvance.getY(), 0));
            try { hadvBlock.addEntity(l); } catch (DxfFileException ex) { /* cannot occur */ }
            dxfFile.addBlock(hadvBlock);
            BoundingBox bb;
            if ((bb = b.getBoundingBox(dxfFile)) != null && bb.isValid()) {
                Point3D minCorner = bb.getMinimalCorner();
                Point3D bb2 = bb.getMaximalCorner();
                DxfBLOCK bboxBlock = new DxfBLOCK("BBOX_" + idx);
                DxfSOLID solid = new DxfSOLID();
                solid.setLayer(bboxLayer);
                solid.setCorner(0, minCorner);
                solid.setCorner(1, new Point3D(bb2.x, minCorner.y, 0));
                solid.setCorner(2, new Point3D(minCorner.x, bb2.y, 0));
                solid.setCorner(3, bb2);
                try { bboxBlock.addEntity(solid); } catch (DxfFileException ex) { /* cannot occur */ }
                dxfFile.addBlock(bboxBlock);

            }            
            if (reporter != null) reporter.showProgress(++PROGRESS, max);
        }
        
        final double maxDim;
        double maxMaxX = 0;
        double minMaxX = Double.MAX_VALUE;
        int i;
        
        // maxMaxX is the widest column and minMaxX the narrowest non-empty one, which sizes the
        // label text.
        for (i = 0; i < maxX.length; i++) {
            if (maxX[i] > maxMaxX) maxMaxX = maxX[i];
            if (maxX[i] > 0 && maxX[i] < minMaxX) minMaxX = maxX[i];
        }
        maxDim = maxMaxX;
        final double delta = maxDim / 2.0;
        
        double[] startX = new double[len];
        // Columns start side by side, with delta between non-empty ones: widths {4, 0, 6} and
        // delta 3 give starts {0, 7, 7}, so empty columns take no space.
        for (i = 1; i < maxX.length; i++) {
            startX[i] = startX[i-1] + maxX[i-1] + (maxX[i-1] > 0 ? delta : 0);
        }
        // Label height: a narrowest column of 6 gives 4 with 16 columns and 2 with 256.
        double height = (len==16) ? minMaxX / 1.5 : minMaxX / 3;
        double curY = 0;
        double maxRowHeight = height;
        int curBlock = -1;
        
        // Column headers are one hex digit for 16 columns and two for 256, written above the first
        // row and only over non-empty columns.
        PrintfFormat pf = new PrintfFormat(len == 16 ? "%X" : "%02X");
        for (i = 0; i < len; i++) {
            if (maxX[i] > 0) {
                DxfTEXT txt = new DxfTEXT();
                txt.setLayer(labelLayer);
                txt.setText(pf.sprintf(i));
                txt.setPosition(new Point3D (startX[i], height + minMaxX, 0));
                txt.setHeight(height);
                try { dxfFile.addEntity(txt); } catch (DxfFileException ex) { ex.printStackTrace(); }
            }
        }
        
        pf = new PrintfFormat(len == 16 ? "%03X" : "%02X");
        // Row labels sit left of column 0 at a distance scaled by the label height and the column
        // gap.
        final double col1X = len == 16 ? -3 * height - delta : -2 * height - delta;
        it = sorted.iterator();
        while (it.hasNext()) {
            Integer idx = (Integer) it.next();
            double curX = startX[idx.intValue() % len];
            int nextBlock;
            Point3D pos;
            // indexes are sorted, so the row number only grows; curY drops by the tallest shape
            // seen so far plus delta, and rows without shapes take no space (rows 2 then 4 end up
            // adjacent).
            if ((nextBlock = idx.intValue() / len) > curBlock) {
                curY -= maxRowHeight + delta;
                curBlock = nextBlock;
                DxfTEXT txt = new DxfTEXT();
                txt.setLayer(labelLayer);
                txt.setText(pf.sprintf(nextBlock));
                txt.setPosition(new Point3D(col1X, curY, 0));
                txt.setHeight(height);
                try { dxfFile.addEntity(txt); } catch (DxfFileException ex) { ex.printStackTrace(); }
            }
            pos = new Point3D(curX, curY, 0);
            // The advance line, the box and the shape are inserted at the same point, each on its
            // own layer.
            DxfINSERT ins = new DxfINSERT();
            ins.setLayer(hadvLayer);
            ins.setBlockName("HADV_" + idx);
            ins.setInsertPoint(pos);
            try { entities.addEntity(ins); } catch (DxfFileException ex) { ex.printStackTrace(); }
            
            if (dxfFile.getBlock("BBOX_" + idx) != null) {
                ins = new DxfINSERT();
                ins.setLayer(bboxLayer);
                ins.setBlockName("BBOX_" + idx);
                ins.setInsertPoint(pos);
                try { entities.addEntity(ins); } catch (DxfFileException ex) { ex.printStackTrace(); }
            }
            
            ins = new DxfINSERT();
            ins.setLayer(defaultLayer);
            ins.setBlockName("SHAPE_" + idx);
            ins.setInsertPoint(pos);
            try { entities.addEntity(ins); } catch (DxfFileException ex) { ex.printStackTrace(); }
            
            Vector3D bbox;
            // The row height is raised after placement, so a tall shape widens the spacing only
            // from the next row on.
            if ((bbox = (Vector3D) bboxes.get(idx)) != null) {
                if (bbox.y > maxRowHeight) maxRowHeight = bbox.y;
            }
            if (reporter != null) reporter.showProgress(++PROGRESS, max);
        }
        if (reporter != null) reporter.showProgress(1.0);
        return dxfFile;
 
    }
    
    /**
     * Counts open preview windows; each closed window and each failed file decrements it, and the
     * process exits when it reaches zero.
     */
    private static int openFileCount = 0;
    static void exitIfLastWindowClosed() {
        
        if (--openFileCount <= 0) System.exit(0);
    }
    
    public int getNumberOfShapes() {
        // Counts distinct characters, which can be fewer than distinct indices when two codes map
        // to the same character.
        return shapesByChar.size();
    }
    public static void main (String[] args) {
        if (args.length == 0) {
            System.err.println("Please call with at least one SHX file as argument!");
            System.exit(1);
        }
        // Set to the full argument count up front so that early failures do not end the process
        // while other files are still pending.
        openFileCount = args.length;
        for (int i = 0; i < args.length; i++) {
            try {
                java.io.FileInputStream f = new java.io.FileInputStream(args[i]);
                ShxFile shx = new ShxFile(args[i]);
                try {
                    shx.read(f);
                } finally {
                    f.close();
                }
                javax.swing.JFrame frame = new javax.swing.JFrame ("SHX Test: " + args[i]);
                ShxFilePreview preview = new ShxFilePreview(shx);
                JScrollPane scrollPane = new JScrollPane(preview);
                scrollPane.getHorizontalScrollBar().setUnitIncrement(30);
                frame.getContentPane().add(scrollPane);
                Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                // Windows take the full screen width and four fifths of its height.
                frame.setSize(d.width, (4 * d.height) / 5);
                frame.addWindowListener(new java.awt.event.WindowAdapter() {
                    public final void windowClosing(java.awt.event.WindowEvent evt) {
                        exitIfLastWindowClosed();
                    }
                });
                frame.show();
            } catch (Exception e) {
                javax.swing.JOptionPane.showMessageDialog(null,
                                                          "While reading " + args[i] + ":\n" + e.getMessage(),
                                                          "Error",
                                                          javax.swing.JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
                exitIfLastWindowClosed();
            }
        }
    }
    
    /** Reads an unsigned 16-bit number from inputStream. */
    public static int readShort (InputStream inputStream) throws IOException {
        // Little-endian: bytes 0x34 then 0x12 give 0x1234 = 4660.
        return toUnsigned(readUnsignedByte(inputStream)) | (toUnsigned(readUnsignedByte(inputStream))<<8);
    }
    
    /**
     * A null reporter is ignored; a non-positive n reports indeterminate progress, which is what
     * read(InputStream) causes by passing -1.
     */
    public static void reportProgress (DxfReporter r, int i, int n) {
        if (r == null) return;
        if (n <= 0) {
            r.showProgress();
            return;
        }
        r.showProgress (i, n);
    }
    
    /**
     * Rejects negative sizes, which arise when an entry's stated size is smaller than its name
     * plus terminator.
     */
    private static byte[] allocateShape (int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid SHX shape size: " + size);
        }
        return new byte[size];
    }
    
    /**
     * Reads bytes up to and excluding a zero terminator, doubling the buffer from 128 bytes as
     * needed; a leading zero yields an empty array, and callers add 1 to its length for the
     * terminator, while an end of stream before the zero throws EOFException.
     */
    public static byte[] readCString (InputStream f) throws IOException {
        byte[] buf = new byte[128];
        int len = 0;
        int c;
        do {
            c = readUnsignedByte(f);
            if (len == buf.length) {
                byte[] newBuf = new byte[buf.length << 1];
                System.arraycopy(buf, 0, newBuf, 0, buf.length);
                buf = newBuf;
            }
            buf[len++] = (byte) c;
        } while (c != 0);
        byte[] result = new byte[len-1];
        System.arraycopy(buf, 0, result, 0, len-1);
        return result;
    }
    
    /**
     * Unpadded lowercase hex separated by spaces: {0x0A, (byte)0xFF} becomes "a ff".
     */
    public static String toHexString (byte[] bb) {
        StringBuffer b = new StringBuffer(3 * bb.length);
        for (int i = 0; i < bb.length; i++) {
            if (i > 0) b.append(' ');
            b.append(Integer.toString(toUnsigned(bb[i]), 16));
        }
        return b.toString();
    }

    public static void setDescription (ShxFile font, byte[] descr) {
        String s = new String(descr);
    }
    
    public static void addShape (ShxFile font, int idx, char c, byte[] additionalInfo, byte[] shapeDefinition) {
        // The name bytes are turned into a String with the platform's default charset.
        ShxShape shape = new ShxShape(font, idx, c, new String(additionalInfo), shapeDefinition);
        font.shapesByIndex.put(new Integer(idx), shape);
        font.shapesByChar.put(new Character(c), shape);
    }
    
    /** Reads an unsigned 32-bit number from inputStream. */
    public static long readInt (InputStream inputStream) throws IOException {
        // Little-endian 32-bit value; each byte is widened to long before shifting, so 00 00 00 80
        // gives 2147483648 rather than a negative number.
        return toUnsigned(readUnsignedByte(inputStream)) |
        (((long) toUnsigned(readUnsignedByte(inputStream)))<<8) |
        (((long) toUnsigned(readUnsignedByte(inputStream)))<<16) |
        (((long) toUnsigned(readUnsignedByte(inputStream)))<<24);
    }
}
