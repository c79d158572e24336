/*
 * Loads SHX shape fonts from a stream, keeps their glyphs indexed, and can lay them out as a DXF
 * overview sheet or show them in a Swing window. load wraps the stream so it supports mark/reset,
 * picks the first loader whose header bytes match, and passes the stream, now past the header, to
 * that loader's readGlyphs. It then derives height and emScale. Shapes are kept in two maps, one
 * keyed by vendor code and one by number, plus a name map that is built lazily. Package-level
 * helpers read little-endian values and zero-terminated byte strings, and they decode names and
 * the description with the current mapper. toDxfDocument and main only read the maps, so they
 * belong after a load.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.AbstractBasicDxfFont;
import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.ScaledCharShape;
import de.torrino.dxf.fonts.Unicode;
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
import java.io.FileInputStream;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

import unnamed.BoundingBox;
import unnamed.Config;
import unnamed.ConcretePoint2;
import unnamed.FileHeaders;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector32;

/**
 * SHX font.
 */
public final class ShxFont extends AbstractBasicDxfFont implements FileHeaders {
	/**
	 * Each loader carries the header bytes detectFormat compares against, a display name used by
	 * toString, and a mapper passed to its constructor.
	 */
	private static ShapeFontLoader STANDARD_1_0 = new ShapeFontLoader(HEADER_SHAPE_V10, "SHX Standard, Version 1.0", Unicode.STANDARD_MAPPER);
	private static ShapeFontLoader STANDARD_1_1 = new ShapeFontLoader(HEADER_SHAPE_V11, "SHX Standard, Version 1.1", Unicode.ISO_8859_1);
	private static ShapeFontLoader BIGFONT_1_0 = new BigFontLoader(HEADER_BIGFONT, "SHX Bigfont, Version 1.0", Unicode.CHINESE_SIMPLIFIED);

	// Mapping of font names (first part of filename, uppercase) to unicode mapper
	// synchronised by FONT_NAME_ENCODINGS
	private static final Map FONT_NAME_ENCODINGS = new HashMap();
	static {
		// Keys are the uppercase file name without path or extension, as getFontKey produces it.
		// For example "C:\fonts\gbcbig.shx" gives GBCBIG. mapperForFile reads this map while
		// holding its lock.
		FONT_NAME_ENCODINGS.put("@EXTFONT2", Unicode.JAPANESE);
		FONT_NAME_ENCODINGS.put("EXTFONT2", Unicode.JAPANESE);
		FONT_NAME_ENCODINGS.put("BIGFONT", Unicode.JAPANESE);
		FONT_NAME_ENCODINGS.put("EXTFONT", Unicode.JAPANESE);
		FONT_NAME_ENCODINGS.put("CHINESET", Unicode.CHINESE_TRADITIONAL);
		FONT_NAME_ENCODINGS.put("GBCBIG", Unicode.CHINESE_SIMPLIFIED);
		FONT_NAME_ENCODINGS.put("WHGDTXT", Unicode.KOREAN);
		FONT_NAME_ENCODINGS.put("WHGTXT", Unicode.KOREAN);
		FONT_NAME_ENCODINGS.put("WHTGTXT", Unicode.KOREAN);
		FONT_NAME_ENCODINGS.put("WHTMTXT", Unicode.KOREAN);

		FONT_NAME_ENCODINGS.put("P131", Unicode.P131_MAPPER);

		FONT_NAME_ENCODINGS.put("HEBTXT", Unicode.HEBREW);
		FONT_NAME_ENCODINGS.put("HEBTXTN", Unicode.HEBREW);
		FONT_NAME_ENCODINGS.put("MICHAL", Unicode.HEBREW);
		FONT_NAME_ENCODINGS.put("SIVAN", Unicode.HEBREW);

		FONT_NAME_ENCODINGS.put("ANCSTRNL", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("G12F13", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("G13F12D", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("G13F12W", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("GBENOR", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("GOTHICE9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("GOTHICG9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("GOTHICI9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("HVL1", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("HVMSOLID", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("INTL_ENGINEERING", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ISO9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ITALIC9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ITALICC9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ITALICT9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("MONOTXT9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("MULTPLIL", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("MULTPLNH", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("MULTPLNL", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ROMANC9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ROMAND9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ROMANS9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ROMANT9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("SASB____", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("SCRIPTC9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("SCRIPTS9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("SIMPLEX9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("TXT9", Unicode.ISO_8859_1);
		FONT_NAME_ENCODINGS.put("ZORBAGNL", Unicode.ISO_8859_1);
	}

	/**
	 * Format loader for Unicode fonts.
	 */
	public static final ShapeFontLoader UNICODE_1_0 = new SimpleFontLoader(HEADER_UNIFONT, "SHX Unicode, Version 1.0", Unicode.CHINESE_SIMPLIFIED);

	/**
	 * detectFormat tries these in array order and returns the first match. If one header were a
	 * prefix of a later one, the earlier loader would always win.
	 */
	private static final ShapeFontLoader[] KNOWN_FORMATS = {
			STANDARD_1_0,
			STANDARD_1_1,
			BIGFONT_1_0,
			UNICODE_1_0
	};

	/**
	 * Decoded by setDescription2 with the mapper current at that moment. It stays null until then,
	 * and resolveMapper and toDxfDocument both handle that null.
	 */
	String description2;
	/**
	 * Chosen by detectFormat during load and null before it. findShape compares it by identity to
	 * decide whether the vendor-code fallback applies.
	 */
	private ShapeFontLoader format;

	/**
	 * Metrics in font units, set through the setters below. If height is still 0 after reading,
	 * load sets it to above + below, so above 21 and below 7 give 28.
	 */
	private int above;
	private int below;
	private int height;
	private int width;
	/**
	 * X of the point that shape number 10 leaves in its out-parameter during load. It stays 0 if
	 * that shape is missing, and getAscent2 multiplies by it.
	 */
	private float emScale;

	/**
	 * Used by setDescription2 and addShape to turn raw bytes into strings. It remains
	 * DEFAULT_MAPPER until setMapper is called.
	 */
	Unicode.UnicodeMapper mapper = Unicode.DEFAULT_MAPPER;

	/**
	 * addShape puts every shape into both maps with autoboxed Integer keys. A repeated code or
	 * number replaces the earlier entry in that map only, so the two maps can differ in size.
	 */
	final Map shapesByCode = new HashMap();
	final Map shapesByNumber = new HashMap();
	/**
	 * Null until the first getShapeByName call builds it. From then on, addShape keeps it up to
	 * date.
	 */
	Map shapesByName;

	/**
	 * Creates a new <code>ShxFont</code> instance.
	 *
	 * @param name the font name
	 * @param desc the font description
	 */
	public ShxFont(final String name, final String desc) {
		super(name, desc);
	}

	public final String getDescription2() {
		return description2;
	}

	public final void setAbove(final int val) {
		if (Debug.isStandard()) Debug.standard("above=" + val);
		above = val;
	}

	public final void setBelow(final int val) {
		if (Debug.isStandard()) Debug.standard("below=" + val);
		below = val;
	}

	/**
	 * setMode, setEncoding and setType only log the value when the standard debug level is on;
	 * nothing is stored.
	 */
	public final void setMode(final int val) {
		if (Debug.isStandard()) Debug.standard("mode=" + val);
	}

	public final void setHeight(final int val) {
		if (Debug.isStandard()) Debug.standard("height=" + val);
		height = val;
	}

	public final void setWidth(final int val) {
		if (Debug.isStandard()) Debug.standard("width=" + val);
		width = val;
	}

	public final void setEncoding(final int val) {
		if (Debug.isStandard()) Debug.standard("encoding=" + val);
	}

	public final void setType(final int val) {
		if (Debug.isStandard()) Debug.standard("type=" + val);
	}

	public final int getHeight() {
		return height;
	}
	public final int getWidth() {
		return width;
	}
	public final int getAbove() {
		return above;
	}

	/**
	 * Returns all contained characters.
	 *
	 * @return a <code>Set</code> of {@link Integer}s
	 */
	@Override
	public final Set getDefinedCodes() {
		// Keys of shapesByNumber, so these are shape numbers, not vendor codes. It is the map's
		// live key view, not a copy.
		return shapesByNumber.keySet();
	}

	@Override
	public final boolean containsChar(final int code) {
		// Checks numbers only, without the vendor-code fallback that findShape applies to Standard
		// fonts. So this can return false for a code that getCharShape still resolves.
		return shapesByNumber.containsKey(code);
	}

	/**
	 * Returns the shape for a given vendor code
	 * @param vendorCode the code to look up
	 *
	 * @return a <code>ShxShape</code> or <code>null</code>
	 */
	public final ShxShape getShapeByCode(final Integer vendorCode) {
		return (ShxShape) shapesByCode.get(vendorCode);
	}

	/**
	 * Returns the shape for the given index/number.
	 * @param code the index to look up
	 *
	 * @return a <code>ShxShape</code> or <code>null</code>
	 */
	private ShxShape findShape(final Integer code) {
		// The number lookup comes first. Only Standard 1.0 and 1.1 fonts retry the same value as a
		// vendor code. For example, a Standard font with no number 65 but a vendor code 65 returns
		// that shape, while a Bigfont or Unicode font returns null.
		ShxShape shape = (ShxShape) shapesByNumber.get(code);
		if (shape == null && (format == STANDARD_1_0 || format == STANDARD_1_1)) {
			// on Standard fonts there is a fallback to the vendor codes
			shape = getShapeByCode(code);
		}
		return shape;
	}

	public final ShxShape getShapeByName(final String name) {
		// The first call fills the map from all shapes by code, skipping empty names. Keys are
		// uppercased, so lookups ignore case, and of two shapes with the same name the later one
		// wins. name must not be null because it is uppercased.
		if (shapesByName == null) {
			shapesByName = new HashMap();
			for (Iterator it = shapesByCode.values().iterator(); it.hasNext();) {
				final ShxShape sh = (ShxShape) it.next();
				final String n = sh.getName();
				if (!Config.isEmpty(n)) {
					shapesByName.put(n.toUpperCase(), sh);
				}
			}
		}
		return (ShxShape) shapesByName.get(name.toUpperCase());
	}

	/**
	 * Returns the shape for the passed char number, scaled with the given size.
	 *
	 * @param code the character code
	 * @param size the desired size especially for the scaling
	 *
	 * @return a <code>CharShape</code>
	 */
	@Override
	public final CharShape getCharShape(final int code, final double size) {
		// Goes through findShape, so the Standard fallback applies. The shape's CharShape is
		// scaled to size with ScaledCharShape, and null is returned when no shape matches.
		final ShxShape sh = findShape(new Integer(code));
		if (sh != null) {
			return ScaledCharShape.scaleShape(sh.getCharShape(), size);
		}
		return null;
	}

	/**
	 * Returns the shape for the passed char number, scaled with the given size.
	 *
	 * @param code the character code
	 * @param size the desired size especially for the scaling
	 * @param defaultShape the default shape if the font does not contain <code>code</code>
	 *
	 * @return a <code>CharShape</code>
	 */
	@Override
	public final CharShape getCharShapeOrDefault(final int code, final double size, final CharShape defaultShape) {
		// The default is used only when getCharShape finds no shape for the code.
		final CharShape ret = getCharShape(code, size);
		if (ret != null) {
			return ret;
		}
		return defaultShape;
	}

	/**
	 * Independent of any font data. For example, a text size of 3 gives an offset of -5.
	 */
	@Override
	public final double getBaseOffset(final double textSize) {
		// Y offset is textSize / -0.6
		return textSize * ((double) -5 / (double) 3);
	}

	/**
	 * Takes above as the em height, or height when above is 0, and returns textSize * emScale /
	 * hm. For example, textSize 2.5, emScale 20 and above 21 give about 2.38. If both above and
	 * height are 0, the double division yields infinity or NaN.
	 */
	@Override
	public final double getAscent2(final double textSize) {
		// normalise to the font size (e.M-square)
		final int hm = above == 0 ? this.height : this.above;
		return textSize * emScale / (double) hm;
	}

	/**
	 * For each format, marks the stream, reads exactly header.length bytes and compares them. On a
	 * mismatch it resets so the next format sees the same start; on a match the stream is left
	 * just after the header. A stream shorter than a header throws EOFException from readFully
	 * instead of trying later formats. Returns null if nothing matches, and needs markSupported,
	 * which load ensures.
	 */
	private static ShapeFontLoader detectFormat(final InputStream in) throws IOException {
		for (int i = 0; i < KNOWN_FORMATS.length; ++i) {
			final ShapeFontLoader fmt = KNOWN_FORMATS[i];
			final byte[] header = fmt.getData();
			in.mark(header.length);
			final byte[] hdr = new byte[header.length];
			readFully(in, hdr);
			if (Config.regionMatches(header, 0, hdr, 0, header.length)) {
				return fmt;
			}
			in.reset();
		}
		return null;
	}

	/**
	 * Loads a font file
	 *
	 * @param in the input stream to read from
	 *
	 * @throws IOException on any read error
	 */
	public final void load(final InputStream in) throws IOException {
		// Loads with no progress reporting and a maxCount of -1, which is passed on to the loader
		// unchanged.
		load(in, null, -1);
	}

	public final void load(final InputStream in, final Reporter monitor, final int maxCount) throws IOException {
		InputStream is = in;
		// detectFormat relies on mark/reset, so streams without it are wrapped. The wrapper is
		// never closed here; closing the original stream stays with the caller.
		if (!is.markSupported()) {
			is = new BufferedInputStream(in);
		}
		format = detectFormat(is);
		if (format == null) {
			throw new IOException("Cannot determine SHX file version");
		}
		if (monitor != null) {
			monitor.printFormat("msgReadingSHX", new Object[] { getName() + " (" + format.toString() + ")" });
		}

		if (Debug.isStandard()) Debug.standard("format=" + format);
		// Gets the possibly wrapped stream, positioned right after the header detectFormat
		// matched.
		format.readGlyphs(this, is, monitor, maxCount);

		// height defaults to above + below
		if (height == 0) {
			height = above + below;
		}

		// adjust size/em-square
		final ShxShape main = findShape(Integer.valueOf(10));
		// Shape number 10, found through findShape, serves as the size reference. Both getShape
		// calls receive dim as an out-parameter, and the X left after the second call becomes
		// emScale. Without shape 10, emScale keeps its previous value.
		if (main != null) {
			final Point2D dim = new Point2D.Double();
			main.getShape(false, dim);
			main.getShape(true, dim);
			final double size = dim.getX();
			emScale = (float) size;
		}

		if (monitor != null) {
			monitor.setProgress(1.0);
		}
	}

	/**
	 * Turns the -1 end-of-stream result into an EOFException, so callers always get a value from 0
	 * to 255.
	 */
	private static int readByte(final InputStream in) throws IOException {
		final int data = in.read();
		if (data == -1) {
			throw new EOFException("Unexpected EOF!");
		}
		return data;
	}

	/**
	 * Reads exactly the requested number of bytes into the given array.
	 *
	 * @param in the stream to read from
	 * @param data the array that gets the data
	 * @throws IOException on error
	 */
	static void readFully(final InputStream in, final byte[] data) throws IOException {
		// Loops because InputStream.read may deliver fewer bytes than requested; each pass
		// continues at offset len. An early end throws EOFException, and a zero-length array
		// returns at once.
		for (int len = 0; len < data.length; ) {
			final int l = in.read(data, len, data.length - len);
			if (l == -1) {
				throw new EOFException("Unexpected EOF!");
			}
			len += l;
		}
	}

	/**
	 * Maps signed byte values -128..-1 to 128..255; for example -16 becomes 240. Values already in
	 * 0..255 pass through unchanged.
	 */
	static int toUnsigned(final int b) {
		return b < 0 ? b + 256 : b;
	}

	public final ShapeFontLoader getFormat() {
		return format;
	}

	/**
	 * Builds a DXF sheet with one grid cell per shape: column is code % baseStep and row is code /
	 * baseStep. A first pass creates the blocks and measures column widths; a second pass places
	 * the labels and inserts. Progress runs over both passes together.
	 */
	public final DxfFile toDxfDocument(final Reporter monitor) {
		// Sorting the vendor codes ascending makes rows appear in order in the second pass. More
		// than 4096 shapes selects 256 columns, otherwise 16. For example, code 0x4123 with 16
		// columns lands in column 3 of row 0x412.
		final List shapeNumbers = new ArrayList(shapesByCode.keySet());
		Collections.sort(shapeNumbers);

		// check the interval
		final int baseStep = (shapeNumbers.size() > 0x1000 ? 0x100 : 0x10);

		final DxfFile file = new DxfFile(AcadVersion.DEFAULT_VERSION, true, null, FontConfig.viewerSettings);
		file.setFileName(getName() + " (SHX)");
		final EntitySection ents = file.getEntities();

		// register layers
		final DxfLAYER mainLayer = file.getDefaultLayer();
		// NUMBERS holds the labels. HADVANCE and BBOX are created switched off, so advances and
		// ink boxes stay hidden until someone turns them on.
		final DxfLAYER labelLayer = new DxfLAYER("NUMBERS", file);
		labelLayer.setColorIndex((short) 2);
		file.registerObject(labelLayer);

		final DxfLAYER metricsLayer = new DxfLAYER("HADVANCE", file);
		metricsLayer.setColorIndex((short) 3);
		metricsLayer.setOn(false);
		file.registerObject(metricsLayer);

		final DxfLAYER bboxLayer = new DxfLAYER("BBOX", file);
		bboxLayer.setColorIndex((short) 6);
		bboxLayer.setOn(false);
		file.registerObject(bboxLayer);

		// calculate maximum widths for columns
		final double[] maxWidth = new double[baseStep];
		// Starting at negative infinity lets columns without any measured shape be told apart from
		// columns whose widest glyph is 0.
		Arrays.fill(maxWidth, Double.NEGATIVE_INFINITY);
		final Point2D tmpAdv = new Point2D.Double();
		final Map extMap = new HashMap();  // shape code -> size
		int count = 0;
		final int total = 2 * shapeNumbers.size();
		for (final Iterator it = shapeNumbers.iterator(); it.hasNext();) {
			final Integer sn = (Integer) it.next();
			final int code = sn.intValue();
			final int x = code % baseStep;
			// Cannot be null, because sn comes from the keys of the same map.
			final ShxShape sh = getShapeByCode(sn);

			// toBlock fills tmpAdv, which is read right after as the end of the advance line. The
			// SHAPE_ prefix must match the lookup in the second pass.
			final DxfBLOCK b = sh.toBlock("SHAPE_", mainLayer, false, tmpAdv);
			file.addBlock(b);
			final BoundingBox bb = b.getGeometry();
			// Empty geometry stores a null size, so the row-height step ignores it and no BBOX
			// block is created.
			final Vector32 dim = bb.isValid() ? bb.getSize() : null;
			extMap.put(sn, dim);
			if (dim != null) {
				if (dim.x > maxWidth[x]) {
					maxWidth[x] = dim.x;
				}
			}

			// create the horizontal-advance-vector block
			final DxfBLOCK advBlock = new DxfBLOCK("HADV_" + sn, file);
			final DxfLINE hadv = new DxfLINE(file);
			hadv.setLayer(metricsLayer);
			hadv.setStartPoint(new Point33());
			hadv.setEndPoint(new Point33(tmpAdv.getX(), tmpAdv.getY(), 0));
			advBlock.accepts(hadv);
			file.addBlock(advBlock);

			// create the glyph-extent block
			if (bb.isValid()) {
				final Point3 start = bb.getMin();
				final Point3 end = bb.getMax();
				final DxfBLOCK bbBlock = new DxfBLOCK("BBOX_" + sn, file);
				// Corners go min-min, max-min, min-max, max-max, which is DXF SOLID order with the
				// last two swapped. This fills a rectangle rather than a bowtie.
				final DxfSOLID bbox = new DxfSOLID(file);
				bbox.setLayer(bboxLayer);
				bbox.setPoint(0, new Point33(start.getX(), start.getY(), 0));
				bbox.setPoint(1, new Point33(end.getX(), start.getY(), 0));
				bbox.setPoint(2, new Point33(start.getX(), end.getY(), 0));
				bbox.setPoint(3, new Point33(end.getX(), end.getY(), 0));
				bbBlock.accepts(bbox);
				file.addBlock(bbBlock);
			}

			// count only advances when a monitor exists; total covers both passes.
			if (monitor != null) {
				++count;
				monitor.setProgressRatio(count, total);
			}
		}

		// fix column width, set 0 for empty columns (hack for following calculations!)
		for (int i = 0; i < maxWidth.length; i++) {
			// Unused columns become 0 and later get no label and no margin. Columns whose widest
			// glyph is exactly 0 become Double.MIN_VALUE, so they still count as used.
			if (maxWidth[i] < 0) {
				maxWidth[i] = 0;
			} else if (maxWidth[i] == 0) {
				maxWidth[i] = Double.MIN_VALUE; // layout only - no real font dims
			}
		}

		// calculate basic heights
		double maxHeight = 0;
		double minHeight = Double.MAX_VALUE;
		// Uses the column widths as a height estimate. maxHeight is the largest width and
		// minHeight the smallest width above MIN_VALUE. For example, widths {0, MIN_VALUE, 12, 8}
		// give 12 and 8. When no column qualifies, both become 1.
		for (final double h : maxWidth) {
			if (h > maxHeight) {
				maxHeight = h;
			}
			if (h > Double.MIN_VALUE && h < minHeight) {   // ignore width == MIN_VALUE (zero-width columns)
				minHeight = h;
			}
		}
		if (minHeight == Double.MAX_VALUE) {
			minHeight = 1;
			maxHeight = 1;
		}

		// calculate rough horizontal position of the glyphs
		final double hMargin = maxHeight / 2.0;
		final double[] hPos = new double[baseStep];
		for (int x = 1; x < maxWidth.length; x++) {
			// Each column starts after the previous one, plus the margin only if that column was
			// used. For example, widths 10, 0, 6 with a margin of 6 give positions 0, 16, 16.
			hPos[x] = hPos[x - 1] + maxWidth[x - 1] + (maxWidth[x - 1] > 0 ? hMargin : 0);
		}

		// calculate text height
		final double textHeight = minHeight / (baseStep == 0x10 ? 1.5 : 3);

		// write some header information

		// write version
		final DxfTEXT version = new DxfTEXT(file);
		version.setText(String.format("SHX-Version: %s", new Object[] { this.format }));
		version.setLayer(file.getDefaultLayer());
		version.setPosition(new Point33(0, minHeight + textHeight + textHeight * 5, 0));
		version.setHeight(textHeight);
		file.addEntity(version);

		// write description
		final String descr2 = (description2 != null ? description2 : "");
		// A null description prints as an empty string.
		final DxfTEXT desc2 = new DxfTEXT(file);
		desc2.setText(String.format("Description: %s", new Object[] { descr2 }));
		desc2.setLayer(file.getDefaultLayer());
		desc2.setPosition(new Point33(0, minHeight + textHeight + textHeight * 3, 0));
		desc2.setHeight(textHeight);
		file.addEntity(desc2);

		// write column numbers
		double vPos = 0;
		double lastRowHeight = textHeight;
		int lastRow = -1;
		// Column labels use one hex digit with 16 columns or two with 256. Together with the row
		// label, code 0x4123 in a 16-column sheet reads row 412, column 3.
		final String lowBitFormat = (baseStep == 0x10 ? "%X" : "%02X");
		for (int i = 0; i < baseStep; i++) {
			// Only columns that hold at least one shape get a label.
			if (maxWidth[i] > 0) {
				final DxfTEXT mt = new DxfTEXT(file);
				mt.setLayer(labelLayer);
				mt.setText(String.format(lowBitFormat, new Object[] { i }));
				mt.setPosition(new Point33(hPos[i], minHeight + textHeight, 0));
				mt.setHeight(textHeight);
				file.addEntity(mt);
			}
		}

		// write everything else
		final String highBitFormat = (baseStep == 0x10 ? "%03X" : "%02X");
		// Places row labels left of column 0, shifted by 3 or 2 text heights plus the margin, so
		// wider row labels fit.
		final double labelHOff = (baseStep == 0x10 ? textHeight * -3 - hMargin : textHeight * -2 - hMargin);
		for (final Iterator it = shapeNumbers.iterator(); it.hasNext();) {
			final Integer sn = (Integer) it.next();
			final int x = sn.intValue() % baseStep;
			final double bx = hPos[x];

			final int row = sn.intValue() / baseStep;
			// Sorted codes mean row only grows. A new row moves vPos down by lastRowHeight plus
			// the margin, and codes with no shapes take no space. lastRowHeight only grows, so
			// each step uses the tallest glyph seen so far, starting from textHeight.
			if (row > lastRow) {
				// write horizontal labels
				vPos -= lastRowHeight + hMargin;
				lastRow = row;

				final DxfTEXT mt = new DxfTEXT(file);
				mt.setLayer(labelLayer);
				mt.setText(String.format(highBitFormat, new Object[] { row }));
				mt.setPosition(new Point33(labelHOff, vPos, 0));
				mt.setHeight(textHeight);
				file.addEntity(mt);
			}

			// All three inserts share this point, so the advance line, the box and the glyph line
			// up.
			final Point3 basePoint = new Point33(bx, vPos, 0);

			// draw the HADVANCE line
			final DxfINSERT advInsert = new DxfINSERT(file);
			advInsert.setLayer(metricsLayer);
			advInsert.setBlock(file.getBlock("HADV_" + sn));
			advInsert.setInsertPoint(basePoint);
			ents.accepts(advInsert);

			// draw the ink-rect ("bounding box")
			if (file.getBlock("BBOX_" + sn) != null) {
				final DxfINSERT bbInsert = new DxfINSERT(file);
				bbInsert.setLayer(bboxLayer);
				bbInsert.setBlock(file.getBlock("BBOX_" + sn));
				bbInsert.setInsertPoint(basePoint);
				ents.accepts(bbInsert);
			}

			// draw the main shape
			final DxfINSERT mainInsert = new DxfINSERT(file);
			mainInsert.setLayer(mainLayer);
			mainInsert.setBlock(file.getBlock("SHAPE_" + sn));
			mainInsert.setInsertPoint(basePoint);
			ents.accepts(mainInsert);

			// The size measured in the first pass; it is null for empty geometry.
			final Vector32 ext = (Vector32) extMap.get(sn);
			if (ext != null) {
				// adjust row height
				if (ext.y > lastRowHeight) {
					lastRowHeight = ext.y;
				}
			}

			if (monitor != null) {
				++count;
				monitor.setProgressRatio(count, total);
			}
		}
		if (monitor != null) {
			monitor.setProgress(1.0);
		}
		return file;
	}

	/**
	 * Counts distinct numbers. It can differ from the size of getIndexSet when numbers or codes
	 * repeat.
	 */
	public final int getShapeCount() {
		return shapesByNumber.size();
	}

	/**
	 * Returns the codes of all shapes, the keys of {@link #getShapeByCode(Integer)}.
	 *
	 * @return a <code>Set</code> of {@link Integer}s
	 */
	public final Set getIndexSet() {
		return shapesByCode.keySet();
	}

    /**
     * Counts the frames still open. main sets it to the number of arguments, and windowClosed
     * exits the JVM once the count reaches 0. windowClosed is also called when a file fails, so
     * that file does not hold the count up.
     */
    private static int openWindows = 0;

    static synchronized void windowClosed() {
        if (--openWindows <= 0)
            System.exit(0);
    }

    public static void main(String args[]) {
        int i;

        if (args.length == 0) {
            System.err.println("Please call with at least one SHX file as argument!");
            System.exit(1);
        }
        ShxFont.openWindows = args.length;

        for (i = 0; i < args.length; i++) {
            try {
                // Each argument gets its own font and frame. The stream is closed in finally even
                // if load throws, and any failure shows an error dialog.
                FileInputStream fis = new FileInputStream(args[i]);

                final ShxFont shx = new ShxFont(args[i], args[i]);

                try {
                    shx.load(fis);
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
                        // Sorts the codes for drawing and finds the tallest shape, using at least
                        // 1. delta is a fifth of that, and scale fits 8 rows of maxHeight + delta
                        // into 1000 pixels; for example, maxHeight 20 gives delta 4 and a scale of
                        // about 5.21.
                        this.shapeKeys = new ArrayList(shx.getIndexSet());
                        Collections.sort(this.shapeKeys);

                        for (Iterator it = shx.getIndexSet().iterator(); it.hasNext();) {
                            ShxShape shxShape = shx.getShapeByCode((Integer) it.next());
                            Shape shape = shxShape.getShape(false);
                            Rectangle2D bounds = shape.getBounds2D();

                            this.maxHeight = Math.max(this.maxHeight, bounds.getHeight());
                        }
                        this.delta = maxHeight / 5;
                        this.scale = 1000 / ((maxHeight + delta) * 8);

                        addMouseWheelListener(new MouseWheelListener() {
                                                  public void mouseWheelMoved(MouseWheelEvent e) {
                                                      // Each wheel notch multiplies or divides the scale
                                                      // by 1.1, depending on the direction of rotation.
                                                      scale *= Math.pow(1.1, e.getWheelRotation());
                                                      repaint();
                                                  }
                                              });
                    }

                    public void paintComponent(Graphics g) {
                        // Divided by scale so the dots stay about 2 pixels wide after g2.scale.
                        double dotRadius = 2d / scale;

                        Graphics2D g2 = (Graphics2D) g;
                        Dimension size = getSize();
                        double posX = delta, posY = delta;

                        super.paintComponents(g);

                        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                        g2.setStroke(new BasicStroke(0));
                        Font font = new Font("SansSerif", Font.BOLD, 12);
                        // The font size is divided by scale so the text is 12 pixels high once
                        // scaled.
                        g2.setFont(font.deriveFont(12f / (float) (scale)));

                        g2.scale(scale, scale);

                        Point2D endPoint = new Point2D.Double();

                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            for (Iterator it = shapeKeys.iterator(); it.hasNext();) {
                                ShxShape shxShape = shx.getShapeByCode((Integer) it.next());
                                Shape shape = shxShape.getShape(false, endPoint);

                                Rectangle2D bounds = shape.getBounds2D();
                                // Starts a new row when the glyph plus its gap would not fit
                                // within the visible width, measured in font units.
                                if ((posX + bounds.getWidth() + delta) > (size.width / scale)) {
                                    posX = delta;
                                    posY += (maxHeight + delta);
                                }

                                // Moves the origin to the bottom of the current row and flips y,
                                // so shape coordinates with y going up draw upright.
                                g2.translate(posX, posY + (maxHeight));
                                g2.scale(1, -1);

                                g2.setColor(Color.white);
                                g2.fill(bounds);
                                g2.setColor(Color.black);
                                g2.draw(shape);

                                g2.setColor(Color.green);
                                // Green marks the shape origin; red marks the point that getShape
                                // stored in endPoint.
                                g2.draw(new Ellipse2D.Double(-dotRadius, -dotRadius, 2d * dotRadius, 2d * dotRadius));
                                g2.setColor(Color.red);
                                g2.draw(new Ellipse2D.Double(endPoint.getX() - dotRadius, endPoint.getY() - dotRadius, 2d * dotRadius, 2d * dotRadius));

                                // get back into normal z-coordinates
                                g2.scale(1, -1);

                                // draw index in blue:
                                g2.setColor(Color.blue);
                                // The flip is undone before this, so the code label is drawn
                                // upright just below the baseline.
                                g2.drawString(Integer.toString(shxShape.getCode()), 0, 24f / (float) (scale));

                                // Reverses the translation so the next glyph starts from the
                                // unscaled row origin.
                                g2.translate(-posX, -posY - (maxHeight));
                                posX += bounds.getWidth() + delta;
                            }
                        } finally {
                            setCursor(Cursor.getDefaultCursor());
                        }

                        // Pixel height needed for the last row. Updating the preferred size and
                        // revalidating lets the scroll pane follow, and nothing changes once the
                        // height matches.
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
                                                    ShxFont.windowClosed();
                                                }
                                            });
                testFrame.show();
            } catch (Exception ex) {
                // Reports the failure and still decrements the window count.
                JOptionPane.showMessageDialog(null, "While reading " + args[i] + ":\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                ShxFont.windowClosed();
            }
        }
    }

	@Override
	public final String toString() {
		// Before load, format is null and prints as "null".
		return String.format("%s font %s", new Object[] { format, getName() });
	}

	/**
	 * Returns the AutoCAD font key for the given filename.
	 *
	 * @param fileName the file name
	 *
	 * @return uppercase font key
	 */
	static String getFontKey(final String fileName) {
		// Keeps the part after the last slash or backslash and cuts it at the first dot unless the
		// dot is leading, then uppercases. For example, "dir/romans9.shx" gives ROMANS9, while
		// ".x" stays ".X".
		String shortName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		final int idx = shortName.indexOf('.');
		if (idx > 0) {
			shortName = shortName.substring(0, idx);
		}
		return shortName.toUpperCase();
	}

	/**
	 * Returns the unicode mapping for the given file name.
	 *
	 * @param fileName the file name as given on AutoCAD's command line
	 *
	 * @return the unicode mapping or <code>null</code>
	 */
	static Unicode.UnicodeMapper mapperForFile(final String fileName) {
		final String key = getFontKey(fileName);
		Unicode.UnicodeMapper ret;
		synchronized (FONT_NAME_ENCODINGS) {
			ret = (Unicode.UnicodeMapper) FONT_NAME_ENCODINGS.get(key);
		}
		return ret;
	}

	/**
	 * Returns the unicode mapping derived from the font name or description.
	 *
	 * @param fallback mapping used when nothing else is found
	 *
	 * @return the unicode mapping
	 */
	Unicode.UnicodeMapper resolveMapper(final Unicode.UnicodeMapper fallback) {
		// The file-name table comes first. For names it does not list that end in 9, a description
		// containing 8859-1 selects ISO_8859_1; otherwise the fallback is returned.
		Unicode.UnicodeMapper ret = mapperForFile(getName());
		if (ret == null && getFontKey(getName()).endsWith("9")) {
			if (description2 != null && description2.toUpperCase().contains("8859-1")) {
				ret = Unicode.ISO_8859_1;
			}
		}
		if (ret != null) {
			return ret;
		}
		return fallback;
	}

	/**
	 * setDescription2 and addShape decode with whatever mapper is set when they are called, so
	 * this must come before them to take effect.
	 */
	void setMapper(final Unicode.UnicodeMapper newMapper) {
		mapper = newMapper;
	}

	/**
	 * Reads an unsigned little endian 16bit value.
	 */
	static int readShort(final InputStream in) throws IOException {
		// Low byte first; for example, bytes 0x34 0x12 give 0x1234.
		final int low = toUnsigned(readByte(in));
		return low | toUnsigned(readByte(in)) << 8;
	}

	static void reportProgress(final Reporter monitor, final int count, final int total) {
		if (monitor != null) {
			// A total of zero or less calls startProgress and reports no ratio.
			if (total <= 0) {
				monitor.startProgress();
				return;
			}
			monitor.setProgressRatio(count, total);
		}
	}

	/**
	 * Reads bytes up to a terminating zero byte, which is not included in the result.
	 */
	static byte[] readZeroTerminated(final InputStream in) throws IOException {
		// The buffer doubles when full. The zero byte is stored and then dropped by copying len -
		// 1 bytes, so 'A', 'B', 0 yields two bytes. A stream without a zero throws EOFException.
		byte[] buffer = new byte[128];
		int len = 0;
		int b;
		do {
			b = readByte(in);
			if (len == buffer.length) {
				final byte[] bigger = new byte[buffer.length << 1];
				System.arraycopy(buffer, 0, bigger, 0, buffer.length);
				buffer = bigger;
			}
			buffer[len++] = (byte) b;
		} while (b != 0);
		final byte[] result = new byte[len - 1];
		System.arraycopy(buffer, 0, result, 0, len - 1);
		return result;
	}

	static String toHexString(final byte[] data) {
		// Lowercase hex without padding, separated by spaces; for example, {0x0A, -1} gives "a
		// ff".
		final StringBuilder sb = new StringBuilder(3 * data.length);
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(Integer.toString(toUnsigned(data[i]), 16));
		}
		return sb.toString();
	}

	void setDescription2(final byte[] data) {
		description2 = mapper.decode(data, 0, data.length);
	}

	Unicode.UnicodeMapper getMapper() {
		return mapper;
	}

	void addShape(final int code, final int number, final byte[] name, final byte[] data) {
		// The name is decoded with the current mapper. The same shape object goes into both maps,
		// and shapesByName is only updated once getShapeByName has built it.
		final ShxShape shape = new ShxShape(this, code, number, mapper.decode(name, 0, name.length), data);
		shapesByCode.put(code, shape);
		shapesByNumber.put(number, shape);
		if (shapesByName != null && !Config.isEmpty(shape.getName())) {
			shapesByName.put(shape.getName().toUpperCase(), shape);
		}
	}

	/**
	 * Reads an unsigned little endian 32bit value.
	 */
	static long readInt(final InputStream in) throws IOException {
		// Assembled in a long so the top byte cannot make the result negative. For example, bytes
		// 01 00 00 80 give 2147483649. The last byte is cast to long before the shift, since an
		// int shift by 24 would turn negative.
		final long b0 = toUnsigned(readByte(in));
		final long b1 = toUnsigned(readByte(in));
		final long b2 = toUnsigned(readByte(in));
		return b0 | b1 << 8 | b2 << 16 | (long) toUnsigned(readByte(in)) << 24;
	}
}
