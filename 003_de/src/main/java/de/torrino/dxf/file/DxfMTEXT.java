/*
 * Holds the parsed values of a formatted multi-line text entity, writes them back as group codes,
 * and turns the formatted text into positioned text layouts. The visitDouble, visitShort,
 * visitString and visitInt callbacks fill fields by group code and pass unknown codes to the
 * superclass; isValid then replaces null text and trims unused column heights. load walks the
 * inline formatting codes character by character. It keeps a stack of TextStyle copies for brace
 * groups and flushes buffered characters into TextParagraph objects whenever the style changes,
 * then shifts the layouts by attachment; build maps layout space to the insert point and axes.
 * stripFormatting reads the same escape syntax but keeps only the plain characters.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.regex.Pattern;

import unnamed.AbstractPoint3D;
import unnamed.AffineTransform3D;
import unnamed.AngleUnit;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CodeTypes;
import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Pair;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform2;
import unnamed.Vector2;
import unnamed.Vector22;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * This class represents DXF MTEXT objects.
 */
public class DxfMTEXT extends DxfEntity implements TextLayoutLoader, FontProvider, ComplexTextEntity {
    /**
     * Extension dictionary entry names that findRtfText passes over without writing a log line.
     */
    private static final List IGNORED_DICTIONARY_KEYS = CollectionUtils.listOf("AcDbContextDataManager", "TC_OPTIONAL_DATA");
    /**
     * Splits the value of a font escape in load at each vertical bar, giving the font name first
     * and its modifiers after it.
     */
    static final Pattern VERTICAL_BAR_PATTERN = Pattern.compile("\\|");
    /**
     * Read from configuration, falling back to 0.1 when the key is absent.
     */
    static final double MTEXT_WIDTH_RATIO = Config.getDouble("mtext.width.ratio", 0.1);

    /**
     * Filled one coordinate at a time from codes 10, 20 and 30, so a partial set leaves the other
     * coordinates as constructed.
     */
    private final Point33 insertPoint = new Point33();
    private double textHeight;
    private double referenceWidth;
    private short attachment;
    /**
     * Defaults to 1, which load treats as horizontal text.
     */
    private short drawDirection = 1;
    private String text;
    /**
     * Starts as the document's standard style. During parsing it is replaced directly; afterwards
     * setStyle keeps the reference counts and listeners in step.
     */
    DxfSTYLE style;
    /**
     * Stays null until a code 11, 21 or 31 arrives. While null, defaultXAxisDirection derives the
     * axis from rotation instead.
     */
    private Vector32 xAxisDirection = null;
    /**
     * Angle in degrees, since defaultXAxisDirection passes it through Math.toRadians. Code 50 only
     * reaches this field while no column info exists.
     */
    private double rotation;
    private double horizontalSize;
    private double verticalSize;
    private short lineSpacingStyle = 1;
    private double lineSpacingFactor = 1.0;
    private double referenceHeight;
    /**
     * Created lazily by backgroundFill() on the first background group code; writeDxf and collect
     * treat null as having no background.
     */
    private MtextBackground backgroundFill;
    /**
     * Created lazily by columnInfo() on the first column group code. Its presence also changes how
     * code 50 is read in visitDouble.
     */
    private ColumnInfo columns;

    /**
     * Lazily creates the background holder. The active listener is attached only if the entity is
     * active and compressed at creation time; helpers that already exist get it from onActivate
     * instead.
     */
    private MtextBackground backgroundFill() {
        if (backgroundFill == null) {
            backgroundFill = new MtextBackground();
            if (isActive() && isCompressed()) {
                backgroundFill.addPropertyChangeListener(getActiveListener());
            }
        }
        return backgroundFill;
    }

    /**
     * Same lazy creation and listener rule as backgroundFill(), for column settings.
     */
    private ColumnInfo columnInfo() {
        if (columns == null) {
            columns = new ColumnInfo();
            if (isActive() && isCompressed()) {
                columns.addPropertyChangeListener(getActiveListener());
            }
        }
        return columns;
    }

    /**
     * Constructs an MTEXT entity for the given document.
     *
     * @param document the document to build the entity in
     */
    public DxfMTEXT(DxfFile document) {
        super(document);
        // The standard style is taken without incrementing its reference count; onActivate does
        // that, and onDeactivate balances it.
        style = document.getStandardStyle();
    }

    /**
     * Clones the entity.
     *
     * @param original   the entity to clone
     * @param context the copy context
     */
    protected DxfMTEXT(DxfMTEXT original, DocumentResolver context) {
        super(original, context);
        // The insert point is copied into this entity's own point, and the x axis and helper
        // objects are rebuilt as new instances, so later edits to the copy do not touch the
        // original's objects. The style goes through copy(context) so it resolves into the target
        // document.
        this.insertPoint.setFrom((AbstractPoint3D) original.insertPoint);
        this.textHeight = original.textHeight;
        this.referenceWidth = original.referenceWidth;
        this.attachment = original.attachment;
        this.drawDirection = original.drawDirection;
        this.text = original.text;
        this.style = (DxfSTYLE) original.style.copy(context);
        this.xAxisDirection = original.xAxisDirection != null ? new Vector32(original.xAxisDirection) : null;
        this.rotation = original.rotation;
        this.horizontalSize = original.horizontalSize;
        this.verticalSize = original.verticalSize;
        this.lineSpacingStyle = original.lineSpacingStyle;
        this.lineSpacingFactor = original.lineSpacingFactor;
        this.referenceHeight = original.referenceHeight;
        this.backgroundFill = original.backgroundFill != null ? new MtextBackground(original.backgroundFill) : null;
        this.columns = original.columns != null ? new ColumnInfo(original.columns) : null;
    }

    @Override
    protected final boolean isAccepted(AcadVersion version) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitDouble(short code, double value, DxfParseContext context) {
        // Each handled code returns true. Returning false, as for surplus column heights, reports
        // the value as rejected.
        switch (code) {
            case 10:
            case 20:
            case 30:
                // writeDouble picks the x, y or z coordinate from the code.
                writeDouble(insertPoint, code, value);
                return true;

            case 40:
                textHeight = value;
                return true;

            case 41:
                referenceWidth = value;
                return true;

            case 46:
                referenceHeight = value;
                return true;

            case 42:
                horizontalSize = value;
                return true;

            case 43:
                verticalSize = value;
                return true;

            case 44:
                lineSpacingFactor = value;
                return true;

            case 45:
                backgroundFill().boxScale = value;
                return true;

            case 48:
                columnInfo().width = value;
                return true;

            case 49:
                columnInfo().gutter = value;
                return true;

            case 50:
                // Code 50 means two things. If any column code (48, 49, 75, 76, 78, 79) came
                // first, it is a column height; otherwise it is the rotation. So the reading order
                // decides the meaning.
                if (columns != null) {
                    if (columns.heights == null) {
                        // The heights array is sized from the column count when the first height
                        // arrives, and NaN marks empty slots. With count 3, three values fill
                        // indices 0, 1 and 2; a fourth runs the scan past the end and is rejected.
                        // A count of 0 rejects even the first height.
                        columns.heights = new double[columns.count];
                        Arrays.fill(columns.heights, Double.NaN);
                    }
                    try {
                        int index = 0;
                        // Finds the first NaN slot, so heights are stored in arrival order.
                        while (!Double.isNaN(columns.heights[index])) {
                            index++;
                        }
                        columns.heights[index] = value;
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        Debug.error("Too many column heights in MTEXT starting at " + getHandle());
                        return false;
                    }
                } else {
                    rotation = value;
                }
                return true;

            case 11:
            case 21:
            case 31:
                if (xAxisDirection == null) {
                    // Allocated on first use, so any one of the three codes turns off the
                    // rotation-based default axis.
                    xAxisDirection = new Vector32();
                }
                xAxisDirection.setCoordinate(typeForCode(code), value);
                return true;

        }
        // Codes not handled here, such as the common entity codes, go to the superclass.
        return super.visitDouble(code, value, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitShort(short code, short value, DxfParseContext context) {
        switch (code) {
            case 71:
                attachment = value;
                return true;

            case 72:
                drawDirection = value;
                return true;

            case 73:
                lineSpacingStyle = value;
                return true;

            case 75:
                columnInfo().type = value;
                return true;

            case 76:
                columnInfo().count = value;
                return true;

            case 79:
                // Any nonzero value counts as true; the same rule applies to code 78 below.
                columnInfo().flowReversed = value != 0;
                return true;

            case 78:
                columnInfo().autoHeight = value != 0;
                return true;

            case 63:
                backgroundFill().colorIndex = value;
                return true;

        }
        return super.visitShort(code, value, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitString(short code, String value, DxfParseContext context) {
        switch (code) {
            case 1:
            case 3:
                // Codes 1 and 3 both append, so text split across several chunks is joined in
                // arrival order. Which chunk comes first depends only on the order of the groups.
                if (text != null) {
                    text += value;
                } else {
                    text = value;
                }
                return true;

            case 7:
                // Assigned directly rather than through setStyle, so no reference count changes at
                // parse time; onActivate takes the reference later.
                style = getDocument().findStyle(value.trim());
                return true;

            case 430:
            case 431:
            case 432:
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 438:
            case 439:
                // backgroundFill() makes sure the holder exists, so the field can be used directly
                // on the next lines. Codes 430 to 439 map to slots 0 to 9 of a ten-element array.
                if (backgroundFill().colorNames == null) {
                    backgroundFill.colorNames = new String[10];
                }
                backgroundFill.colorNames[code - 430] = value;
                return true;
        }
        return super.visitString(code, value, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitInt(short code, int value, DxfParseContext context) {
        switch (code) {
            case 90:
                backgroundFill().fillMode = value;
                return true;

            case 441:
                backgroundFill().transparency = value;
                return true;

            case 420:
            case 421:
            case 422:
            case 423:
            case 424:
            case 425:
            case 426:
            case 427:
            case 428:
            case 429:
                // Codes 420 to 429 map to slots 0 to 9. Slots that never receive a value stay
                // null, and writeDxf skips them.
                if (backgroundFill().colors == null) {
                    backgroundFill.colors = new Integer[10];
                }
                backgroundFill.colors[code - 420] = value;
                return true;
        }
        return super.visitInt(code, value, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(EntityVisitor visitor, Object argument) {
        visitor.visit(this, argument);
    }

    /**
     * Sets the text style.
     */
    public final void setStyle(DxfSTYLE style) {
        // Identity comparison. The old style is released and unobserved before the new one is
        // taken up, and a single change event carries both.
        if (style != this.style) {
            DxfSTYLE old = this.style;
            old.decrementReference();
            stopListeningTo(old);
            this.style = style;
            style.incrementReference();
            listenTo(style);
            fireChange("DXF.STYLE", old, style);
        }
    }

    /**
     * With no explicit axis, returns a new unit vector at the rotation angle, e.g. rotation 90
     * gives (cos 90°, sin 90°, 0), about (0, 1, 0). Otherwise it returns the stored vector itself,
     * which is why build copies it before normalising.
     */
    private Vector3 defaultXAxisDirection() {
        if (xAxisDirection == null) {
            double rad = Math.toRadians(rotation);
            return new Vector32(Math.cos(rad), Math.sin(rad), 0);
        }
        return xAxisDirection;
    }

    /**
     * Gets the line spacing style. This value is either SPACING_LEAST (1) or
     * SPACING_EXACT (2).
     *
     * @return the line spacing style
     * @see #getLineSpacingFactor()
     */
    public final short getLineSpacingStyle() {
        return lineSpacingStyle;
    }

    /**
     * Gets the line spacing factor.
     *
     * @return the line spacing factor
     * @see #getLineSpacingStyle()
     */
    public final double getLineSpacingFactor() {
        return lineSpacingFactor;
    }

    @Override
    public final String getSubclassName() {
        return "AcDbMText";
    }

    @Override
    public final void writeDxf(CountingGroupWriter f) {
        // Output happens only when the document's handling flag is set; otherwise nothing is
        // written and an error is logged.
        if (getDocument().isHandlingFlag()) {
            writeEntity(f, true);
            f.writePoint3(10, insertPoint);
            f.writeOptionalDouble(40, textHeight);
            f.writeOptionalDouble(41, referenceWidth);
            // Code 46 is emitted only for versions newer than R2007.
            if (getVersion().isNewerThan(AcadVersion.R2007)) {
                f.writeOptionalDouble(46, referenceHeight);
            }
            f.writeOptionalShort(71, attachment);
            f.writeOptionalShort(72, drawDirection);
            // The counterpart of the code 1/3 concatenation in visitString.
            writeLongString(f, 1, 3, text);
            writeExtrusion(f);
            // Omitted for the standard style. On reading, a missing code 7 leaves the standard
            // style set by the constructor.
            if (!style.isStandard()) {
                f.writeString(7, style.getClashName());
            }
            f.writePoint3IfChanged(210, getExtrusion(), Vector3.UNIT_Z);
            // Writes the derived axis when it differs from unit X, so an entity that only had a
            // rotation also gets an x-axis group.
            f.writePoint3IfChanged(11, defaultXAxisDirection(), Vector3.UNIT_X);
            f.writeDoubleIfChanged(42, horizontalSize, 0.0);
            f.writeDoubleIfChanged(43, verticalSize, 0.0);
            f.writeDoubleIfChanged(50, AngleUnit.Degrees.convertTo(rotation, AngleUnit.Degrees), 0.0);
            f.writeOptionalShort(73, lineSpacingStyle);
            f.writeOptionalDouble(44, lineSpacingFactor);
            // Background codes are written only when the holder exists; an entity read without
            // them writes none back.
            if (this.backgroundFill != null) {
                MtextBackground bgrd = this.backgroundFill;
                f.writeShort(90, bgrd.fillMode);
                f.writeIntIfChanged(63, bgrd.colorIndex, 0);
                f.writeDoubleIfChanged(45, bgrd.boxScale, 1.0);
                if (bgrd.colors != null) {
                    // Only slots that were filled are written, each as code 420 plus its slot
                    // index.
                    for (int i = 0; i < bgrd.colors.length; i++) {
                        if (bgrd.colors[i] != null) {
                            f.writeShort(420 + i, bgrd.colors[i]);
                        }
                    }
                }
                if (bgrd.colorNames != null) {
                    for (int i = 0; i < bgrd.colorNames.length; i++) {
                        f.writeStringIfChanged(430 + i, bgrd.colorNames[i], null);
                    }
                }
                // Transparency is omitted when it equals 0xff.
                f.writeShortIfChanged(441, bgrd.transparency, 0xff);
            }
            if (this.columns != null) {
                ColumnInfo cols = this.columns;
                f.writeOptionalShort(75, cols.type);
                f.writeOptionalShort(76, cols.count);
                f.writeOptionalBoolean(78, cols.autoHeight);
                f.writeOptionalBoolean(79, cols.flowReversed);
                f.writeOptionalDouble(48, cols.width);
                f.writeOptionalDouble(49, cols.gutter);
                // Column codes 75 and 76 come before the heights in the output. Reading the output
                // back therefore creates column info before these code 50 values arrive, so they
                // are read as heights. The earlier code 50 rotation comes before any column code,
                // so it is still read as rotation.
                if (cols.heights != null) {
                    for (int i = 0; i < cols.heights.length; i++) {
                        f.writeOptionalDouble(50, cols.heights[i]);
                    }
                }
            }

            writeExtendedData(f);

            f.advance(8);
        } else {
            Debug.error("Cannot write MTEXT to pre-R13 file!");
        }
    }

    @Override
    public final void applyTransform(CurveSink curveSink, Transform2 transform) {
        TextLayout[] layouts;
        // load returns null when the style has no font; in that case nothing is added.
        if ((layouts = load(null)) != null) {
            // Layout coordinates are mapped first by build, then by the given transform.
            transform = transform.concatenate(build(layouts));
            for (TextLayout tl : layouts) {
                final BoundingBox layout = tl.createLayout(0);
                if (layout.isValid()) {
                    Point3 min = layout.getMin();
                    Point3 max = layout.getMax();
                    curveSink.addPoint(transform.transformMatrix(min));
                    curveSink.addPoint(transform.transformMatrix(max));
                    curveSink.addPoint(transform.transformPoint(new Point33(min.getX(), max.getY(), 0.0)));
                    curveSink.addPoint(transform.transformPoint(new Point33(max.getX(), min.getY(), 0.0)));

                }
            }
        }
    }

    @Override
    public final void addProperties(Collection collection) {
        super.addProperties(collection);

        // Each value is listed with the group codes it comes from; the text lists both 1 and 3
        // because either can carry it.
        collection.add(DescribedValue.of("infMTEXTtext", text, new int[]{1, 3}));
        String rtfText;
        // Rich text from the extension dictionary is listed only when findRtfText finds some.
        if ((rtfText = findRtfText()) != null) {
            collection.add(DescribedValue.of("infMTEXTextText", rtfText));
        }
        collection.add(DescribedValue.of("infMTEXTstyle", style.getClashName(), style, 7));

        collection.add(DescribedValue.of("infMTEXTinsertPoint", insertPoint, 10));
        if (xAxisDirection != null) {
            collection.add(DescribedValue.of("infMTEXTxAxisDir", xAxisDirection, 11));
        }
        collection.add(DescribedValue.of("infMTEXTinitHeight", Double.valueOf(textHeight), new int[]{40}));
        collection.add(DescribedValue.of("infMTEXTrefWidth", Double.valueOf(referenceWidth), new int[]{41}));
        collection.add(DescribedValue.of("infMTEXTrefHeight", Double.valueOf(referenceHeight), new int[]{46}));

        String attach;
        // Attachments 1 to 9 run top to bottom in rows and left to right in columns. Any other
        // value is shown as unknown.
        switch (attachment) {
            case 1:
                attach = "valATTACH_TOP_LEFT";
                break;

            case 2:
                attach = "valATTACH_TOP_CENTER";
                break;

            case 3:
                attach = "valATTACH_TOP_RIGHT";
                break;

            case 4:
                attach = "valATTACH_MIDDLE_LEFT";
                break;

            case 5:
                attach = "valATTACH_MIDDLE_CENTER";
                break;

            case 6:
                attach = "valATTACH_MIDDLE_RIGHT";
                break;

            case 7:
                attach = "valATTACH_BOTTOM_LEFT";
                break;

            case 8:
                attach = "valATTACH_BOTTOM_CENTER";
                break;

            case 9:
                attach = "valATTACH_BOTTOM_RIGHT";
                break;

            default:
                attach = "valUNKNOWN";
                break;
        }
        collection.add(DescribedValue.of("infMTEXTattach", I18n.getString(attach), new int[]{71}));

        String drawDir;
        // Only 1, 3 and 5 have labels; other values show as unknown.
        switch (drawDirection) {
            case 1:
                drawDir = "valDRAW_DIR_LEFT_TO_RIGHT";
                break;

            case 3:
                drawDir = "valDRAW_DIR_TOP_TO_BOTTOM";
                break;

            case 5:
                drawDir = "valDRAW_DIR_BY_STYLE";
                break;

            default:
                drawDir = "valUNKNOWN";
                break;
        }
        collection.add(DescribedValue.of("infMTEXTdrawDir", I18n.getString(drawDir), new int[]{72}));

        // Zero sizes are omitted, matching writeDxf, which writes them only when they differ from
        // 0.
        if (horizontalSize != 0.0) {
            collection.add(DescribedValue.of("infMTEXThorSize", Double.valueOf(horizontalSize), new int[]{42}));
        }
        if (verticalSize != 0.0) {
            collection.add(DescribedValue.of("infMTEXTverSize", Double.valueOf(verticalSize), new int[]{43}));
        }
        collection.add(DescribedValue.of("infMTEXTrotation", Double.valueOf(rotation), new int[]{50}));

        String lineSpacing;
        switch (lineSpacingStyle) {
            case 1:
                lineSpacing = "valSPACING_LEAST";
                break;

            case 2:
                lineSpacing = "valSPACING_EXACT";
                break;

            default:
                lineSpacing = "valUNKNOWN";
                break;
        }
        collection.add(DescribedValue.of("infMTEXTspacing", I18n.getString(lineSpacing), new int[]{73}));
        collection.add(DescribedValue.of("infMTEXTspacingFactor", Double.valueOf(lineSpacingFactor), new int[]{44}));

        if (backgroundFill != null) {
            backgroundFill.addProperties(collection);
        }

        ColumnInfo cols = this.columns;

        final TextLayout[] layouts;
        // Lays out the text just to find the fonts actually used. The TreeSet removes duplicates
        // and sorts the names, which are then numbered from 0.
        if ((layouts = load(null)) != null) {
            Set set = new TreeSet();
            for (final TextLayout l : layouts) {
                set.add(l.getFont().getName());
            }
            int count = 0;
            for (Iterator i = set.iterator(); i.hasNext(); ) {
                collection.add(DescribedValue.ofRaw(I18n.format("infMTEXTfont", count++), i.next()));
            }
        }
    }

    @Override
    public final FontLoadResult loadFont(DxfFontLoadListener listener) {
        // Wraps this entity and the listener; the actual loading goes through load.
        return new FontLoadResult(this, listener);
    }

    @Override
    public final TextLayout[] load(DxfFontLoadListener listener) {
        final DxfFont loadedFont;
        // Null here means no layouts at all; applyTransform and addProperties both check for it.
        if ((loadedFont = style.getFontWithBigFont()) == null) {
            return null;
        }

        boolean isVertical = false;
        // 1 is horizontal, 3 is vertical, and 5 follows the style's shape-file flag. Any other
        // value keeps the horizontal default.
        switch (drawDirection) {
            case 1:
                isVertical = false;
                break;

            case 3:
                isVertical = true;
                break;

            case 5:
                isVertical = style.isShapeFile();
                break;
        }

        // The base style sits at the bottom of the stack, so one unmatched closing brace is
        // absorbed; after that, closing braces become text. For "{\H2;a}b", the opening brace
        // pushes a copy at the base height. \H2; changes the current style, the closing brace
        // flushes "a" at size 2 and restores the copy, and "b" uses the base height.
        Stack styleStack = new Stack();
        TextStyle textStyle;
        (textStyle = new TextStyle(loadedFont, textHeight, getEffectiveColor())).setVertical(isVertical);
        // The style's aspect becomes the starting width factor, which \W escapes later change.
        textStyle.setWidthFactor(style.getAspect());
        styleStack.push(textStyle);

        ParagraphFormat pFormat = new ParagraphFormat(referenceWidth);
        // Maps the attachment's column to a paragraph alignment: left column (1, 4, 7) to 1,
        // centre (2, 5, 8) to 0, right (3, 6, 9) to 2. For example, attachment 5 gives (5-1)%3 =
        // 1, so alignment 0.
        if (attachment > 0 && attachment <= 9) {
            switch ((attachment - 1) % 3) {
                case 0:
                    pFormat.setAlignment(1);
                    break;

                case 1:
                    pFormat.setAlignment(0);
                    break;

                case 2:
                    pFormat.setAlignment(2);
                    break;
            }
        }
        EntityGroup group = new EntityGroup(!isVertical, false, textStyle);
        TextParagraph paragraph = new TextParagraph(pFormat, textStyle, this, (byte) 0);
        group.add(paragraph);

        // Collects plain characters until a style change, paragraph break, tab or the end of the
        // text flushes them with the style in force at that moment.
        StringBuilder buffer = new StringBuilder();
        String mtext;
        // Rich text from the extension dictionary takes precedence over the entity's own text.
        if ((mtext = findRtfText()) == null) {
            mtext = text;
        }
        StringCharacterIterator i = new StringCharacterIterator(mtext);

        // A backslash sets this flag, and the next character is read as the escape selector.
        boolean modeEscape = false;
        char c = i.first();
        while (c != CharacterIterator.DONE) {
            if (modeEscape) {
                modeEscape = false;
                switch (c) {
                    case 'A': {
                        // Reads the digits up to an optional semicolon. An empty value means 0,
                        // and a value equal to the current alignment causes no flush.
                        final String salign = readUntilAny(i, "012456789");
                        if (salign != null) {
                            final int align = salign.isEmpty() ? 0 : Integer.parseInt(salign);
                            if (align != textStyle.getAlignment()) {
                                paragraph.flush(textStyle, buffer);
                                textStyle.setAlignment(align);
                            }
                        }
                        break;
                    }

                    case 'P':
                        // The new paragraph keeps the current format and style, so formatting
                        // carries over the break.
                        paragraph.flush(textStyle, buffer);
                        paragraph = new TextParagraph(pFormat, textStyle, this, (byte) 0);
                        group.add(paragraph);
                        break;

                    case 'L':
                        // flag 1: underline
                        if ((textStyle.getFlags() & 1) == 0) {
                            paragraph.flush(textStyle, buffer);
                            textStyle.setUnderlined(true);
                        }
                        break;

                    case 'l':
                        if ((textStyle.getFlags() & 1) != 0) {
                            paragraph.flush(textStyle, buffer);
                            textStyle.setUnderlined(false);
                        }
                        break;

                    case 'O':
                        // flag 2: overline
                        if ((textStyle.getFlags() & 2) == 0) {
                            paragraph.flush(textStyle, buffer);
                            textStyle.setOverlined(true);
                        }
                        break;

                    case 'o':
                        if ((textStyle.getFlags() & 2) != 0) {
                            paragraph.flush(textStyle, buffer);
                            textStyle.setOverlined(false);
                        }
                        break;

                    case 'f':
                    case 'F': {
                        String fontName;
                        // Reads every character, backslashes included, up to a semicolon or the
                        // end of the text. A null result is impossible on this path because no
                        // allowed set is given.
                        if ((fontName = readUntil(i, null, false)) == null) {
                        } else {
                            DxfFont newFont;
                            // An empty font name restores the style's own font.
                            if (fontName.isEmpty()) {
                                newFont = loadedFont;
                            } else {
                                // For "Name|b1|i0|c0|p34", the b and i parts are kept, the c and p
                                // parts are logged and dropped by continue, and unknown modifiers
                                // are logged but kept. The rebuilt name is "Name|b1|i0".
                                String[] fontParts = VERTICAL_BAR_PATTERN.split(fontName);
                                StringBuilder nameBuf = new StringBuilder(fontParts[0]);
                                for (int x = 1; x < fontParts.length; x++) {
                                    if (!fontParts[x].isEmpty()) {
                                        switch (fontParts[x].charAt(0)) {
                                            case 'b': // bold
                                            case 'i': // italics
                                                break;

                                            case 'c': // codepage
                                                Debug.standard("MTEXT codepage setting ignored: %0", fontParts[x]);
                                                continue;

                                            case 'p':
                                                Debug.standard("MTEXT pitch and family ignored: %0", fontParts[x]);
                                                continue;

                                            default:
                                                Debug.standard("MTEXT: Unknown font modifier: %0", fontParts[x]);
                                                break;
                                        }
                                        nameBuf.append("|").append(fontParts[x]);
                                    }
                                }
                                // The document loads the font and notifies the listener; if
                                // loading fails, the style's font is used instead.
                                newFont = getDocument().loadFont(nameBuf.toString(), listener);
                                if (newFont == null) {
                                    newFont = loadedFont;
                                }
                            }
                            // The run is flushed only if the font really changes, so runs are not
                            // split needlessly.
                            if (!newFont.equals(textStyle.getFont())) {
                                paragraph.flush(textStyle, buffer);
                                textStyle.setFont(newFont);
                            }
                        }
                    }
                    break;

                    case 'H': {
                        String newSize;
                        // Null means the first character after H was not allowed; it is pushed
                        // back and the escape has no effect.
                        if ((newSize = readUntilAny(i, "-0123456789.xX")) == null) {
                        } else {
                            boolean relative = false;
                            // A trailing x or X makes the size relative: "\H2x;" at size 2.5 gives
                            // 5.0. An empty value, or a bare x, leaves the size unchanged.
                            final char sep = newSize.isEmpty() ? 0 : newSize.charAt(newSize.length() - 1);
                            if (sep == 'x' || sep == 'X') {
                                newSize = newSize.substring(0, newSize.length() - 1);
                                relative = true;
                            }
                            if (!newSize.isEmpty()) {
                                // non-empty -> number followed
                                double size = parseDouble(newSize);
                                if (relative) {
                                    size *= textStyle.getSize();
                                }
                                if (size != textStyle.getSize()) {
                                    paragraph.flush(textStyle, buffer);
                                    textStyle.setSize(size);
                                }
                            }
                        }
                        break;
                    }

                    case 'S':
                        // The fraction becomes its own element, so preceding text is flushed
                        // first.
                        paragraph.flush(textStyle, buffer);
                        String subtext = readToSemicolon(i);
                        if (subtext != null) {
                            try {
                                // If the subtext cannot be split into a fraction, it falls back to
                                // plain text in the buffer.
                                paragraph.add(textStyle, new FractionElement(subtext, textStyle, (byte) 0));
                            } catch (DescriptionException ex) {
                                // subtext cannot be split
                                Debug.error(ex);
                                buffer.append(subtext);
                            }
                        }
                        break;

                    case 'Q': {
                        final String sangle;
                        if ((sangle = readUntilAny(i, "-0123456789.")) == null) {
                        } else {
                            // The value is in degrees and is stored in radians; an empty value
                            // resets the slant to 0.
                            final double angle = sangle.isEmpty() ? 0.0 : Math.toRadians(parseDouble(sangle));
                            // add text layout with new angle
                            if (angle != textStyle.getSlantAngle()) {
                                paragraph.flush(textStyle, buffer);
                                textStyle.setSlantAngle(angle);
                            }
                        }
                    }
                    break;

                    case 'W': {
                        final String swidth;
                        if ((swidth = readUntilAny(i, "-0123456789.xX")) == null) {
                        } else {
                            boolean relative = false;
                            String swithout = swidth;
                            if (swidth.endsWith("x") || swidth.endsWith("X")) {
                                swithout = swidth.substring(0, swidth.length() - 1);
                                relative = true;
                            }
                            // An empty value resets the width factor to 1.0. With a trailing
                            // x or X it is relative: 0.8x at factor 1.5 gives 1.2.
                            double width = swithout.isEmpty() ? 1.0 : parseDouble(swithout);
                            if (relative) {
                                width *= textStyle.getWidthFactor();
                            }
                            // add text layout with new width
                            if (width != textStyle.getWidthFactor()) {
                                // Only factors from 0.2 to 5 inclusive are applied. For example,
                                // "\W6;" is logged and ignored, and the current factor stays.
                                if (width >= 0.2 && width <= 5) {
                                    paragraph.flush(textStyle, buffer);
                                    textStyle.setWidthFactor(width);
                                } else {
                                    Debug.error("Ignoring aspect ratio of " + width);
                                }
                            }
                        }
                        break;
                    }

                    case 'T': {
                        final String scale;
                        if ((scale = readUntilAny(i, "-0123456789.xX")) == null) {
                        } else {
                            final double factor;
                            // A trailing x, in either case, scales the current character spacing:
                            // "\T1.5x;" at factor 2 gives 3. An empty value resets it to 1.0.
                            if (scale.toLowerCase().endsWith("x")) {
                                final double scalefactor = parseDouble(scale.substring(0, scale.length() - 1));
                                factor = textStyle.getCharSpacingFactor() * scalefactor;
                            } else {
                                factor = !scale.isEmpty() ? parseDouble(scale) : 1.0;
                            }
                            if (factor != textStyle.getCharSpacingFactor()) {
                                paragraph.flush(textStyle, buffer);
                                textStyle.setCharSpacingFactor(factor);
                            }
                        }
                        break;
                    }

                    case 'C': {
                        final String color;
                        if ((color = readUntilAny(i, "0123456789")) == null) {
                        } else {
                            // an empty index selects color 256
                            short cindex;
                            // Indices outside 0 to 256 are replaced by 256, the same value an
                            // empty index selects.
                            if ((cindex = Short.parseShort(color.isEmpty() ? "256" : color)) < 0 || cindex > 256) {
                                cindex = 256;
                            }
                            Color2 newColor = Color2.ofIndex(cindex);
                            if (!newColor.equals(textStyle.getCharSet())) {
                                paragraph.flush(textStyle, buffer);
                                textStyle.setCharSet(newColor);
                            }
                        }
                    }
                    break;

                    case 'c': {
                        String truecolor;
                        // A missing or empty decimal value becomes 0.
                        if ((truecolor = readUntilAny(i, "0123456789")) == null || truecolor.isEmpty()) {
                            truecolor = "0";
                        }
                        // The OR sets the top byte to 0xFF; "\c255;" gives 0xFF0000FF.
                        Color2 newColor = Color2.ofTrueColor(0xFF000000 | Integer.parseInt(truecolor));
                        if (!newColor.equals(textStyle.getCharSet())) {
                            paragraph.flush(textStyle, buffer);
                            textStyle.setCharSet(newColor);
                        }
                    }
                    break;

                    case 'p':
                        String paraFmtText;
                        if ((paraFmtText = readToSemicolon(i)) == null) {
                        } else {
                            // The new format is built from the text up to the semicolon on top of
                            // the previous format, with textHeight as its base. Because pFormat is
                            // reassigned, later \P paragraphs inherit it too.
                            pFormat = new ParagraphFormat(paraFmtText, pFormat, textHeight);
                            paragraph.setFormat(pFormat);
                        }
                        break;

                    case 'K':
                    // Consumed without any effect on the layout.
                    case 'k':
                        break;

                    case 'U':
                    case 'u':
                        // Four hex digits, optionally preceded by '+', become one character.
                        buffer.append(readHexChar(i));
                        break;

                    case 'M':
                        // Five hex digits, or four as a fallback, become one character or a
                        // surrogate pair.
                        buffer.append(readUnicodeEscape(i));
                        break;

                    case '}':
                    case '\\':
                    case '{':
                    case '^':
                        // An escaped brace, backslash or caret is taken literally.
                        buffer.append(c);
                        break;

                    case '~':
                        // non-breaking space
                        buffer.append('\u00a0');
                        break;

                    default: {
                        Debug.standard("Unknown escape selector for MTEXT escape: \\" + c);
                        // Unknown escapes are kept as written, backslash included, so no text is
                        // lost.
                        buffer.append("\\").append(c);
                    }
                    break;
                }
            } else {
                switch (c) {
                    case '\\':
                        modeEscape = true;
                        break;

                    case '}': {
                        // Restores the style saved by the matching opening brace. Text before the
                        // brace is flushed with the inner style first.
                        if (!styleStack.isEmpty()) {
                            paragraph.flush(textStyle, buffer);
                            textStyle = (TextStyle) styleStack.pop();
                        } else {
                            buffer.append(c);
                        }
                        break;
                    }

                    case '{':
                        // Saves a copy, so changes inside the group modify only textStyle and not
                        // the saved state.
                        styleStack.push(new TextStyle(textStyle));
                        break;

                    case '\n':
                        // A raw newline flushes and resets the current paragraph instead of
                        // starting a new one, unlike \P.
                        paragraph.flush(textStyle, buffer);
                        paragraph.reset();
                        break;

                    case '\r':
                        // ignored
                        break;

                    case '\t':
                        // Flushes, then starts an override on the same paragraph with the current
                        // style.
                        paragraph.flush(textStyle, buffer);
                        paragraph.startOverride(textStyle);
                        break;

                    case '%': {
                        char ch1;
                        // A single '%' is literal. previous() steps back so the following
                        // character is handled by the main loop.
                        if ((ch1 = i.next()) != '%') {
                            buffer.append('%');
                            i.previous();
                        } else {
                            switch (ch1 = i.next()) {
                                case 'o':
                                case 'O':
                                    paragraph.flush(textStyle, buffer);
                                    // %%o and %%u toggle their flag rather than setting it, so a
                                    // second occurrence turns it off again.
                                    textStyle.setOverlined(!textStyle.isOverlined());
                                    break;

                                case 'u':
                                case 'U':
                                    paragraph.flush(textStyle, buffer);
                                    textStyle.setUnderlined(!textStyle.isUnderlined());
                                    break;

                                case 'd':
                                case 'D':
                                    buffer.append('\u00b0');
                                    break;

                                case 'p':
                                case 'P':
                                    buffer.append('\u00b1');
                                    break;

                                case 'c':
                                case 'C':
                                    buffer.append('\u00f8');
                                    break;

                                case '%':
                                    buffer.append('%');
                                    break;

                                default:
                                    // Up to three decimal digits are decoded through the document
                                    // codepage mapper. For "%%65x", the value becomes 6 and then
                                    // 65; 'x' stops the loop and is output as text. For "%%1234",
                                    // the value stops at 123 and the '4' stays as text.
                                    if (ch1 >= '0' && ch1 <= '9') {
                                        char value = (char) (ch1 - '0');
                                        int len = 3;
                                        for (char chn = i.next(); chn >= '0' && chn <= '9' && --len > 0; chn = i.next()) {
                                            value = (char) (value * 10 + (chn - '0'));
                                        }
                                        buffer.append(Unicode.decode((byte) value, getDocument().getEncoding().getMapper()));
                                    }
                                    // The loop leaves the iterator on the first character it did
                                    // not use; stepping back lets the main loop's next() read it
                                    // again. For a non-digit, as in "%%x", this outputs "x".
                                    i.previous();
                                    break;
                            }
                        }
                        break;
                    }

                    default:
                        buffer.append(c);
                        break;
                }
            }
            c = i.next();
        }

        // Flushes whatever text remains after the last escape.
        paragraph.flush(textStyle, buffer);

        // layout group
        Point22 off = new Point22(0.0, 0.0);
        // Lays out the whole group from the origin, with textHeight as the line size.
        group.addVertex(off, textHeight);
        // Centre-column attachments (2, 5, 8) ask the group for glyph alignment 0; all others use
        // 3.
        int alignment = 3;
        if ((attachment - 1) % 3 == 1) {
            alignment = 0;
        }
        Bounds gbounds = group.getGlyph(alignment);

        Collection<TextLayout> buf = new LinkedList<>();
        group.collectInto(buf);

        // align text
        if (gbounds.isValid() && attachment > 0 && attachment <= 9) {
            // Shifts left by half the reference width per column step, and vertically by the
            // bounds' top, centre or bottom. For attachment 6 and referenceWidth 10, the column is
            // 2, so dx = -10; the row is 1, so dy is minus the centre y. Attachments outside 1 to
            // 9, or invalid bounds, leave the layouts unshifted.
            double dx = -((attachment - 1) % 3) * referenceWidth * 0.5;
            double dy = 0.0;
            switch ((attachment - 1) / 3) {
                case 0:
                    dy = -gbounds.getMax().getY();
                    break;
                case 1:
                    dy = -gbounds.getCenter().getY();
                    break;
                case 2:
                    dy = -gbounds.getMin().getY();
                    break;
            }
            for (TextLayout layoutItem : buf) {
                layoutItem.moveBy(dx, dy);
            }
        }

        return buf.toArray(new TextLayout[buf.size()]);
    }

    static double parseDouble(String sdouble) {
        // An empty string counts as 0.0, so a bare relative marker such as "x" does not throw.
        return sdouble.isEmpty() ? 0.0 : Double.parseDouble(sdouble);
    }

    /**
     * Searches the extension dictionary for rich text. An entry named ACAD_MTEXT_..._RT supplies
     * it from its XRECORD. An ACAD_FIELD entry instead may return the entity text with its
     * backslashes and braces escaped. Returns null when neither applies.
     */
    private String findRtfText() {
        DxfDICTIONARY extensionDict;
        if ((extensionDict = getExtensionDictionary()) != null) {
            boolean contextFieldPresent = false;
            for (final NamedEntry e : extensionDict.getEntryArray()) {
                String name = e.getName();
                // Only names with both the prefix and the suffix count as rich-text entries.
                if (name.startsWith("ACAD_MTEXT_") && name.endsWith("_RT")) {
                    // rich text entry
                    final DxfHandle record;
                    if ((record = e.getRecord()) != null) {
                        final DxfXRECORD xrec;
                        try {
                            if ((xrec = (DxfXRECORD) DxfHandle.findIn(record, DxfXRECORD.class)) == null) {
                                Debug.standard("No XRECORD found for entry %s", name);
                            } else {
                                StringBuilder foundFieldName = new StringBuilder();
                                boolean foundAny = false;
                                // All values with type code 1 are joined in record order. If there
                                // are none, the search moves on to the next entry.
                                for (final CodeTypes v : (List<CodeTypes>) xrec.getValues()) {
                                    // type 1: text value
                                    if (v.getType().getTypeCode() == 1) {
                                        foundFieldName.append(v.getText());
                                        foundAny = true;
                                    }
                                }
                                if (foundAny) {
                                    return foundFieldName.toString();
                                }
                            }
                        } catch (ClassCastException ex) {
                            // did not find an XRECORD entry
                            Debug.error(ex);
                        }
                    }
                } else if ("ACAD_FIELD".equals(name)) {
                    contextFieldPresent = true;
                } else if (!IGNORED_DICTIONARY_KEYS.contains(name)) {
                    Debug.standard("Check dictionary entry (need possible code modification): %0", name);
                }

                // Once set, this check runs again for each remaining entry as well.
                if (contextFieldPresent) {
                    String text = this.text;
                    // Escape the text literally if it contains escapes other than \P, \\ or \U
                    // and no "{\" sequence
                    int pos = text.indexOf('\\');
                    if (pos >= 0 && !text.contains("{\\")) {
                        do {
                            char next = (pos < text.length() - 2 ? text.charAt(pos + 1) : 0);
                            if (next != 'P' && next != '\\' && next != 'U') {
                                return escapeBraces(text);
                            }
                        } while ((pos = text.indexOf('\\', pos + 2)) >= 0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the four characters after the selector, skipping one leading '+'. "\U+0041" gives
     * 0x41, which is 'A'. Invalid hex is logged and yields '?', but the characters are still
     * consumed.
     */
    static char readHexChar(StringCharacterIterator i) {
        StringBuilder buf = new StringBuilder(4);
        char first = i.next();
        buf.append(first != '+' ? first : i.next());
        buf.append(i.next()).append(i.next()).append(i.next());
        try {
            return (char) Integer.parseInt(buf.toString(), 16);
        } catch (NumberFormatException ex) {
            Debug.error(ex);
            return '?';
        }
    }

    /**
     * Tries five hex digits first. If they fail, it drops the fifth, pushes it back, and parses
     * four: "\M+0041x" gives 'A' and leaves 'x' as text. Values above 65535 become a surrogate
     * pair. For 0x1F600, subtracting 0x10000 gives 0xF600, so high = 0xD800 + 0x3D = 0xD83D and
     * low = 0xDC00 + 0x200 = 0xDE00.
     */
    static String readUnicodeEscape(StringCharacterIterator i) {
        StringBuilder buf = new StringBuilder(5);
        char first = i.next();
        buf.append(first != '+' ? first : i.next());
        buf.append(i.next()).append(i.next()).append(i.next()).append(i.next());
        try {
            int value;
            try {
                value = Integer.parseInt(buf.toString(), 16);
            } catch (NumberFormatException ex) {
                buf.setLength(4);
                i.previous();
                value = Integer.parseInt(buf.toString(), 16);
            }
            buf.setLength(0);
            if (value > 65535) {
                value -= 65536;
                char low = (char) (value & 0x3FF);
                char high = (char) ((value >>> 10) + (char) 0xD800);
                buf.append(high).append((char) ((char) 0xDC00 + low));
            } else {
                buf.append((char) value);
            }
            return buf.toString();
        } catch (NumberFormatException ex) {
            Debug.error(ex);
            return "?";
        }
    }

    static String readToSemicolon(StringCharacterIterator i) {
        // Takes any characters, stopping at a semicolon, which is consumed, or at a backslash,
        // which is left for the caller.
        return readUntil(i, null, true);
    }

    static String readUntilAny(StringCharacterIterator i, String allow) {
        // Takes only characters in allow, stopping at a semicolon or backslash as readToSemicolon
        // does.
        return readUntil(i, allow, true);
    }

    /**
     * A semicolon ends the value and is consumed. A backslash (when stopAtBackslash) or a
     * disallowed character is pushed back so the caller's next() reads it. "\H2.5;" yields "2.5".
     * "\H2.5abc" yields "2.5" and leaves 'a' as text. "\Habc" yields null because nothing was
     * gathered. An immediate semicolon or the end of the text yields "".
     */
    private static String readUntil(StringCharacterIterator i, String allow, boolean stopAtBackslash) {
        char ch;
        StringBuilder builder = new StringBuilder();
        while ((ch = i.next()) != CharacterIterator.DONE) {
            if (ch == ';') {
                break;
            }
            if (stopAtBackslash && ch == '\\') {
                i.previous();
                break;
            }
            if (allow == null) {
                builder.append(ch);
            } else if (allow.indexOf(ch) >= 0) {
                builder.append(ch);
            } else {
                i.previous();
                if (builder.length() == 0) {
                    return null;
                }
                break;
            }
        }
        return builder.toString();
    }

    @Override
    public final Transform2 build(TextLayout[] layouts) {
        // Transform group to the appropriate user coordinates
        Vector32 xAxisDirection = new Vector32(defaultXAxisDirection());
        Vector32 extrusion = new Vector32(getExtrusion());
        // y is extrusion × x. With extrusion (0,0,1) and x = (0,1,0) from a 90° rotation, y =
        // (-1,0,0).
        Vector32 yAxisDirection = extrusion.cross(xAxisDirection);
        Point3 insertPoint = this.insertPoint;

        xAxisDirection.normalizeInPlace();
        yAxisDirection.normalizeInPlace();
        extrusion.normalizeInPlace();
        // Each column of the matrix is one normalised axis, and the last column is the insert
        // point as translation.
        return new AffineTransform3D(xAxisDirection.x, yAxisDirection.x, extrusion.x, insertPoint.getX(), xAxisDirection.y, yAxisDirection.y, extrusion.y, insertPoint.getY(), xAxisDirection.z, yAxisDirection.z, extrusion.z, insertPoint.getZ());
    }

    @Override
    public final Collection collect(TextLayout[] layouts) {
        // Only fill mode 1 produces a background; null means there is nothing to paint.
        if (backgroundFill == null) {
            return null;
        }
        if (backgroundFill.fillMode == 1) {
            BoundingBox bb = new BoundingBox();
            for (final TextLayout l : layouts) {
                bb.add(l.getLayout());
            }
            if (bb.isValid()) {
                // Pads each side by (boxScale - 1) × textHeight, and the width is at least
                // referenceWidth. With boxScale 1.5 and height 2, the gap is 1. Layouts spanning x
                // 0–4, y 0–2 with referenceWidth 6 give a rectangle at (-1, -1), 8 wide and 4
                // high.
                double gap = (backgroundFill.boxScale - 1.0) * textHeight;
                Collection r = new ArrayList(1);
                Point3 min = bb.getMin();
                Point3 max = bb.getMax();

                r.add(Pair.of(new Rectangle2D.Double(min.getX() - gap, min.getY() - gap, Math.max(max.getX() - min.getX(), referenceWidth) + 2 * gap, max.getY() - min.getY() + 2 * gap), backgroundFill.getAppearance()));
                return r;
            }
        }
        return null;
    }

    @Override
    public final EntityType getEntityType() {
        return EntityVisitor.mtextType;
    }

    @Override
    public final boolean isValid(DxfParseContext context) {
        // Entities read without the R13 option are reported to the document.
        if (!context.hasOption(AcadVersion.R13)) {
            context.getDocument().reportFutureEntity(this);
        }

        // Replaced by an empty string so layout and stripping code never see null text.
        if (text == null) {
            text = "";
        }
        if (columns != null && columns.heights != null) {
            for (int i = 0; i < columns.heights.length; i++) {
                // Cuts the array at the first unfilled slot. With count 3 but two heights read,
                // the array shrinks to length 2, so writeDxf writes no NaN values.
                if (Double.isNaN(columns.heights[i])) {
                    // cut off NaN entries
                    double[] valid = new double[i];
                    System.arraycopy(columns.heights, 0, valid, 0, i);
                    columns.heights = valid;
                    break;
                }
            }
        }

        return super.isValid(context);
    }

    @Override
    public final String getTypeName() {
        return "MTEXT";
    }

    @Override
    public final Transform2 getBaseTransform() {
        return Transform2.IDENTITY;
    }

    @Override
    public final String getFontName() {
        final String text;
        // Returns the text with its formatting codes removed, using the document's encoding for %%
        // character codes.
        return stripFormatting(getDocument().getEncoding(), text = this.text);
    }

    /**
     * Strips formatting codes from the given MTEXT source text.
     *
     * @param codepage the codepage to use for %%nnn character codes
     * @param text     the MTEXT to strip
     * @return the text without formatting codes
     */
    static String stripFormatting(final Codepage codepage, final String text) {
        StringBuilder sb = new StringBuilder();
        StringCharacterIterator i = new StringCharacterIterator(text);
        boolean modeEscape = false;
        boolean modeCaret = false;
        char c = i.first();
        while (c != CharacterIterator.DONE) {
            if (modeEscape) {
                modeEscape = false;
                switch (c) {
                    case 'P':
                        sb.append(' ');
                        break;

                    case 'L':
                    case 'O':
                    case 'l':
                    case 'o':
                    case 'K':
                    case 'k':
                        break;

                    case 'f':
                    case 'F':
                        readUntil(i, null, false);
                        break;

                    case 'H':
                    case 'W':
                    case 'T':
                    case 'Q':
                        readUntilAny(i, "-0123456789.xX");
                        break;

                    case 'C':
                        readUntilAny(i, "0123456789");
                        break;

                    case 'A':
                        readUntilAny(i, "012456789");
                        break;

                    case 'S':
                        String subtext = readToSemicolon(i);
                        try {
                            // Both parts of the split fraction are appended back to back, with no
                            // separator.
                            String[] parts = FractionElement.split(subtext);
                            sb.append(parts[0]);
                            sb.append(parts[1]);
                        } catch (DescriptionException ex) {
                            // Do-nothing branch for non split-able fractions
                            sb.append(subtext);
                        }
                        break;

                    case 'p':
                        readToSemicolon(i);
                        break;

                    case 'U':
                    case 'u':
                        sb.append(readHexChar(i));
                        break;

                    case 'M':
                        sb.append(readUnicodeEscape(i));
                        break;

                    case '}':
                    case '\\':
                    case '{':
                    case '^':
                        sb.append(c);
                        break;

                    case '~':
                        // non-breaking space
                        sb.append('\u00a0');
                        break;

                    default:
                        Debug.standard("Unknown escape selector for MTEXT escape: \\" + c);
                        sb.append("\\").append(c);
                        break;
                }
            } else if (c == '%') {
                char ch1;
                if ((ch1 = i.next()) != '%') {
                    sb.append('%');
                    i.previous();
                } else {
                    switch (ch1 = i.next()) {
                        case 'o':
                        case 'O':
                        case 'u':
                        case 'U':
                            // ignored
                            break;

                        case 'd':
                        case 'D':
                            sb.append('\u00b0');
                            break;

                        case 'p':
                        case 'P':
                            sb.append('\u00b1');
                            break;

                        case 'c':
                        case 'C':
                            sb.append('\u00f8');
                            break;

                        case '%':
                            sb.append('%');
                            break;

                        default:
                            // decimal character code of up to three digits
                            if (ch1 >= '0' && ch1 <= '9') {
                                // Same three-digit limit and push-back as in load.
                                char value = (char) (ch1 - '0');
                                int len = 3;
                                for (char chn = i.next(); chn >= '0' && chn <= '9' && --len > 0; chn = i.next()) {
                                    value = (char) (value * 10 + (chn - '0'));
                                }
                                sb.append(Unicode.decode((byte) value, codepage.getMapper()));
                            }
                            i.previous();
                            break;
                    }
                }
            } else if (modeCaret) {
                switch (c) {
                    case 'I':
                    case 'J':
                        sb.append(' ');
                        break;

                    default:
                        Debug.standard("Unexpected sequence '^%0' in MTEXT", String.valueOf(c));
                        // Unknown caret pairs are kept as written.
                        sb.append('^').append(c);
                        break;

                }
                modeCaret = false;
            } else {
                switch (c) {
                    case '{':
                    case '}':
                        // ignore
                        break;

                    case '\\':
                        modeEscape = true;
                        break;

                    case '^':
                        modeCaret = true;
                        break;

                    default:
                        sb.append(c);
                        break;
                }
            }
            c = i.next();
        }

        return sb.toString();
    }

    /**
     * Escapes backslashes and braces in the given text with backslashes.
     *
     * @param s the text to escape
     * @return the text, with backslashes and braces escaped
     */
    private static String escapeBraces(String s) {
        // Prefixes each brace and backslash with a backslash, so "a{b}\c" becomes "a\{b\}\\c". The
        // buffer is sized for the worst case, where every character needs a prefix.
        StringCharacterIterator i = new StringCharacterIterator(s);
        char c = i.first();
        StringBuilder buf = new StringBuilder(2 * s.length());
        while (c != CharacterIterator.DONE) {
            switch (c) {
                case '{':
                case '}':
                case '\\':
                    buf.append('\\').append(c);
                    break;

                default:
                    buf.append(c);
                    break;

            }
            c = i.next();
        }
        return buf.toString();
    }

    @Override
    protected final void onActivate() {
        // Takes the style reference and listens to it. A locked entity also observes the style
        // table and, if compressed, attaches the active listener to whichever helpers already
        // exist.
        super.onActivate();
        style.incrementReference();
        listenTo(style);
        if (isLocked()) {
            getDocument().getTables().getStyleTable().addObserver(new MtextStyleListener(this));

            // compress/decompress listeners
            if (isCompressed()) {
                if (backgroundFill != null) {
                    backgroundFill.addPropertyChangeListener(getActiveListener());
                }
                if (columns != null) {
                    columns.addPropertyChangeListener(getActiveListener());
                }
            }
        }
    }

    @Override
    protected final void onDeactivate() {
        // Undoes onActivate in reverse order; the style is released last, just before the
        // superclass runs.
        if (isLocked()) {
            getDocument().getTables().getStyleTable().removeListenersFor(this);

            // compress/decompress listeners
            if (isCompressed()) {
                if (backgroundFill != null) {
                    backgroundFill.removePropertyChangeListener(getActiveListener());
                }
                if (columns != null) {
                    columns.removePropertyChangeListener(getActiveListener());
                }
            }
        }
        stopListeningTo(style);
        style.decrementReference();
        super.onDeactivate();
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver context) {
        return new DxfMTEXT(this, context);
    }

    /**
     * Gets the font ascent of the given style as an offset vector.
     */
    static Vector22 getAscentOffset(TextStyle textStyle) {
        // Vertical text puts the offset on the x axis, horizontal text on the y axis. The size is
        // the font ascent scaled to the style's size.
        DxfFont font = textStyle.getFont();
        if (textStyle.isVertical()) {
            return new Vector22(font.getAscent2(textStyle.getSize()), 0.0);
        }
        return new Vector22(0.0, font.getAscent2(textStyle.getSize()));
    }

    /**
     * Gets the font descent of the given style as an offset vector.
     */
    static Vector22 getDescentOffset(TextStyle textStyle) {
        // Same axis rule as getAscentOffset, using the scaled descent.
        DxfFont font = textStyle.getFont();
        if (textStyle.isVertical()) {
            return new Vector22(font.getScaledDescent(textStyle.getSize()), 0.0);
        }
        return new Vector22(0.0, font.getScaledDescent(textStyle.getSize()));
    }

    /**
     * Gets the font line height of the given style as an offset vector.
     */
    static Vector22 getLineHeightOffset(TextStyle textStyle) {
        // Same axis rule, using the font's base offset at the style's size.
        DxfFont font = textStyle.getFont();
        if (textStyle.isVertical()) {
            return new Vector22(font.getBaseOffset(textStyle.getSize()), 0.0);
        }
        return new Vector22(0.0, font.getBaseOffset(textStyle.getSize()));
    }

    /**
     * Gets the font cap height of the given style as an offset vector.
     */
    static Vector22 getCapHeightOffset(TextStyle textStyle) {
        // Same axis rule, using the scaled ascent.
        DxfFont font = textStyle.getFont();
        if (textStyle.isVertical()) {
            return new Vector22(font.getAscent2(textStyle.getSize()), 0.0);
        }
        return new Vector22(0.0, font.getAscent2(textStyle.getSize()));
    }

    /**
     * Gets the bounds of an empty line: from the origin to the text size in line direction.
     */
    static Bounds getEmptyBounds(TextStyle textStyle) {
        BoundingBox bounds;
        (bounds = new BoundingBox()).add(new Point22());
        // The box runs from the origin to the text size along y for horizontal text, or along x
        // for vertical text.
        if (textStyle.isVertical()) {
            bounds.add(new Point22(textStyle.getSize(), 0.0));
        } else {
            bounds.add(new Point22(0.0, textStyle.getSize()));
        }
        return bounds;
    }

    /**
     * Gets the horizontal extent of the given bounds, or 0 for invalid bounds.
     */
    static double getWidth(Bounds bounds) {
        // Returns the x extent of the bounds, or 0 when the bounds are invalid.
        if (bounds.isValid()) {
            return bounds.getMax().getX() - bounds.getMin().getX();
        }
        return 0.0;
    }
}
