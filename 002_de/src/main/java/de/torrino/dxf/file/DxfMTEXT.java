/*
 * Represents one MTEXT entity of a DXF drawing and turns its formatted text into positioned glyph
 * shapes. During reading, the accept callbacks store each group code in a field, and
 * accept(ParseListener) tidies the result once parsing ends. writeTo writes the same fields back
 * in a fixed group order. layoutGlyphs walks the text's backslash, percent and brace codes, passes
 * styled runs to RunBuilder and TextLayout, and then shifts the shapes to the attachment point.
 * createTransform maps the shapes into world space, where writeGeometry and the background code
 * use them. stripFormatting reads the same syntax but keeps only the characters.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.BigFontWrapper;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import unnamed.Affine3Impl;
import unnamed.AngleUnit;
import unnamed.BoundingBox;
import unnamed.CollectionUtil;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfValue;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Pair;
import unnamed.ParseListener;
import unnamed.Point33;
import unnamed.Config;
import unnamed.Vector2;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * This is the ENTITY MTEXT.
 */
public class DxfMTEXT extends AbstractDxfEntity implements ShapeEntity, TextLayoutEntity {
    /**
     * Creates a new MTEXT.
     *
     * @param file the file
     */
    public DxfMTEXT(final DxfFile file) {
        // The style starts as the document's default text style, so style is non-null from
        // construction on; setStyle, group 7 and the copy constructor are the only places that
        // replace it.
        super(file);
        style = file.getDefaultTextStyle();
    }

    /**
     * Copy constructor.
     *
     * @param original the original
     * @param context  the copy context
     */
    protected DxfMTEXT(final DxfMTEXT original,
                       final CopyContext context) {
        // Mutable parts (insertion point, X axis, background fill, columns) get their own
        // instances, so editing the copy leaves the original unchanged; the text is a String and
        // can be shared.
        super(original, context);
        insertPoint = new Point33(original.insertPoint);
        initHeight = original.initHeight;
        refWidth = original.refWidth;
        attachment = original.attachment;
        drawDirection = original.drawDirection;
        text = original.text;
        // The style is not shared directly; it comes from style.copy(context), so the copy's style
        // follows whatever that copy context supplies.
        style = (DxfSTYLE) original.style.copy(context);
        xAxisDir = original.xAxisDir != null ? new Vector32(original.xAxisDir) : null;
        rotation = original.rotation;
        horSize = original.horSize;
        verSize = original.verSize;
        lineSpacingStyle = original.lineSpacingStyle;
        spacingFactor = original.spacingFactor;
        backgroundFill = original.backgroundFill != null ? new BackgroundFill(original.backgroundFill) : null;
        columns = original.columns != null ? new Columns(original.columns) : null;
    }

    /**
     * Created on demand by the first background-fill group (45, 63, 90, 420-441). A null field
     * means no fill was read, and both writeTo and getBackgroundShapes then skip the fill.
     */
    private BackgroundFill getBackgroundFill() {
        if (this.backgroundFill == null) {
            this.backgroundFill = new BackgroundFill();
        }
        return this.backgroundFill;
    }

    /**
     * Created on demand by the first column group (48, 49, 75, 76, 78, 79). Group 50 checks the
     * field directly rather than calling this method, so a 50 counts as a column height only after
     * one of those groups has been read.
     */
    private Columns getColumns() {
        if (this.columns == null) {
            this.columns = new Columns();
        }
        return this.columns;
    }

    @Override
    protected final boolean acceptsFilter(final AcadVersion version) {
        // Returns false whatever the version argument is.
        return false;
    }

    @Override
    public final boolean acceptDouble(final short code,
                                      final double value,
                                      final ParseListener listener) {
        // Each case consumes its group and returns true; any code not listed here falls through to
        // the superclass handler.
        switch (code) {
            case 10:
            case 20:
            case 30:
                // code / 10 turns 10, 20 and 30 into the indices 1, 2 and 3 that setCoordinate
                // receives.
                setCoordinate(insertPoint, code / 10, value);
                return true;

            // DIRECTION VECTOR.
            // The X-axis direction vector (in WCS).
            case 11:
            case 21:
            case 31:
                // The vector is created on the first of 11, 21 or 31. While it stays null,
                // getXAxisDir derives the axis from rotation instead.
                if (xAxisDir == null) {
                    xAxisDir = new Vector32();
                }
                // As with the insertion point, 11, 21 and 31 divide to 1, 2 and 3.
                setCoordinate(xAxisDir, code / 10, value);
                return true;

            case 40:
                initHeight = value;
                return true;
            case 41:
                refWidth = value;
                return true;
            case 42:
                horSize = value;
                return true;
            case 43:
                verSize = value;
                return true;
            case 44:
                spacingFactor = value;
                return true;

            // BACKGROUND FILL scale
            case 45:
                getBackgroundFill().scale = value;
                return true;

            // Reference height
            case 46:
                refHeight = value;
                return true;

            // COLUMN INFORMATION
            // Column width
            case 48:
                getColumns().width = value;
                return true;
            // Column gutter
            case 49:
                getColumns().gutter = value;
                return true;


            // DXF: Column height (one value per column), or rotation if there are no columns
            case 50:
                // Group 50 has two meanings. After any column group it is the next column height;
                // otherwise it is the rotation in degrees.
                if (columns != null) {
                    if (columns.heights == null) {
                        // The array is sized by the column count known when the first height
                        // arrives. NaN marks a free slot. Example: count 3 with heights 5 and 6
                        // gives [5, 6, NaN], and accept(ParseListener) later cuts it to [5, 6].
                        columns.heights = new double[columns.columnCount];
                        Arrays.fill(columns.heights, Double.NaN);
                    }
                    try {
                        // The scan runs to the first NaN slot. When every slot is filled, or the
                        // count was 0 so the array is empty, indexing past the end throws; the
                        // catch logs this and rejects the group by returning false.
                        int i = 0;

                        // find the first unused slot
                        while (!Double.isNaN(columns.heights[i])) i++;
                        columns.heights[i] = value;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Debug.error("Too many column heights in MTEXT starting at " + getHandle());
                        return false;
                    }
                } else {
                    // Without columns the value is the rotation in degrees, which getXAxisDir uses
                    // only while no 11/21/31 vector was read.
                    rotation = value;
                }

                return true;
        }
        return super.acceptDouble(code, value, listener);
    }

    @Override
    public final boolean acceptShort(final short code,
                                     final short value,
                                     final ParseListener listener) {
        // Short-valued groups: background color, attachment, direction, line spacing and column
        // settings; anything else goes to the superclass.
        switch (code) {
            case 63:
                getBackgroundFill().color = value;
                return true;

            // ATTACHEMENT POINT
            // MTEXT justification code:
            // 1 = Top left
            // 2 = Top center
            // 3 = Top right
            // 4 = Middle left
            // 5 = Middle center
            // 6 = Middle right
            // 7 = Bottom left
            // 8 = Bottom center
            // 9 = Bottom right
            case 71:
                attachment = value;
                return true;


            // DRAWING DIRECTION
            // 1 = Left to right
            // 3 = Top to bottom
            // 5 = By style (the flow direction is inherited from the associated text style)
            case 72:
                drawDirection = value;
                return true;


            // LINE SPACING STYLE
            // 1 = At least (taller characters will override)
            // 2 = Exact (taller characters will not override)
            case 73:
                lineSpacingStyle = value;
                return true;

            // COLUMN TYPE
            // 0 = No columns
            // 1 = Static columns
            // 2 = Dynamic columns
            case 75:
                getColumns().columnType = value;
                return true;
            // Column count
            case 76:
                getColumns().columnCount = value;
                return true;
            // Auto height flag
            case 78:
                // Any nonzero value counts as true, for both the auto-height flag and the
                // flow-reversed flag below.
                getColumns().autoHeight = value != 0;
                return true;
            // Flow reversed (column flow) (mirror on y)
            case 79:
                getColumns().flowReversed = value != 0;
                return true;
        }
        return super.acceptShort(code, value, listener);
    }

    @Override
    public final boolean acceptString(final short code,
                                      final String value,
                                      final ParseListener listener) {
        switch (code) {
            // Groups 1 and 3 are concatenated in arrival order, the first one setting the text.
            // Example: 3 "abc" followed by 1 "def" gives "abcdef". If neither group appears, text
            // stays null until accept(ParseListener) replaces it with "".
            case 1:
            case 3:
                if (text != null) {
                    text = text + value;
                } else {
                    text = value;
                }
                return true;

            // DXF: Text style name
            case 7:
                // The name is trimmed before the document's style table is searched.
                style = getDocument().findTextStyle(value.trim());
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
                // The getBackgroundFill() call in the condition creates the fill if needed, which
                // is why the next lines can use the field directly. Codes 430 to 439 map to
                // indices 0 to 9; for example, 432 is stored at index 2.
                if (getBackgroundFill().colorNames == null) {
                    backgroundFill.colorNames = new String[10];
                }
                backgroundFill.colorNames[code - 430] = value;
                return true;
        }

        return super.acceptString(code, value, listener);
    }

    @Override
    public final boolean acceptInt(final short code,
                                   final int value,
                                   final ParseListener listener) {
        switch (code) {
            case 90:
                getBackgroundFill().flags = value;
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
                // Same scheme as the color names: getBackgroundFill() guarantees the fill exists,
                // and codes 420 to 429 map to slots 0 to 9 of a ten-element array. Slots that were
                // never read stay null and are skipped when writing.
                if (getBackgroundFill().trueColors == null) {
                    backgroundFill.trueColors = new Integer[10];
                }
                backgroundFill.trueColors[code - 420] = value;
                return true;

            case 441:
                getBackgroundFill().transparency = value;
                return true;
        }

        return super.acceptInt(code, value, listener);
    }

    @Override
    public final void accept(final EntityVisitor visitor, final Object object) {
        // Double dispatch: the visitor chooses its MTEXT-specific overload from the static type of
        // this.
        visitor.accept(this, object);
    }

    /**
     * Sets the style.
     * Not null!
     *
     * @param style the new style
     */
    public final void setStyle(final DxfSTYLE style) {
        // Setting the same instance again is a no-op and fires no event. Otherwise the field is
        // updated before "dxf.style" fires, so listeners already see the new style.
        if (style == this.style) return;
        final DxfSTYLE oldStyle = this.style;
        this.style = style;
        getChangeSupport().firePropertyChange("dxf.style", oldStyle, style);
    }

    /**
     * Derived only when no X-axis vector was read, from rotation in degrees; for example, rotation
     * 90 gives about (0, 1, 0). The result is stored in xAxisDir, so later calls, including
     * writeTo's group 11 and addProperties, return this same vector.
     */
    private Vector3 getXAxisDir() {
        if (xAxisDir == null) {
            xAxisDir = new Vector32(Math.cos(Math.toRadians(rotation)),
                                    Math.sin(Math.toRadians(rotation)),
                                    0);
        }
        return xAxisDir;
    }

    public final short getLineSpacingStyle() {
        return lineSpacingStyle;
    }

    public final double getSpacingFactor() {
        return spacingFactor;
    }

    @Override
    public final String getSubclassName() {
        return "AcDbMText";
    }

    @Override
    public final void writeTo(final CountingGroupWriter writer) {
        // Output happens only when the document's handling flag is set. Otherwise an error is
        // logged and nothing at all is written for this entity.
        if (getDocument().isHandlingFlag()) {
            writeEntity(writer, true);

            // The group order is fixed: entity header, 10, 40, 41, optional 46, 71, 72, text,
            // upward direction, 7, 210, 11, 42, 43, 50, 73, 44, then fill, columns, extended data
            // and the end marker.
            writer.writePoint(10, insertPoint);
            // write initial text height
            writer.writeDouble(40, initHeight);
            writer.writeDouble(41, refWidth);
            // The reference height (46) is written only when the standard style reports support
            // for REF_HEIGHT.
            if (getStandardStyle().supports(AcadVersion.REF_HEIGHT)) {
                writer.writeDouble(46, refHeight);
            }

            writer.writeShort(71, attachment);
            writer.writeShort(72, drawDirection);

            // The whole text is written under the same codes 1 and 3 that acceptString joins when
            // reading.
            writeLongString(writer, 1, 3, text);

            writeUpwardDir(writer);

            // The style name is omitted for the default style, which the constructor assigns
            // anyway when the entity is read back.
            if (!style.isDefault()) {
                writer.writeString(7, style.getName());
            }

            writer.writeVector(210, getUpwardDir(), Vector3.UNIT_Z);
            // This goes through getXAxisDir, so an axis derived from rotation is cached and
            // written even if no 11/21/31 group was read.
            writer.writeVector(11, getXAxisDir(), Vector3.UNIT_X);
            writer.writeDouble(42, horSize, 0);
            writer.writeDouble(43, verSize, 0);
            // Rotation uses group 50 here, before any column group is written. When read back,
            // columns is still null at this point, so the value is taken as the rotation again.
            writer.writeDouble(50, AngleUnit.Degrees.convert(rotation, AngleUnit.Degrees), 0);

            writer.writeShort(73, lineSpacingStyle);
            writer.writeDouble(44, spacingFactor);

            if (backgroundFill != null) {
                final BackgroundFill fill = backgroundFill;
                // Group 90 is always written for an existing fill. Only the non-null true-color
                // slots are written, each under 420 plus its index.
                writer.writeInt(90, fill.flags);
                writer.writeShort(63, fill.color, 0);
                writer.writeDouble(45, fill.scale, 1);
                if (fill.trueColors != null) {
                    for (int i = 0; i < fill.trueColors.length; i++) {
                        if (fill.trueColors[i] != null) {
                            writer.writeInt(i + 420, fill.trueColors[i].intValue());
                        }
                    }
                }
                if (fill.colorNames != null) {
                    for (int i = 0; i < fill.colorNames.length; i++) {
                        // All ten color-name slots are passed on, with null as the third argument,
                        // including slots that were never read.
                        writer.writeString(i + 430, fill.colorNames[i], null);
                    }
                }
                writer.writeInt(441, fill.transparency, 255);
            }

            // Column heights are written as 50 groups after 75 and 76. On reading, the column
            // count is therefore known before the first height arrives and sizes the height array.
            if (columns != null) {
                final Columns cols = columns;
                writer.writeShort(75, cols.columnType);
                writer.writeShort(76, cols.columnCount);
                writer.writeBoolean(78, cols.autoHeight);
                writer.writeBoolean(79, cols.flowReversed);
                writer.writeDouble(48, cols.width);
                writer.writeDouble(49, cols.gutter);

                if (cols.heights != null) {
                    for (int i = 0; i < cols.heights.length; i++) {
                        writer.writeDouble(50, cols.heights[i]);
                    }
                }
            }

            writeExtendedData(writer);

            writer.writeEnd(8);
        } else {
            Debug.error("Cannot write MTEXT to pre-R13 file!");
        }
    }

    @Override
    public final void writeGeometry(final CurveSink renderer, final Transform2 transform) {
        // layoutGlyphs returns null when no default font is available, and then nothing is
        // emitted. No font load listener is passed here.
        final TextShape[] glyphs;
        if ((glyphs = layoutGlyphs(null)) != null) {
            // The caller's transform is applied after the entity's own placement transform, so
            // glyph coordinates go from text space to entity space and then through the caller's
            // transform.
            final Transform2 tm = transform.multiply(createTransform(glyphs));

            for (TextShape glyph : glyphs) {
                BoundingBox glyphBB = glyph.getBounds(0);
                // Glyphs whose bounds at index 0 are not valid add no points.
                if (!glyphBB.isValid()) continue;

                // we need only the corners as point, no ellipses necessary
                Point33 min = glyphBB.getMin();
                // Only the four corners of each glyph's box are emitted, each mapped through tm.
                // The two mixed corners are built with z = 0.
                Point33 max = glyphBB.getMax();

                renderer.accept(tm.transformPoint(min));
                renderer.accept(tm.transformPoint(max));
                renderer.accept(tm.transformPoint(new Point33(min.x, max.y, 0)));
                renderer.accept(tm.transformPoint(new Point33(max.x, min.y, 0)));
            }
        }
    }

    @Override
    public final void addProperties(final Collection collection) {
        super.addProperties(collection);
        // Each property is paired with the group codes it came from, so the text entry refers to
        // both 1 and 3.
        collection.add(DescribedValue.of("infMTEXTtext", text, new int[]{1, 3}));
        final String dictText;
        // Text recorded in the extension dictionary is listed as an extra entry next to the stored
        // text; layoutGlyphs prefers it over the stored text.
        if ((dictText = getDictionaryText()) != null) {
            collection.add(DescribedValue.of("infMTEXTextText", dictText));
        }

        collection.add(DescribedValue.of("infMTEXTstyle", style.getName(), style, 7));
        collection.add(DescribedValue.of("infMTEXTinsertPoint", insertPoint, 10));
        // xAxisDir is read from the field directly, so this value is null when no axis was read
        // and getXAxisDir has not been called yet.
        collection.add(DescribedValue.of("infMTEXTxAxisDir", xAxisDir, 11));
        collection.add(DescribedValue.of("infMTEXTinitHeight", Double.valueOf(initHeight), new int[]{40}));
        collection.add(DescribedValue.of("infMTEXTrefWidth", Double.valueOf(refWidth), new int[]{41}));
        collection.add(DescribedValue.of("infMTEXTrefHeight", Double.valueOf(refHeight), new int[]{46}));

        final String attachKey;
        // Values 1 to 9 map to the nine attachment keys; anything else, including the unset
        // default 0, shows as unknown.
        switch (attachment) {
            case 1:
                attachKey = "valATTACH_TOP_LEFT";
                break;
            case 2:
                attachKey = "valATTACH_TOP_CENTER";
                break;
            case 3:
                attachKey = "valATTACH_TOP_RIGHT";
                break;
            case 4:
                attachKey = "valATTACH_MIDDLE_LEFT";
                break;
            case 5:
                attachKey = "valATTACH_MIDDLE_CENTER";
                break;
            case 6:
                attachKey = "valATTACH_MIDDLE_RIGHT";
                break;
            case 7:
                attachKey = "valATTACH_BOTTOM_LEFT";
                break;
            case 8:
                attachKey = "valATTACH_BOTTOM_CENTER";
                break;
            case 9:
                attachKey = "valATTACH_BOTTOM_RIGHT";
                break;
            default:
                attachKey = "valUNKNOWN";
        }
        collection.add(DescribedValue.of("infMTEXTattach", I18n.getString(attachKey), new int[]{71}));

        final String drawDirKey;
        switch (drawDirection) {
            case 1:
                drawDirKey = "valDRAW_DIR_LEFT_TO_RIGHT";
                break;
            case 3:
                drawDirKey = "valDRAW_DIR_TOP_TO_BOTTOM";
                break;
            case 5:
                drawDirKey = "valDRAW_DIR_BY_STYLE";
                break;
            default:
                drawDirKey = "valUNKNOWN";
        }
        collection.add(DescribedValue.of("infMTEXTdrawDir", I18n.getString(drawDirKey), new int[]{72}));
        // Groups 42 and 43 appear only when nonzero, matching the 0 passed as the third argument
        // when writeTo writes them.
        if (horSize != 0) {
            collection.add(DescribedValue.of("infMTEXThorSize", Double.valueOf(horSize), new int[]{42}));
        }
        if (verSize != 0) {
            collection.add(DescribedValue.of("infMTEXTverSize", Double.valueOf(verSize), new int[]{43}));
        }
        collection.add(DescribedValue.of("infMTEXTrotation", Double.valueOf(rotation), new int[]{50}));

        final String lineSpacingKey;
        switch (lineSpacingStyle) {
            case 1:
                lineSpacingKey = "valSPACING_LEAST";
                break;
            case 2:
                lineSpacingKey = "valSPACING_EXACT";
                break;
            default:
                lineSpacingKey = "valUNKNOWN";
        }
        collection.add(DescribedValue.of("infMTEXTspacing", I18n.getString(lineSpacingKey), new int[]{73}));
        collection.add(DescribedValue.of("infMTEXTspacingFactor", Double.valueOf(spacingFactor), new int[]{44}));

        // Fill properties are added by the fill object itself and only when a fill was read.
        if (backgroundFill != null) {
            backgroundFill.addProperties(collection);
        }
    }

    @Override
    public final MTextDescriptor createDescriptor(final DxfFontLoadListener fontLoadListener) {
        return new MTextDescriptor(this, fontLoadListener);
    }

    @Override
    public final TextShape[] layoutGlyphs(final DxfFontLoadListener fontLoadListener) {
        final DxfFont defaultFont;
        // Without a configured default font no layout is possible, so the method returns null,
        // which writeGeometry checks for.
        if ((defaultFont = DxfFontFinder.getDefaultFont(getDocument().getEffectiveOptions())) == null) {
            return null;
        }

        boolean useVerticalShape = false;

        // find font needed for this string layout
        switch (drawDirection) {
            case 1:
                useVerticalShape = false;
                break;
            case 3:
                useVerticalShape = true;
                break;
            case 5:
                useVerticalShape = style.isVertical();
                break;
        }
        // The style's font is looked up with the default font passed as fallback.
        DxfFont font = DxfFontFinder.findFont(style.getFontName(), getDocument(), defaultFont, fontLoadListener);

        // A big font is combined with the main font only when the style names one, the lookup
        // finds it, and it is a different object from the main font.
        if (style.getBigFontName() != null) {
            final DxfFont defaultBigFont;
            {
                defaultBigFont = DxfFontFinder.getDefaultBigFont(getDocument().getEffectiveOptions());
            }

            final DxfFont bigFont = DxfFontFinder.findBigFont(style.getBigFontName(), getDocument(), defaultBigFont);

            if (bigFont != font && bigFont != null) {
                font = new BigFontWrapper(font, bigFont);
            }
        }

        // The stack starts with the base run style itself. Each '{' pushes a snapshot, and each
        // '}' flushes pending text and pops.
        Stack<RunStyle> stylesStack = new Stack<RunStyle>();
        // This local style shadows the field: in the rest of this method, style is the mutable
        // RunStyle and this.style is the DXF text style. It starts at initHeight and the entity
        // color.
        RunStyle style = new RunStyle(font, initHeight, Color2.fromEntity(this));
        style.setVertical(useVerticalShape);
        style.setWidthFactor(this.style.getWidthFactor());
        stylesStack.push(style);

        // One Paragraph object, created with refWidth, is shared by all builders until a \p code
        // replaces it.
        Paragraph paragraph = new Paragraph(refWidth);

        // modify alignment
        if (attachment > 0 && attachment <= 9) {
            switch ((attachment - 1) % 3) {
                case 0:
                    paragraph.setAlignment(1);
                    break;
                case 1:
                    paragraph.setAlignment(0);
                    break;
                case 2:
                    paragraph.setAlignment(2);
                    break;
            }
        }

        // The first argument is true for horizontal layout and false for vertical layout.
        final TextLayout layout = new TextLayout(!useVerticalShape, false, style);

        // The first builder holds the first paragraph; every \P adds another builder to the
        // layout.
        RunBuilder builder = new RunBuilder(paragraph, style, this);
        layout.add(builder);
        // Pending characters collect here. flush is called before every style change, so
        // characters read so far are handed over with the style that was in effect while they were
        // read.
        StringBuilder text = new StringBuilder();

        // get the text from the dictionary, if necessary
        String t;
        // Recorded dictionary text, when present, replaces the stored text for layout.
        if ((t = getDictionaryText()) == null) {
            t = this.text;
        }

        StringCharacterIterator i = new StringCharacterIterator(t);
        boolean escape = false;
        // After a backslash the escape flag is set and the next character selects the command.
        // That command may consume an argument through the read helpers, which move the same
        // iterator.
        for (char c = i.first(); c != CharacterIterator.DONE; c = i.next()) {
            if (escape) {
                escape = false;

                // handle escape sequence
                switch (c) {
                    // Flag bit 2 tracks overline and bit 1 tracks underline. A switch that would
                    // not change the state neither flushes nor touches the style.
                    case 'O':
                        // overline
                        if ((style.getFlags() & 2) == 0) {
                            builder.flush(style, text);
                            style.setOverline(true);
                        }
                        break;
                    case 'o':
                        // overline off
                        if ((style.getFlags() & 2) != 0) {
                            builder.flush(style, text);
                            style.setOverline(false);
                        }
                        break;
                    case 'L':
                        // underline
                        if ((style.getFlags() & 1) == 0) {
                            builder.flush(style, text);
                            style.setUnderline(true);
                        }
                        break;
                    case 'l':
                        // underline off
                        if ((style.getFlags() & 1) != 0) {
                            builder.flush(style, text);
                            style.setUnderline(false);
                        }
                        break;

                    case 'H':
                        // \H sets the height, and a trailing x or X makes it relative. Example:
                        // height 2.5 with \H2x; gives 5.0. An empty argument such as \H; parses as
                        // 0 and sets height 0.
                        String val = readArgument(i);
                        boolean relative = false;

                        final char mod;
                        mod = val.isEmpty() ? '\0' : val.charAt(val.length() - 1);
                        if (mod == 'X' || mod == 'x') {
                            val = val.substring(0, val.length() - 1);
                            relative = true;
                        }
                        final double hv = parseLength(val);
                        final double newHeight;
                        newHeight = relative ? hv * style.getHeight() : hv;
                        if (newHeight != style.getHeight()) {
                            builder.flush(style, text);
                            style.setHeight(newHeight);
                        }
                        break;
                    // The escaped characters \\, \^, \{ and \} are appended literally instead of
                    // acting as codes.
                    case '\\':
                    case '^':
                    case '{':
                    case '}':
                        text.append(c);
                        break;

                    case 'F':
                    case 'f':
                        // Unlike the other arguments, the font argument does not stop at a
                        // backslash, so a backslash inside a font name stays part of it. Only ';'
                        // or the end of the text ends it.
                        val = readUntil(i, null, false);
                        final DxfFont newFont;
                        if (val.isEmpty()) {
                            newFont = font;
                        } else {
                            // The parts are split at '|'. The font name plus any b, i and unknown
                            // modifiers are rejoined for the lookup, while c and p parts are
                            // dropped with a warning. Example: "arial|b1|i0|c0|p34" is looked up
                            // as "arial|b1|i0".
                            String[] strings = pipePattern.split(val);
                            StringBuilder fontNameBuilder = new StringBuilder(strings[0]);
                            for (int j = 1; j < strings.length; j++) {
                                if (!strings[j].isEmpty()) {
                                    switch (strings[j].charAt(0)) {
                                        case 'b':
                                        case 'i':
                                            // bold or italic, keep
                                            break;
                                        case 'c':
                                            // codepage
                                            Debug.warning("MTEXT codepage setting ignored: %0", strings[j]);
                                            continue;
                                        case 'p':
                                            Debug.warning("MTEXT pitch and family ignored: %0", strings[j]);
                                            continue;
                                        // After the warning this case falls through the switch, so
                                        // an unknown modifier is still appended to the lookup
                                        // name.
                                        default:
                                            Debug.warning("MTEXT: Unknown font modifier: %0", strings[j]);
                                    }
                                    fontNameBuilder.append('|').append(strings[j]);
                                }
                            }
                            final DxfFont tempFont;
                            tempFont = DxfFontFinder.findFont(fontNameBuilder.toString(), getDocument(), defaultFont, fontLoadListener);
                            // If the lookup finds nothing, the default font is used. An empty \F;
                            // restores the entity's base font, including any big-font wrapper.
                            newFont = tempFont != null ? tempFont : defaultFont;
                        }
                        if (!newFont.equals(style.getFont())) {
                            builder.flush(style, text);
                            style.setFont(newFont);
                        }
                        break;

                    case 'S':
                        // Text before the fraction is flushed first, so the fraction becomes its
                        // own run. If the argument cannot be parsed as a fraction, it is kept as
                        // plain text.
                        builder.flush(style, text);
                        val = readArgument(i);
                        try {
                            builder.flush(style, new Fraction(val, style));
                        } catch (FractionFormatException ffe) {
                            Debug.error(ffe);
                            text.append(val);
                        }
                        break;

                    case 'P':
                        // new paragraph
                        builder.flush(style, text);
                        // The new builder starts from the current run style and the current
                        // paragraph object.
                        builder = new RunBuilder(paragraph, style, this);
                        layout.add(builder);
                        break;

                    case 'p':
                        // paragraph settings
                        val = readArgument(i);
                        // The new settings are derived from the previous paragraph. They apply to
                        // the paragraph in progress and to every later one, since \P reuses
                        // paragraph.
                        paragraph = new Paragraph(val, paragraph, initHeight);
                        // The builder in progress switches to the new paragraph settings as well.
                        builder.setParagraph(paragraph);
                        break;

                    case 'T':
                        // tracking
                        val = readArgument(i);
                        // Tracking is absolute; an empty argument gives 0.
                        final double tracking = parseLength(val);
                        if (tracking != style.getTracking()) {
                            builder.flush(style, text);
                            style.setTracking(tracking);
                        }
                        break;

                    case 'W':
                        // width factor
                        val = readArgument(i);
                        relative = false;
                        // A trailing 'x' or 'X' marks a relative factor. Example: current
                        // factor 2.0 with \W3x; gives 6.0, which lies outside 0.2 to 5.0 and is
                        // ignored with a log entry.
                        if (val.endsWith("x") || val.endsWith("X")) {
                            val = val.substring(0, val.length() - 1);
                            relative = true;
                        }
                        final double width = parseLength(val);
                        final double newFactor = relative ? width * style.getWidthFactor() : width;
                        if (newFactor != style.getWidthFactor()) {
                            if (newFactor >= 0.2 && newFactor <= 5.0) {
                                builder.flush(style, text);
                                style.setWidthFactor(newFactor);
                            } else {
                                Debug.error("Ignoring aspect ratio of " + newFactor);
                            }
                        }
                        break;

                    case 'M':
                        // special code point
                        text.append(readUnicodeCodePoint(i));
                        break;
                    case 'u':
                    case 'U':
                        text.append(readUnicodeChar(i));
                        break;

                    case 'Q':
                        // special angle factor
                        val = readArgument(i);
                        // The argument is in degrees and is compared with the style angle after
                        // conversion to radians.
                        final double angle = Math.toRadians(parseLength(val));
                        if (angle != style.getAngle()) {
                            builder.flush(style, text);
                            style.setAngle(angle);
                        }
                        break;

                    // Only leading digits form the color index; the first non-digit is put back
                    // and read as text afterwards. Example: \C1red yields index 1 followed by the
                    // text "red".
                    case 'C':
                        // color index
                        val = readUntilAny(i, "0123456789");
                        final short colorIndex = Short.parseShort(val);
                        final Color2 color = Color2.ofIndex(colorIndex);
                        if (!color.equals(style.getColor())) {
                            builder.flush(style, text);
                            style.setColor(color);
                        }
                        break;

                    // The digits accepted are the characters of the given set; reading stops at
                    // the first character outside it.
                    case 'A':
                        // alignment
                        val = readUntilAny(i, "012456789");
                        final int newAlign = Integer.parseInt(val);
                        if (newAlign != style.getAlignment()) {
                            builder.flush(style, text);
                            style.setAlignment(newAlign);
                        }
                        break;

                    // \~ becomes U+00A0, which carries over into the runs like any other
                    // character.
                    case '~':
                        // non-breaking space
                        text.append('\u00a0');
                        break;

                    // An unknown selector is logged, and the selector character is dropped from
                    // the text.
                    default:
                        // unkown escape selector
                        Debug.warning("Unknown escape selector for MTEXT escape: \\" + c);
                }
            } else {
                // Handles the %% codes: %%o and %%u toggle overline and underline, %%d, %%p and
                // %%c append U+00B0, U+00B1 and U+00F8, and %%% appends '%'. A single '%' that is
                // not followed by '%' is kept, and i.previous() makes the loop read the next
                // character normally.
                if (c == '%') {
                    // maybe special character sequence?
                    c = i.next();
                    if (c == '%') {
                        c = i.next();
                        switch (c) {
                            case 'O':
                            case 'o':
                                builder.flush(style, text);
                                style.setOverline(!style.isOverline());
                                break;
                            case 'U':
                            case 'u':
                                builder.flush(style, text);
                                style.setUnderline(!style.isUnderline());
                                break;
                            case 'D':
                            case 'd':
                                text.append('\u00b0');
                                break;
                            case 'P':
                            case 'p':
                                text.append('\u00b1');
                                break;
                            case 'C':
                            case 'c':
                                text.append('\u00f8');
                                break;
                            case '%':
                                text.append('%');
                                break;
                            default:
                                // Up to three digits form a code that the document's code page
                                // decodes. Example: "%%176x" reads 1, 7 and 6, then stops at 'x'.
                                // The cast to byte keeps only the low eight bits, so 300 becomes
                                // 44.
                                if (c >= '0' && c <= '9') {
                                    int character = c - '0';
                                    c = i.next();
                                    int digits = 3;
                                    while (c >= '0' && c <= '9' && --digits > 0) {
                                        character = character * 10 + (c - '0');
                                        c = i.next();
                                    }
                                    text.append(Unicode.decode((byte) character, getDocument().getCodePage().getMapper()));
                                }
                                // Steps back over the character that ended the sequence, so the
                                // loop's next() reads it again as normal text.
                                i.previous();
                        }
                    } else {
                        text.append('%');
                        i.previous();
                    }
                } else {
                    // check for escaped sequence
                    switch (c) {
                        // The backslash itself is never appended; the next character is handled as
                        // an escape selector.
                        case '\\':
                            // maybe escape sequence?
                            escape = true;
                            break;

                        case '{':
                            // save current style
                            {
                                // A copy is saved, and the live style goes on being changed. No
                                // flush is needed here because nothing has changed yet.
                                final RunStyle copy = new RunStyle(style);
                                stylesStack.push(copy);
                            }
                            break;

                        // Pending text is flushed in the inner style before the saved style
                        // returns. An unmatched '}' pops the base entry; once the stack is empty,
                        // any further '}' is kept as text.
                        case '}':
                            // restore saved style
                            if (!stylesStack.isEmpty()) {
                                builder.flush(style, text);
                                style = stylesStack.pop();
                                break;
                            }
                            text.append(c);
                            break;

                        // A tab ends the current run and adds a tab element; a line feed does the
                        // same with a line break inside the current paragraph, while carriage
                        // returns are dropped.
                        case '\t':
                            builder.flush(style, text);
                            builder.appendTab(style);
                            break;
                        case '\r':
                            // just skip
                            break;
                        case '\n':
                            builder.flush(style, text);
                            builder.appendNewLine();
                            break;

                        default:
                            text.append(c);
                    }
                }

            }
        }
        // Hands over the text after the last style change; without this flush the trailing
        // characters would be lost.
        builder.flush(style, text);

        final Point22 offset = new Point22(0, 0);
        // Layout starts at the origin; the attachment shift below is applied afterwards.
        layout.layout(offset, initHeight);

        // The extents are taken before any shift. The horizontal offset uses refWidth rather than
        // the measured text width, and the vertical offset uses the measured extents.
        final Bounds ext = layout.getExtents(0);
        final Collection<TextShape> shapes = new LinkedList<TextShape>();
        layout.collect(shapes);

        // move the shapes according to the attachment point
        if (ext.isValid() && attachment > 0 && attachment <= 9) {
            final double dx, dy;
            // Example: attachment 6 (middle right) gives (6 - 1) % 3 = 2 and dx = -refWidth, and
            // (6 - 1) / 3 = 1 and dy = -center y. Attachment 1 gives dx = 0 and moves the top of
            // the text to y = 0.
            switch ((attachment - 1) % 3) {
                case 1:
                    dx = -refWidth / 2;
                    break;
                case 2:
                    dx = -refWidth;
                    break;
                case 0:
                default:
                    dx = 0;
                    break;
            }
            switch ((attachment - 1) / 3) {
                case 0:
                    dy = -ext.getMax().y;
                    break;
                case 1:
                    dy = -ext.getCenter().y;
                    break;
                case 2:
                    dy = -ext.getMin().y;
                    break;
                default:
                    dy = 0;

            }
            for (TextShape shape : shapes) {
                shape.translate(dx, dy);
            }
        }
        // The result may be an empty array when the text produced no shapes; null is returned only
        // when no default font is available.
        return shapes.toArray(new TextShape[shapes.size()]);
    }

    /**
     * An empty argument counts as 0, as in \H; or \T;. Any other string goes to
     * Double.parseDouble, which throws NumberFormatException on non-numeric input.
     */
    static double parseLength(final String string) {
        if (string.isEmpty()) return 0;
        return Double.parseDouble(string);
    }

    /**
     * Returns the text in the dictionary.
     *
     * @return the text from the dictionary, or null if none was found
     */
    private String getDictionaryText() {
        // Searches the extension dictionary for the first ACAD_MTEXT_..._RT entry whose handle
        // resolves to an XRECORD that has group 1 values, and returns those values joined in
        // order. Such a record without group 1 values lets the search continue with later entries.
        // Other keys are logged unless they are in ignoredDictionaryKeys.
        final DxfDICTIONARY dict;
        if ((dict = getXDictionary()) != null) {
            final DictionaryEntry[] entries = dict.toEntryArray();
            for (final DictionaryEntry entry : entries) {
                final String key = entry.getName();
                if (key.startsWith("ACAD_MTEXT_") && key.endsWith("_RT")) {
                    // found the recorded text
                    final DxfHandle handle;
                    if ((handle = entry.getBinaryData()) != null) {
                        try {
                            final DxfXRECORD xRecord;
                            // A handle that resolves to an object of another type raises
                            // ClassCastException, which is logged below; the search then moves on
                            // to the next entry.
                            if ((xRecord = (DxfXRECORD) DxfHandle.lookup(handle, DxfXRECORD.class)) != null) {
                                final StringBuilder text = new StringBuilder();
                                boolean found = false;
                                for (final DxfValue value : (List<DxfValue>) xRecord.getValues()) {
                                    if (value.getCode() == 1) {
                                        text.append(value.getText());
                                        found = true;
                                    }
                                }
                                if (found) {
                                    return text.toString();
                                }
                            } else {
                                Debug.warning("No XRECORD found for entry %s", key);
                            }
                        } catch (ClassCastException cce) {
                            Debug.error(cce);
                        }
                    }
                } else {
                    if (!ignoredDictionaryKeys.contains(key)) {
                        Debug.warning("Check dictionary entry (need possible code modification): %0", key);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads a unicode code point in the format "+XXXX or XXXX".
     *
     * @param i the current iterator (must be valid)
     * @return the new character read (or a question mark)
     */
    static char readUnicodeChar(final StringCharacterIterator i) {
        final StringBuilder pattern = new StringBuilder(4);

        char c = i.next();
        if (c == '+') {
            c = i.next();
        }
        pattern.append(c);
        c = i.next();
        pattern.append(c);
        c = i.next();
        pattern.append(c);
        c = i.next();
        pattern.append(c);

        try {
            final int val = Integer.parseInt(pattern.toString(), 16);
            return (char) val;
        } catch (NumberFormatException e) {
            Debug.error(e);
            return '?';
        }
    }

    /**
     * Reads a unicode code point in the format "+XXXXX or XXXXX".
     *
     * @param i the current iterator (must be valid)
     * @return the new character string read (or a question mark)
     */
    static String readUnicodeCodePoint(final StringCharacterIterator i) {
        // Five hex characters are read after an optional '+'. Values above 0xFFFF become a
        // surrogate pair: 1F600 gives 0xD83D from 0xF600 >>> 10 plus 0xD800, and 0xDE00 from
        // 0xF600 & 0x3FF plus 0xDC00. A parse failure returns "?".
        final StringBuilder pattern = new StringBuilder(5);

        char c = i.next();
        if (c == '+') {
            c = i.next();
        }
        pattern.append(c);
        c = i.next();
        pattern.append(c);
        c = i.next();
        pattern.append(c);
        c = i.next();
        pattern.append(c);
        c = i.next();
        pattern.append(c);

        try {
            final int charCode = Integer.parseInt(pattern.toString(), 16);
            pattern.setLength(0);
            if (charCode > 0xffff) {
                final int code = charCode - 0x10000;
                final char highSurrogate = (char) ((code >>> 10) + 0xD800);
                final char lowSurrogate = (char) ((code & 0x3FF) + 0xDC00);
                pattern.append(highSurrogate).append(lowSurrogate);
            } else {
                pattern.append((char) charCode);
            }
            return pattern.toString();
        } catch (NumberFormatException e) {
            Debug.error(e);
            return "?";
        }
    }

    /**
     * Reads an argument, i.e. all characters until a
     * semicolon (or end-of-string) or an escape sequence
     * is reached.
     *
     * @param i The iterator; must be valid
     * @return the string read
     */
    static String readArgument(final StringCharacterIterator i) {
        // Stops at ';', at a backslash or at the end of the text; any other character is accepted.
        return readUntil(i, null, true);
    }

    /**
     * Reads an argument, i.e. all characters until a character
     * that is not matching the given constraint or a semicolon
     * (or end-of-string) or an escape sequence
     * is reached.
     *
     * @param i    The iterator; must be valid
     * @param okay match constraint string
     * @return the string read
     */
    static String readUntilAny(final StringCharacterIterator i,
                               final String okay) {
        // Like readArgument, except that it also stops at the first character not found in okay.
        return readUntil(i, okay, true);
    }

    /**
     * Reads an argument, i.e. all characters until a character
     * that is not matching the given constraint or a semicolon
     * (or end-of-string) is reached.
     * <p/>
     * If 'escapeSequence' is set, the reading is also stopped
     * if an escape sequence is detected.
     *
     * @param i              The iterator; must be valid
     * @param okay           match constraint string (will be enforced if not <code>null</code>)
     * @param escapeSequence if <code>true</code>, an escape sequence same stop the reading
     * @return the string read
     */
    private static String readUntil(final StringCharacterIterator i,
                                    final String okay,
                                    final boolean escapeSequence) {
        // Reading starts at the character after the current position. A ';' is consumed, so the
        // caller continues after it. A backslash or a rejected character is put back, so the
        // caller's next() returns it. Example: after 'H' in "\H2.5x;ab", this returns "2.5x" and
        // the caller continues with 'a'.
        char c;
        final StringBuilder value = new StringBuilder();
        while ((c = i.next()) != CharacterIterator.DONE) {
            if (c == ';') {
                // end of argument!
                break;
            }
            if (escapeSequence && c == '\\') {
                // stop on escape sequence
                i.previous();
                break;
            }
            if (okay == null) {
                // no contraints
                value.append(c);
            } else {
                if (okay.indexOf(c) < 0) {
                    // reading characters not present in constraint -> break
                    i.previous();
                    break;
                }
                // else
                value.append(c);
            }
        }
        return value.toString();
    }

    @Override
    public final Transform2 createTransform(final TextShape[] glyphs) {
        // Right-handed cartesian coordinate system.
        // We use X axis, use upward dir as Y
        // and the Z follows from the RHS property.
        final Vector32 dirX = new Vector32(getXAxisDir());
        final Vector32 dirZ = new Vector32(getUpwardDir());
        // Y is computed as Z cross X, giving a right-handed frame. X keeps the direction it was
        // given, so Y is perpendicular to both X and Z even when X is not perpendicular to Z.
        final Vector32 dirY = dirZ.crossProduct(dirX);

        final Point33 orig = insertPoint;

        dirX.normalize2();
        dirY.normalize2();
        dirZ.normalize2();
        // The normalized axes form the matrix columns and the insertion point is the translation,
        // so the text origin (0, 0) maps to insertPoint.
        return new Affine3Impl(
                dirX.x, dirY.x, dirZ.x, orig.x,
                dirX.y, dirY.y, dirZ.y, orig.y,
                dirX.z, dirY.z, dirZ.z, orig.z
        );
    }

    @Override
    public final Collection getBackgroundShapes(final TextShape[] glyphs) {
        // Only fill flag 1 yields a shape; a missing fill, any other flag, or glyphs without
        // origins return null.
        if (backgroundFill == null) return null;
        if (backgroundFill.flags == 1) {
            final BoundingBox box = new BoundingBox();
            for (final TextShape glyph : glyphs) {
                // The box covers glyph origins only, not the glyph outlines.
                box.include(glyph.getOrigin());
            }
            if (box.isValid()) {
                // Example: scale 1.5 and initHeight 2 give offset 1. Origins spanning x 0 to 8 and
                // y -3 to 0, with refWidth 10, give the rectangle (-1, -4, 12, 5).
                final double offset = (backgroundFill.scale - 1) * initHeight;
                final Collection result = new ArrayList(1);
                final Point33 min = box.getMin();
                final Point33 max = box.getMax();

                result.add(Pair.of(
                        new Rectangle2D.Double(
                                min.x - offset,
                                min.y - offset,
                                Math.max(max.x - min.x, refWidth) + 2 * offset,
                                max.y - min.y + 2 * offset
                        ),
                        backgroundFill.getFill()
                ));

                return result;
            }
        }

        return null;
    }

    @Override
    public final EntityType getVersionFilter() {
        return EntityVisitor.MTEXT;
    }

    @Override
    public final boolean accept(final ParseListener listener) {
        if (!listener.acceptsFlag(AcadVersion.SKIP_VISITOR)) {
            // The visitor runs before the tidy-up below, so it sees the text and the column
            // heights exactly as parsed.
            listener.getVisitor().visit(this);
        }

        // fix text if necessary
        if (text == null) {
            // Later code such as layoutGlyphs and getPlainText relies on a non-null text after
            // reading.
            text = "";
        }

        // Trims the height array at the first unused NaN slot, so fewer heights than the column
        // count leaves a shorter array.
        if (columns != null && columns.heights != null) {
            // "cut off" unused
            for (int i = 0; i < columns.heights.length; i++) {
                if (Double.isNaN(columns.heights[i])) {
                    final double[] heights = new double[i];
                    System.arraycopy(columns.heights, 0, heights, 0, i);
                    columns.heights = heights;
                    break;
                }
            }
        }

        return super.accept(listener);
    }

    @Override
    public final String getEntityName() {
        return "MTEXT";
    }

    @Override
    public final String getPlainText() {
        // Uses the stored text, not the dictionary text, decoded with the document's code page for
        // %%nnn sequences.
        return stripFormatting(getDocument().getCodePage(), text);
    }

    /**
     * Handles the same backslash and %% codes as layoutGlyphs but keeps only characters: \P and
     * ^I/^J become spaces, a fraction's two parts are joined without a separator, and braces are
     * dropped. Unlike layoutGlyphs, a bare '^' starts a caret code here.
     */
    static String stripFormatting(final CodePage codePage,
                                        final String text) {
        final StringBuilder stripped = new StringBuilder();
        final StringCharacterIterator i = new StringCharacterIterator(text);
        boolean escape = false;
        boolean caretEscape = false;
        for (char c = i.first(); c != CharacterIterator.DONE; c = i.next()) {
            if (escape) {
                escape = false;
                switch (c) {
                    case '\\':
                    case '^':
                    case '{':
                    case '}':
                        // append escaped characters literally
                        stripped.append(c);
                        break;

                    case 'F':
                    case 'f':
                        // special font description follows; skip
                        readUntil(i, null, false);
                        break;

                    case 'H':
                        readArgument(i);
                        break;

                    case 'S':
                        final String val = readArgument(i);
                        // try to split up fraction
                        try {
                            final String[] split = Fraction.split(val);
                            // Fraction.split yields the upper and lower parts, appended one after
                            // the other. If the argument cannot be split, it is kept whole.
                            stripped.append(split[0]);
                            stripped.append(split[1]);
                        } catch (FractionFormatException fe) {
                            // silently ignore parsing erros (how would we return them?)
                            stripped.append(val);
                        }
                        break;

                    case 'P':
                        // just append a space
                        stripped.append(' ');
                        break;

                    case 'p':
                        // argument, skip
                        readArgument(i);
                        break;
                    case 'C':
                        // color, skip
                        readUntilAny(i, "0123456789");
                        break;

                    case 'T':
                        // tracking, skip
                        readArgument(i);
                        break;

                    case 'W':
                        // width factor, skip
                        readArgument(i);
                        break;

                    case 'Q':
                        // slant factor, skip
                        readArgument(i);
                        break;

                    case 'A':
                        // old alignment
                        readUntilAny(i, "012456789");
                        break;

                    case 'L':
                    case 'l':
                        // underlining on/off, skip
                        break;
                    case 'O':
                    case 'o':
                        // overlining on/off, skip
                        break;

                    case '~':
                        // non-breaking space
                        stripped.append('\u00A0');
                        break;

                    case 'u':
                    case 'U':
                        // unicode character
                        stripped.append(readUnicodeChar(i));
                        break;
                    case 'M':
                        // special characters from code map
                        stripped.append(readUnicodeCodePoint(i));
                        break;

                    default:
                        Debug.warning("Unknown escape selector for MTEXT escape: \\" + c);
                        break;
                }
            } else if (caretEscape && c != '%') {
                caretEscape = false;
                switch (c) {
                    case 'I':
                        // replace tab with space
                        stripped.append(' ');
                        break;
                    case 'J':
                        // replace newline with space
                        stripped.append(' ');
                        break;
                    // An unexpected caret code is logged and kept literally, caret included.
                    default:
                        Debug.warning("Unexpected sequence '^%0' in MTEXT", Character.toString(c));
                        stripped.append('^').append(c);
                }
            } else {
                // This mirrors the %% handling in layoutGlyphs, except that overline and underline
                // toggles are dropped and decoding uses the codePage argument.
                if (c == '%') {
                    // maybe special character sequence?
                    c = i.next();
                    if (c == '%') {
                        c = i.next();
                        switch (c) {
                            case 'O':
                            case 'o':
                            case 'U':
                            case 'u':
                                // overline / underline, skip
                                break;
                            case 'D':
                            case 'd':
                                stripped.append('\u00b0');
                                break;
                            case 'P':
                            case 'p':
                                stripped.append('\u00b1');
                                break;
                            case 'C':
                            case 'c':
                                stripped.append('\u00f8');
                                break;
                            case '%':
                                stripped.append('%');
                                break;
                            default:
                                if (c >= '0' && c <= '9') {
                                    int character = c - '0';
                                    c = i.next();
                                    int digits = 3;
                                    while (c >= '0' && c <= '9' && --digits > 0) {
                                        character = character * 10 + (c - '0');
                                        c = i.next();
                                    }

                                    stripped.append(Unicode.decode((byte) character, codePage.getMapper()));
                                }
                                i.previous();
                        }
                    } else {
                        stripped.append('%');
                        i.previous();
                    }
                } else {
                    switch (c) {
                        case '{':
                        case '}':
                            // ignore groups
                            break;
                        case '\\':
                            // possible escape sequence
                            escape = true;
                            break;
                        // The caret is not appended; the next character decides what it becomes.
                        case '^':
                            // possible escape sequence
                            caretEscape = true;
                            break;

                        default:
                            // save everything else
                            stripped.append(c);
                            break;
                    }
                }
            }
        }

        return stripped.toString();
    }

    @Override
    protected final void onActivate() {
        // Activates the style and, only while reading, registers a table listener for this entity.
        super.onActivate();
        style.activate();
        if (isReading()) {
            mTextListener = new MTextListener(this);
            getDocument().getTables().getListeners().addListener(mTextListener);
        }
    }

    @Override
    protected final void onDeactivate() {
        // The listener is removed only if isReading() also holds at deactivation. The style is
        // deactivated after the listener is gone, reversing the activation order.
        if (isReading()) {
            getDocument().getTables().getListeners().removeListener(mTextListener);
            mTextListener = null;
        }
        style.deactivate();
        super.onDeactivate();
    }

    @Override
    protected final DxfObject createCopy(final CopyContext context) {
        return new DxfMTEXT(this, context);
    }

    // Font metric vectors of a run style, oriented according to its text direction.

    static Vector2 getAscentVector(final RunStyle runStyle) {
        // These helpers return a font metric at the run's height as a vector: along x for vertical
        // runs and along y for horizontal runs.
        final DxfFont font = runStyle.getFont();
        if (runStyle.isVertical()) {
            return new Vector2(font.getAscent(runStyle.getHeight()), 0.0);
        }
        return new Vector2(0.0, font.getAscent(runStyle.getHeight()));
    }

    static Vector2 getDescentVector(final RunStyle runStyle) {
        final DxfFont font = runStyle.getFont();
        if (runStyle.isVertical()) {
            return new Vector2(font.getDescent(runStyle.getHeight()), 0.0);
        }
        return new Vector2(0.0, font.getDescent(runStyle.getHeight()));
    }

    static Vector2 getLineSpacingVector(final RunStyle runStyle) {
        final DxfFont font = runStyle.getFont();
        if (runStyle.isVertical()) {
            return new Vector2(font.getLineSpacing(runStyle.getHeight()), 0.0);
        }
        return new Vector2(0.0, font.getLineSpacing(runStyle.getHeight()));
    }

    static Vector2 getCapHeightVector(final RunStyle runStyle) {
        final DxfFont font = runStyle.getFont();
        if (runStyle.isVertical()) {
            return new Vector2(font.getCapHeight(runStyle.getHeight()), 0.0);
        }
        return new Vector2(0.0, font.getCapHeight(runStyle.getHeight()));
    }

    /**
     * Returns the extents spanned by the height of the given run style.
     *
     * @param runStyle the run style
     * @return extents from the origin along the height direction
     */
    static Bounds getHeightExtents(final RunStyle runStyle) {
        // The box spans from the origin to the run height along the height direction. Example:
        // height 2.5 horizontal gives (0, 0) to (0, 2.5).
        final BoundingBox box = new BoundingBox();
        box.include(new Point22());
        if (runStyle.isVertical()) {
            box.include(new Point22(runStyle.getHeight(), 0.0));
        } else {
            box.include(new Point22(0.0, runStyle.getHeight()));
        }
        return box;
    }

    /**
     * Invalid extents, such as an empty box, count as width 0.
     */
    static double getWidth(final Bounds extents) {
        if (extents.isValid()) {
            return extents.getMax().x - extents.getMin().x;
        }
        return 0.0;
    }

    /**
     * List of ignorable dictionary keys.
     */
    private static final List ignoredDictionaryKeys = CollectionUtil.listOf(new String[]{
            "ACAD_FIELD",
            "AcDbContextDataManager",
            "TC_OPTIONAL_DATA"});

    /*
     * Pattern for the bar | used as separator
     */
    final static Pattern pipePattern = Pattern.compile("\\|");

    /**
     * Read once at class initialization through Config.getDouble with 0.1 as the default.
     */
    static final double widthRatio = Config.getDouble("mtext.width.ratio", 0.1);

    // all seen DXF variables with following data

    /**
     * DXF: Insertion point (in WCS).
     */
    private Point33 insertPoint = new Point33();

    /**
     * DXF: Initial text height.
     */
    private double initHeight;

    /**
     * DXF: Reference rectangle width.
     */
    private double refWidth;

    /**
     * DXF: Reference rectangle height.
     */
    private double refHeight;

    /**
     * Stays null until a fill group is read. Null means no fill groups are written and
     * getBackgroundShapes returns null.
     */
    private BackgroundFill backgroundFill;

    /**
     * Stays null until a column group is read. While it is null, group 50 is read as the rotation
     * instead of a column height.
     */
    private Columns columns;

    /**
     * DXF: MTEXT justification type.
     */
    private short attachment;

    /**
     * DXF: Drawing direction:
     * 1 = Left to right (default value); 3 = Top to bottom; 5 = By style
     * (the flow direction is inherited from the associated text style)
     */
    private short drawDirection = 1;

    /**
     * DXF: Text string.
     * The 1 and 3 groups are concatenated to form a single string.
     */
    private String text;

    /**
     * DXF: Text style
     */
    DxfSTYLE style;

    /**
     * DXF: The X-axis direction vector (in WCS).
     * If not set, the default is derived from
     * 'rotation'.
     */
    private Vector32 xAxisDir = null;


    /**
     * DXF: Rotation angle in degrees.
     * The angle of inclination of the text lines
     */
    private double rotation;

    /**
     * DXF: Horizontal width of the characters that make up the mtext
     * entity.
     */
    private double horSize;

    /**
     * DXF: Vertical height of the charactes that make up the mtext
     * entity.
     */
    private double verSize;

    /**
     * DXF: Line spacing style:
     * 1 = At least (default)
     * 2 = Exact
     */
    private short lineSpacingStyle = 1;

    /**
     * DXF: Line spacing factor.
     */
    private double spacingFactor = 1.0;

    /**
     * Table listener registered by onActivate while reading.
     */
    private MTextListener mTextListener;
}
