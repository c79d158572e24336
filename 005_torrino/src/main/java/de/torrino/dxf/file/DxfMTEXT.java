/*
 * Models a DXF MTEXT entity and turns its formatted text into positioned text chunks. While a file
 * is read, the setGroup overloads store group values in fields and in lazily created background
 * and column settings. finishRead then derives a missing x axis and trims unset column heights,
 * and write emits the same groups again in an order that reading understands. getProtoTextChunks
 * parses the inline escape codes of the text into a tree of boxes: an outer group of
 * ParagraphBoxes holding LineBoxes, which hold ProtoTextBoxes, StackBoxes and TabulatorBoxes,
 * while a stack of ProtoText.Traits carries formatting through brace groups. The tree is laid out,
 * broken into lines, aligned, flattened into ProtoText objects and shifted by the attachment
 * point, and addBounds maps those chunks through the insertion transformation.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.dxf.fonts.BigFontWrapper;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.geom.VariableBounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.debug.Debug;

import java.awt.geom.Line2D;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * This class encapsulates the MTEXT entity of a DXF file.
 * <p/>
 * The text is collected from the groups 3 and 1.
 */
public class DxfMTEXT extends DxfEntity implements ComplexTextEntity {
    // CHECKSTYLE:OFF
    public static final String ENTITY_TYPE = "MTEXT"; // NOI18N
    /**
     * Returned by getMainAutocadClassName as the subclass marker of this entity.
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbMText";
    
    /**
     * The insertion point of this entity (actually, its position depends
     * on the attachment point).
     *
     * @dxf.group 10,20,30
     */
    private Point3D insertionPoint = new Point3D();
    /**
     * Nominal (initial) text height
     *
     * @dxf.group 40
     */
    private double nominalHeight;
    /**
     * Reference rectangle width.
     *
     * @dxf.group 41
     */
    private double referenceRectangleWidth;
    /**
     * Attachment point. <br>Must be ATTACH_XXX.
     *
     * @dxf.group 71
     * @see #ATTACH_TOP_LEFT
     * @see #ATTACH_TOP_CENTER
     * @see #ATTACH_TOP_RIGHT
     * @see #ATTACH_MIDDLE_LEFT
     * @see #ATTACH_MIDDLE_CENTER
     * @see #ATTACH_MIDDLE_RIGHT
     * @see #ATTACH_BOTTOM_LEFT
     * @see #ATTACH_BOTTOM_CENTER
     * @see #ATTACH_BOTTOM_RIGHT
     */
    private short attachmentPosition;
    /**
     * Drawing direction. <br>Must be DRAWING_DIRECTION_XXX (default: left to right)
     *
     * @dxf.group 72
     * @see #DRAWING_DIRECTION_LEFT_TO_RIGHT
     * @see #DRAWING_DIRECTION_TOP_TO_BOTTOM
     * @see #DRAWING_DIRECTION_BY_STYLE
     */
    private short drawingDirection = 1;
    /**
     * Text string. If the text string is less than 250 characters long,
     * all characters appear in group 1. If longer, the remaining text
     * appears in group 3 blocks, and the text ends with a group 1 block.
     *
     * @dxf.group 3,1
     * @see #getText
     */
    private String text;
    /**
     * Text style name (STANDARD if not provided)
     *
     * @dxf.group 7
     */
    private String styleName = "STANDARD";
    /**
     * The X-Axis direction vector (see DXF specs).
     * If <code>null</code> after reading, it is calculated from the rotation angle.
     *
     * @dxf.group 11,21,31
     */
    private Vector3D xAxisDirection = null;
    /**
     * Rotation angle in radians. <em>Note:</em> the value in degrees
     * from the file is converted to radians.
     *
     * @dxf.group 50
     */
    private double rotationAngle;
    /**
     * Horizontal width of the characters that make up the mtext entity.
     *
     * @dxf.group 42
     */
    private double horizontalTextSize;
    /**
     * Vertical height of the characters that make up the mtext entity.
     *
     * @dxf.group 43
     */
    private double verticalTextSize;
    /**
     * Line spacing style (1 = at least, 2 = exact), default 1.
     *
     * @dxf.group 73
     */
    private short lineSpacing = 1;
    /**
     * Line spacing factor.
     *
     * @dxf.group 44
     */
    private double lineSpacingFactor = 1;

    /**
     * This class contains information about the background settings of a
     * DxfMTEXT object.
     */
    public static class BackgroundSettings {
        /**
         * Default background settings:
         * <ul>
         * <li><code>fillSetting</code> is 0
         * (no backgound fill)
         * <li><code>colorIndex</code> is 0
         * <li><code>fillBoxScale</code> is 0.0
         * <li><code>colorValues</code> is <code>null</code>
         * <li><code>colorNames</code> is <code>null</code>
         * <li><code>transparency</code> is 0
         * </ul>
         */
        public BackgroundSettings() { // Empty
        }

        /**
         * Make a deep clone of a background settings object.
         * @param clonee the object to clone
         */
        public BackgroundSettings(BackgroundSettings clonee) {
            // The two arrays are cloned so that filling a color slot in one settings object never
            // shows up in the other. A shallow array clone is enough here because Integer and
            // String elements are immutable.
            fillSetting = clonee.fillSetting;
            colorIndex = clonee.colorIndex;
            fillBoxScale = clonee.fillBoxScale;
            // A null array stays null in the copy, so write still skips the matching 420-429 or
            // 430-439 groups for it.
            colorValues = (clonee.colorValues != null ? clonee.colorValues.clone() : null);
            colorNames = (clonee.colorNames != null ? clonee.colorNames.clone() : null);
            transparency = clonee.transparency;
        }

        /**
         * Fill setting. Whether the text background should be
         * filled. This can be 0 (no background fill), 1 (background fill using a
         * color), or 2 (background fill using the drawing window color).
         *
         * @dxf.group 90
         */
        public int fillSetting = BACKGROUND_FILL_OFF;
        /**
         * Color of fill setting.
         *
         * @dxf.group 63
         */
        public short colorIndex;
        /**
         * Defines a scale factor used to increase, decrease, or keep the
         * default size (1.0) of a background fill box.
         *
         * @dxf.group 45
         */
        public double fillBoxScale;
        /**
         * Background color values, one for each of the groups.
         *
         * @dxf.group 420-429
         */
        public Integer[] colorValues;
        /**
         * Background color names, one for each of the groups.
         *
         * @dxf.group 430-439
         */
        public String[] colorNames;
        /**
         * Background transparency.
         *
         * @dxf.group 441
         */
        public int transparency;
    }

    /**
     * Access the BackgroundSettings object. If not existing yet, create
     * it and set the root field to it.
     * This convenience method should always be used when a sub-field
     * of the <code>background</code> structure should be set.
     */
    private BackgroundSettings myBackgroundSettings() {
        // Once this object exists, write emits the whole background block (groups 90, 63, 45 and
        // 441 plus any set colors), even if the file supplied only one of those groups.
        if (backgroundSettings == null) {
            backgroundSettings = new BackgroundSettings();
        }
        return backgroundSettings;
    }

    /**
     * This class contains information about the column settings of a
     * DxfMTEXT object.
     */
    public static class ColumnSettings {
        /**
         * Column type.
         *
         * @dxf.group 75
         */
        public short type;
        /**
         * Column count
         *
         * @dxf.group 76
         */
        public short count;
        /**
         * Column flow reversed flag.
         *
         * @dxf.group 78
         */
        public boolean flowReversed;

        /**
         * Column auto height flag.
         *
         * @dxf.group 79
         */
        public boolean autoHeight;

        /**
         * Column width.
         *
         * @dxf.group 48
         */
        public double width;

        /**
         * Column gutter.
         *
         * @dxf.group 49
         */
        public double gutter;

        /**
         * Column heights, at most one for each column.
         * @dxf.group 50
         */
        public double[] heights;

        /**
         * A fresh object has count 0, so if group 50 arrives before any group 76 the heights array
         * is created with length 0. The first height is then rejected as one too many.
         */
        ColumnSettings() {
            // Empty
        }

        /**
         * Make a deep clone of this column settings object.
         * @param clonee the object to clone.
         */
        ColumnSettings(ColumnSettings clonee) {
            // Scalar fields are copied directly and the heights array is cloned, so later height
            // edits on either object stay separate.
            type = clonee.type;
            count = clonee.count;
            flowReversed = clonee.flowReversed;
            autoHeight = clonee.autoHeight;
            width = clonee.width;
            gutter = clonee.gutter;
            if (clonee.heights != null) {
                heights = clonee.heights.clone();
            }
        }
    }

    /**
     * Access the ColumnSettings object. If not existing yet, create
     * it and set the root field to it.
     * This convenience method should always be used when a sub-field
     * of the <code>column</code> structure should be set.
     */
    private ColumnSettings myColumnSettings() {
        // Creating this object has a side effect on reading: as soon as any of groups 48, 49, 75,
        // 76, 78 or 79 has been seen, a later group 50 is stored as a column height instead of the
        // rotation angle.
        if (columnSettings == null) {
            columnSettings = new ColumnSettings();
        }
        return columnSettings;
    }

    /**
     * Both settings objects stay null until a matching group is read or a setter supplies one. A
     * null value makes write leave out the whole block.
     */
    private BackgroundSettings backgroundSettings;
    private ColumnSettings columnSettings;

    // Constant definitions:
    public static final int ATTACH_TOP_LEFT = 1;
    /**
     * getProtoTextChunks splits an attachment value into a row, (value - 1) / 3, and a column,
     * (value - 1) % 3. For example, ATTACH_MIDDLE_RIGHT is 6, which gives row 1 (middle) and
     * column 2 (right).
     */
    public static final int ATTACH_TOP_CENTER = 2;
    public static final int ATTACH_TOP_RIGHT = 3;
    public static final int ATTACH_MIDDLE_LEFT = 4;
    public static final int ATTACH_MIDDLE_CENTER = 5;
    public static final int ATTACH_MIDDLE_RIGHT = 6;
    public static final int ATTACH_BOTTOM_LEFT = 7;
    public static final int ATTACH_BOTTOM_CENTER = 8;
    public static final int ATTACH_BOTTOM_RIGHT = 9;

    /**
     * getProtoTextChunks lays text out vertically for 3, asks the text style for 5, and treats 1
     * and any other value as horizontal.
     */
    public static final int DRAWING_DIRECTION_LEFT_TO_RIGHT = 1;
    public static final int DRAWING_DIRECTION_TOP_TO_BOTTOM = 3;
    public static final int DRAWING_DIRECTION_BY_STYLE = 5;

    /**
     * LineBox uses only the factor-scaled font line feed for LINE_SPACING_EXACT. For any other
     * value it also moves a line down, or pushes the next one further, when the content rises
     * above the ascent or drops below the descent.
     */
    public static final int LINE_SPACING_LEAST = 1;
    public static final int LINE_SPACING_EXACT = 2;

    /**
     * Values of BackgroundSettings.fillSetting; a new settings object starts with
     * BACKGROUND_FILL_OFF.
     */
    public static final int BACKGROUND_FILL_OFF = 0;
    public static final int BACKGROUND_FILL_COLOR = 1;
    public static final int BACKGROUND_FILL_WINDOW = 2;

    /** Maximal accepted aspect ratio (the minimum is its inverse). */
    private static final double MAX_ASPECT = 5.0;

    // CHECKSTYLE:ON
    /**
     * Default constructor.
     */
    public DxfMTEXT() {
        // Nothing else to do
    }

    /**
     * Builds a clone in which the mutable values (insertion point, x axis and both settings
     * objects) are new objects, so editing the clone does not reach the source. Text and style
     * name are shared because strings are immutable.
     */
    public DxfMTEXT(DxfMTEXT mtext) {
        super(mtext);
        insertionPoint = new Point3D(mtext.insertionPoint);
        nominalHeight = mtext.nominalHeight;
        referenceRectangleWidth = mtext.referenceRectangleWidth;
        attachmentPosition = mtext.attachmentPosition;
        drawingDirection = mtext.drawingDirection;
        text = mtext.text;
        styleName = mtext.styleName;
        xAxisDirection = (mtext.xAxisDirection != null ? new Vector3D(mtext.xAxisDirection) : null);
        rotationAngle = mtext.rotationAngle;
        horizontalTextSize = mtext.horizontalTextSize;
        verticalTextSize = mtext.verticalTextSize;
        lineSpacing = mtext.lineSpacing;
        lineSpacingFactor = mtext.lineSpacingFactor;
        backgroundSettings = (mtext.backgroundSettings != null ? new BackgroundSettings(mtext.backgroundSettings) : null);
        columnSettings = (mtext.columnSettings != null ? new ColumnSettings(mtext.columnSettings) : null);
    }

    /**
     * Add a group to this mtext.
     *
     * @param grpNr       the group number
     * @param doubleValue the groups double value
     * @param file        the file we are reading (is not modified).
     * @return <code>true</code> if the group was handled; otherwise
     * the group should be handled by the caller.
     */
    public boolean setGroup(short grpNr, double doubleValue, DxfFile file) {
        // For the coordinate groups, grpNr / 10 gives the component index that setCoord receives.
        // For example, 21 / 10 is 2 (Y) and 30 / 10 is 3 (Z).
        switch (grpNr) {
            case 10: // X coordinate insertion point
            case 20: // Y coordinate insertion point
            case 30: // Z coordinate insertion point
                setCoord(insertionPoint, grpNr / 10, doubleValue);
                return true;

            case 11: // X coordinate of X axis
            case 21: // Y coordinate of X axis
            case 31: // Z coordinate of X axis
                // The vector is created on the first axis component only. If the file has no group
                // 11, 21 or 31, it stays null and finishRead builds it from the rotation angle.
                if (xAxisDirection == null) {
                    xAxisDirection = new Vector3D();
                }
                setCoord(xAxisDirection, grpNr / 10, doubleValue);
                return true;

            case 40: // Nominal text height
                nominalHeight = doubleValue;
                return true;

            case 41: // Reference column width
                referenceRectangleWidth = doubleValue;
                return true;

            case 42: // Horizontal width of mtext entity
                horizontalTextSize = doubleValue;
                return true;

            case 43: // Vertical height of mtext entity
                verticalTextSize = doubleValue;
                return true;

            case 44: // Line spacing factor
                lineSpacingFactor = doubleValue;
                return true;

            case 45: // Background fill box scale
                myBackgroundSettings().fillBoxScale = doubleValue;
                return true;

            case 48: // Column width
                myColumnSettings().width = doubleValue;
                return true;

            case 49: // Column gutter
                myColumnSettings().gutter = doubleValue;
                return true;

            case 50: // Either rotation angle or automatic column height
                // Group 50 has two meanings, and the entity decides by state: once column settings
                // exist, every group 50 is taken as the next column height; before that, it is the
                // rotation angle in degrees.
                if (columnSettings != null) {
                    // Automatic column height
                    if (columnSettings.heights == null) {
                        // The array length comes from the column count (group 76), so that group
                        // has to come before the first height. NaN marks each slot as free.
                        columnSettings.heights = new double[columnSettings.count];
                        Arrays.fill(columnSettings.heights, Double.NaN); // Mark as not yet set
                    }
                    try {
                        // find the first height not yet set
                        int pos = 0;
                        // Finds the first free slot. If every slot is filled, the scan runs past
                        // the end and the exception below ends it. For example, with count 2 a
                        // third height is logged and the method returns false, so the caller gets
                        // the group.
                        while (!Double.isNaN(columnSettings.heights[pos])) {
                            pos++;
                        }
                        columnSettings.heights[pos] = doubleValue;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Debug.error("Too many column heights in MTEXT starting at " + getStartLine());
                        return false;
                    }
                } else {
                    // convert from degrees (in file) to radians
                    rotationAngle = Math.toRadians(doubleValue);
                }
                return true;

            default:
                // Any group not listed here goes to DxfEntity. If neither class takes it, false
                // tells the caller to deal with it.
                if (super.setGroup(grpNr, doubleValue, file)) {
                    return true;
                }
        }
        return false;
    }


    /**
     * Add a group to this mtext.
     *
     * @param grpNr      the group number
     * @param shortValue the groups short value
     * @param file       the file we are reading (is not modified).
     * @return <code>true</code> if the group was handled; otherwise
     * the group should be handled by the caller.
     */
    public boolean setGroup(short grpNr, short shortValue, DxfFile file) {
        // The flag groups 78 and 79 map any nonzero value to true. Column groups create the column
        // settings on first use, which changes how a later group 50 is read.
        switch (grpNr) {
            case 63: // Colour of background fill
                myBackgroundSettings().colorIndex = shortValue;
                return true;

            case 71: // Attachment point
                attachmentPosition = shortValue;
                return true;

            case 72: // Drawing direction
                drawingDirection = shortValue;
                return true;

            case 73: // Line spacing
                lineSpacing = shortValue;
                return true;

            case 75: // Column type
                myColumnSettings().type = shortValue;
                return true;

            case 76: // Column count
                myColumnSettings().count = shortValue;
                return true;

            case 78: // Column flow reversed flag
                myColumnSettings().flowReversed = (shortValue != 0);
                return true;

            case 79: // Column autoheight flag
                myColumnSettings().autoHeight = (shortValue != 0);
                return true;

            default:
                if (super.setGroup(grpNr, shortValue, file)) {
                    return true;
                }
        }
        return false;
    }


    /**
     * Add a group to this mtext.
     *
     * @param grpNr   the group number
     * @param value   the groups value used for all string types.
     * @param file    the file we are reading (is not modified).
     * @return <code>true</code> if the group was handled; otherwise
     * the group should be handled by the caller.
     */
    public boolean setGroup(short grpNr, String value, DxfFile file) {
        // Groups 3 and 1 are appended in the order they arrive, which rebuilds a long text from
        // its 250-character pieces. The field is never reset here, so each text group read adds to
        // whatever is already stored.
        switch (grpNr) {
            case 1: // text string
            case 3:
                if (text != null) {
                    text += value;
                } else {
                    text = value;
                }
                return true;

            case 7: // The text style name
                styleName = value;
                return true;

            case 430: // Name for the background color
            case 431:
            case 432:
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 438:
            case 439:
                // The call to myBackgroundSettings guarantees that the settings object exists
                // before the field is used directly below. The ten-slot array is created on the
                // first name, and grpNr - 430 picks the slot, so group 433 lands in slot 3.
                if (myBackgroundSettings().colorNames == null) {
                    backgroundSettings.colorNames = new String[10];
                }
                backgroundSettings.colorNames[grpNr - 430] = value;
                return true;

            default:
                if (super.setGroup(grpNr, value, file)) {
                    return true;
                }
        }
        return false;
    }


    /**
     * Add a group to this mtext.
     *
     * @param grpNr    the group number
     * @param intValue the groups integer value
     * @param file     the file we are reading (is not modified).
     * @return <code>true</code> if the group was handled; otherwise
     * the group should be handled by the caller.
     */
    public boolean setGroup(short grpNr, int intValue, DxfFile file) {
        switch (grpNr) {
            case 90: // background fill setting
                myBackgroundSettings().fillSetting = intValue;
                return true;

            case 420: // Background colors (one color each group 420-429)
            case 421:
            case 422:
            case 423:
            case 424:
            case 425:
            case 426:
            case 427:
            case 428:
            case 429:
                // Boxed Integer slots stay null until their group is read, which lets write emit
                // only the colors that were present. Group 427, for example, fills slot 7.
                if (myBackgroundSettings().colorValues == null) {
                    backgroundSettings.colorValues = new Integer[10];
                }
                backgroundSettings.colorValues[grpNr - 420] = new Integer(intValue);
                return true;

            case 441: // Background color transparency
                myBackgroundSettings().transparency = intValue;
                return true;

            default:
                if (super.setGroup(grpNr, intValue, file)) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Let the converter handle this entity.
     *
     * @param converter the converter
     * @param dxf a dxf file.
     * @param collector the collector for the conversion result
     */
    public void convert(Dxf14Converter converter, DxfFile dxf, Object collector) {
        // Double dispatch: the converter chooses its MTEXT-specific overload from the static type
        // of this.
        converter.convert(this, dxf, collector);
    }

    /**
     * Returns the insertion point. Its meaning depends on the
     * attachment position.
     *
     * @return the insertion point.
     */
    public Point3D getInsertionPoint() {
        // Returns the stored instance itself, so a caller that changes the returned point moves
        // the entity.
        return insertionPoint;
    }

    /**
     * Set the insertion point.
     *
     * @param insertionPoint the new insertion point.
     * @see #getInsertionPoint
     */
    public void setInsertionPoint(Point3D insertionPoint) {
        // Stores a new Point3D built from the argument, so later changes to the caller's point do
        // not move the entity.
        this.insertionPoint = new Point3D(insertionPoint);
    }

    /**
     * Nominal text height.
     *
     * @return the nominal height.
     */
    public double getNominalHeight() {
        return nominalHeight;
    }

    /**
     * Set the nominal height.
     *
     * @param nominalHeight the new value.
     * @see #getNominalHeight
     */
    public void setNominalHeight(double nominalHeight) {
        this.nominalHeight = nominalHeight;
    }

    /**
     * Reference rectangle width.
     *
     * @return the width.
     */
    public double getReferenceRectangleWidth() {
        return referenceRectangleWidth;
    }

    public void setReferenceRectangleWidth(double referenceRectangleWidth) {
        this.referenceRectangleWidth = referenceRectangleWidth;
    }

    /**
     * The method returns how the text is attached to the insertion point.
     *
     * @return the attachment.
     */
    public short getAttachmentPosition() {
        return attachmentPosition;
    }

    /**
     * Set the attachment position.
     *
     * @param attachmentPosition the new value.
     * @see #getAttachmentPosition
     */
    public void setAttachmentPosition(short attachmentPosition) {
        this.attachmentPosition = attachmentPosition;
    }

    /**
     * Returns the drawing direction.
     *
     * @return the direction.
     * @see #DRAWING_DIRECTION_BY_STYLE
     * @see #DRAWING_DIRECTION_LEFT_TO_RIGHT
     * @see #DRAWING_DIRECTION_TOP_TO_BOTTOM
     */
    public short getDrawingDirection() {
        return drawingDirection;
    }

    /**
     * Set the drawing direction.
     *
     * @param drawingDirection the new direction. Should be one the predefined
     *                         <code>DRAWING_DIRECTION_XXX</code> constants.
     * @see #getDrawingDirection
     */
    public void setDrawingDirection(short drawingDirection) {
        this.drawingDirection = drawingDirection;
    }

    /**
     * Return the text string.
     *
     * @return the string.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the extended text for this MTEXT. The extended text might be
     * contained in an XRECORD object referenced from the owner dictionary.
     *
     * @param dxffile the file containing the extended text of this text.
     * @return the extended string, if any; otherwise, the simple text string of this entry is returned.
     */
    public String getExtendedText(DxfFile dxffile) {
        // The extended text lives in an XRECORD reached through the owner dictionary. The method
        // follows the hard owner handle to a dictionary, takes the first entry named
        // ACAD_MTEXT_2008_RT, loads the record it points to, and joins all its group 1 strings.
        // Objects of an unexpected class are logged, and the plain text is used instead.
        DxfHandle handle = getHardHandleToOwnerDict();
        if (handle != null) {
            try {
                DxfDICTIONARY dict = (DxfDICTIONARY) dxffile.getObjectByHandle(handle);
                if (dict != null) {
                    DxfDICTIONARY.Entry[] entries = dict.getEntries();
                    for (int e = 0; e < entries.length; e++) {
                        // The name test comes first, so entries with other names are only logged
                        // and the search goes on to the next entry.
                        if ("ACAD_MTEXT_2008_RT".equals(entries[e].getName())) {
                            DxfHandle xhandle = entries[e].getHandle();
                            if (xhandle != null) {
                                try {
                                    DxfXRECORD xrecord = (DxfXRECORD) dxffile.getObjectByHandle(xhandle);
                                    if (xrecord != null) {
                                        StringBuffer collector = new StringBuffer();
                                        for (Iterator iterator = xrecord.getGroups().iterator(); iterator.hasNext();) {
                                            DxfGroup group = (DxfGroup) iterator.next();
                                            // Only group 1 strings are joined, in record order. A
                                            // matching record with no group 1 yields an empty
                                            // string, not the plain text.
                                            if (group.getCode() == 1) {
                                                collector.append(group.stringValue());
                                            }
                                        }
                                        return collector.toString();
                                    }
                                } catch (ClassCastException e1) {
                                    Debug.error(e1);
                                }
                            }
                        } else { // Show possible error for testing purposes
                            Debug.warning("Check dictionary entry (need possible code modification): %0", entries[e].getName());
                        }
                    }
                }
            } catch (ClassCastException e) {
                Debug.error(e);
            }
        }
        // Reached when there is no owner dictionary, no matching entry, or no record behind the
        // entry.
        return getText();
    }

    /**
     * Set the text.
     *
     * @param text the new text.
     * @see #getText
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Return the style name used for this text.
     *
     * @return the style name key.
     * @see #setStyleName
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * sets the style name of this entity.
     *
     * @param styleName the new style name.
     * @see #getStyleName
     */
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public Vector3D getXAxisDirection() {
        return xAxisDirection;
    }

    public void setXAxisDirection(Vector3D xAxisDirection) {
        this.xAxisDirection = xAxisDirection;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public double getHorizontalTextSize() {
        return horizontalTextSize;
    }

    public double getVerticalTextSize() {
        return verticalTextSize;
    }

    /**
     * Set horizontal and vertical text size.
     *
     * @param horizontal the new horizontal text size.
     * @param vertical   the new vertical text size.
     * @see #getHorizontalTextSize
     * @see #getVerticalTextSize
     */
    public void setTextSize(double horizontal, double vertical) {
        horizontalTextSize = horizontal;
        verticalTextSize = vertical;
    }

    public short getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(short lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public double getLineSpacingFactor() {
        return lineSpacingFactor;
    }

    public void setLineSpacingFactor(double lineSpacingFactor) {
        this.lineSpacingFactor = lineSpacingFactor;
    }

    /**
     * Return the background settings of this MTEXT.
     *
     * @return a new background settings object.
     */
    public BackgroundSettings getBackgroundSettings() {
        // Hands out a copy, so a caller must pass the changed object to setBackgroundSettings for
        // it to take effect. The result is null when no background group was ever read.
        return (backgroundSettings != null ? new BackgroundSettings(backgroundSettings) : null);
    }

    public void setBackgroundSettings(BackgroundSettings backgroundSettings) {
        // Copies the argument, so the caller can go on changing its own object without affecting
        // this entity.
        this.backgroundSettings = (backgroundSettings != null ? new BackgroundSettings(backgroundSettings) : null);
    }

    /**
     * Return the column settings of this MTEXT.
     *
     * @return a new column settings object.
     */
    public ColumnSettings getColumnSettings() {
        // Also returns a copy; column changes take effect only through setColumnSettings.
        return (columnSettings != null ? new ColumnSettings(columnSettings) : null);
    }

    public void setColumnSettings(ColumnSettings columnSettings) {
        this.columnSettings = (columnSettings != null ? new ColumnSettings(columnSettings) : null);
    }

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Calculates the DXF write points for this object.
     *
     * @param dxf the DXF file which will be written
     * @return the number of DXF write points.
     * @see #write
     */
    public int prepareWrite(DxfFile dxf) {
        // The 5 added here must match the writer.addWritePoints(5) at the end of write. Files
        // older than R13 report 0 because write puts nothing into them.
        if (dxf.isR13orNewer()) {
            return super.prepareWrite(dxf)
                    + 5;
        }
        return 0;
    }

    /**
     * Write this entity to a DXF file.
     *
     * @param writer the output stream
     * @param dxf a DXF file
     * @throws DxfFileException on write errors
     * @see #prepareWrite
     */
    public void write(ExtendedDxfWriter writer, DxfFile dxf) throws DxfFileException {
        if (dxf.isR13orNewer()) {
            writePreamble(writer, dxf, true);

            writer.write(10, getInsertionPoint());
            writer.write(40, getNominalHeight());
            writer.write(41, getReferenceRectangleWidth());
            writer.write(71, getAttachmentPosition());
            writer.write(72, getDrawingDirection());
            String txt = getText();
            // Long text is split into 250-character group 3 pieces, and the rest goes into a
            // single group 1. For example, 600 characters give two group 3 records of 250 and one
            // group 1 of 100, while exactly 250 characters give a single group 1.
            while (txt.length() > 250) {
                writer.write(3, txt.substring(0, 250));
                txt = txt.substring(250);
            }
            writer.write(1, txt);
            writer.write(7, styleName, "STANDARD");
            writer.write(210, getUpwardDirection());
            writer.write(11, getXAxisDirection());
            writer.write(42, getHorizontalTextSize(), 0.0);
            writer.write(43, getVerticalTextSize(), 0.0);
            writer.writeAngle(50, getRotationAngle()); // This does a "rad-to-deg"
            writer.write(73, getLineSpacing(), 1);
            writer.write(44, getLineSpacingFactor(), 1.0);
            // The background block is written after the rotation angle (group 50). On reading,
            // that angle therefore arrives while no column settings exist and is stored as
            // rotation.
            if (backgroundSettings != null) {
                BackgroundSettings s = backgroundSettings;
                writer.write(90, s.fillSetting);
                writer.write(63, s.colorIndex, 0);
                writer.write(45, s.fillBoxScale);
                if (s.colorValues != null) {
                    // Only slots that were filled are written, and slot c goes out as group 420 +
                    // c.
                    for (int c = 0; c < s.colorValues.length; c++) {
                        if (s.colorValues[c] != null) {
                            writer.write(420 + c, s.colorValues[c].intValue());
                        }
                    }
                }
                if (s.colorNames != null) {
                    for (int c = 0; c < s.colorNames.length; c++) {
                        writer.write(430 + c, s.colorNames[c], null);
                    }
                }
                writer.write(441, s.transparency);
            }
            if (columnSettings != null) {
                ColumnSettings s = columnSettings;
                // Column groups 75 and 76 come before the heights. When the file is read back, the
                // column settings and count therefore already exist when the group 50 heights
                // arrive.
                writer.write(75, s.type);
                writer.write(76, s.count);
                writer.write(78, s.flowReversed);
                writer.write(79, s.autoHeight);
                writer.write(48, s.width);
                writer.write(49, s.gutter);
                if (s.heights != null) {
                    // Each height is written as its own group 50, in array order, which is the
                    // order setGroup fills the slots on reading.
                    for (int h = 0; h < s.heights.length; h++) {
                        writer.write(50, s.heights[h]);
                    }
                }
            }
            writeEED(writer, dxf);

            // Must stay equal to the 5 added in prepareWrite.
            writer.addWritePoints(5);
        } else {
            // Nothing is written for pre-R13 targets, matching the 0 that prepareWrite returns for
            // them.
            Debug.error("Cannot write MTEXT to pre-R13 file!");
        }
    }

    /**
     * Returns a clone of this entity.
     */
    public DxfHandledObject getClone() {
        // Goes through the copy constructor, so the clone owns its own point, vector and settings
        // objects.
        return new DxfMTEXT(this);
    }

    /**
     * This method adds the bounds point information to the variable <code>bounds</code>.
     *
     * @param bounds    the bounds to be augmented
     * @param transformation the transformation matrix which should be applied to points.
     * @param dxffile   the file containing this entity.
     */
    public void addBounds(VariableBounds bounds, Transformation3D transformation, DxfFile dxffile) {
        // Lays the text out again to measure it. When no default font is found, the chunks are
        // null and the entity adds nothing to the bounds.
        ProtoText[] prototexts = getProtoTextChunks(dxffile, null);
        if (prototexts != null) {
            // The insertion transformation is applied first, then the caller's transformation, so
            // chunk coordinates go from text space through entity space into the caller's space.
            Transformation3D trafo = transformation.mult(getInsertionTransformation(prototexts));
            for (int p = 0; p < prototexts.length; p++) {
                // All four corners of each chunk's box are added, not just the two extremes,
                // because after a rotation the min and max corners alone do not span the rotated
                // rectangle. The extra corners use z = 0, the plane of the laid-out text.
                BoundingBox bbox = prototexts[p].getBoundingBox(Box.WHITESPACE_IGNORE);
                Point3D minimalCorner = bbox.getMinimalCorner();
                Point3D maximalCorner = bbox.getMaximalCorner();
                // A chunk with no measurable extent has no corners and adds nothing.
                if (minimalCorner != null) {
                    bounds.add(trafo.mult(minimalCorner));
                    bounds.add(trafo.mult(maximalCorner));
                    bounds.add(trafo.mult(new Point3D(minimalCorner.x, maximalCorner.y, 0)));
                    bounds.add(trafo.mult(new Point3D(maximalCorner.x, minimalCorner.y, 0)));
                }
            }
        }
    }

    /**
     * Collects some special property information for this entity.
     *
     * @param file the DXF file which contains this text.
     * @param collection the collection to receive the information about the
     * properties.
     */
    public void collectProperties(DxfFile file, Collection collection) {
        // Each entry pairs a resource key with a value and the group code or codes it came from;
        // the text lists both 1 and 3 because it is built from both.
        super.collectProperties(file, collection);
        collection.add(EntityPropertyInfo.get("infMTEXTtext", text, new int[]{1, 3}));
        collection.add(EntityPropertyInfo.get("infMTEXTstyle", styleName, 7));
        collection.add(EntityPropertyInfo.get("infMTEXTinsertPoint", insertionPoint, 10));
        collection.add(EntityPropertyInfo.get("infMTEXTxAxisDir", xAxisDirection, 11));
        collection.add(EntityPropertyInfo.get("infMTEXTinitHeight", nominalHeight, 40));
        collection.add(EntityPropertyInfo.get("infMTEXTrefWidth", referenceRectangleWidth, 41));

        String attach;
        // Maps the attachment value to a resource key and then to its translated text. Any value
        // outside 1 to 9 is shown as unknown.
        switch (attachmentPosition) {
            case ATTACH_TOP_LEFT:
                attach = "valATTACH_TOP_LEFT";
                break;
            case ATTACH_TOP_CENTER:
                attach = "valATTACH_TOP_CENTER";
                break;
            case ATTACH_TOP_RIGHT:
                attach = "valATTACH_TOP_RIGHT";
                break;
            case ATTACH_MIDDLE_LEFT:
                attach = "valATTACH_MIDDLE_LEFT";
                break;
            case ATTACH_MIDDLE_CENTER:
                attach = "valATTACH_MIDDLE_CENTER";
                break;
            case ATTACH_MIDDLE_RIGHT:
                attach = "valATTACH_MIDDLE_RIGHT";
                break;
            case ATTACH_BOTTOM_LEFT:
                attach = "valATTACH_BOTTOM_LEFT";
                break;
            case ATTACH_BOTTOM_CENTER:
                attach = "valATTACH_BOTTOM_CENTER";
                break;
            case ATTACH_BOTTOM_RIGHT:
                attach = "valATTACH_BOTTOM_RIGHT";
                break;
            default:
                attach = "valUNKNOWN";
        }
        collection.add(EntityPropertyInfo.get("infMTEXTattach", I18n.getString(attach), 71));

        String drawDir;
        // Only the three defined direction codes get their own label; any other stored value is
        // shown as unknown.
        switch (drawingDirection) {
            case DRAWING_DIRECTION_LEFT_TO_RIGHT:
                drawDir = "valDRAW_DIR_LEFT_TO_RIGHT";
                break;
            case DRAWING_DIRECTION_TOP_TO_BOTTOM:
                drawDir = "valDRAW_DIR_TOP_TO_BOTTOM";
                break;
            case DRAWING_DIRECTION_BY_STYLE:
                drawDir = "valDRAW_DIR_BY_STYLE";
                break;
            default:
                drawDir = "valUNKNOWN";
        }
        collection.add(EntityPropertyInfo.get("infMTEXTdrawDir", I18n.getString(drawDir), 72));

        // Zero text sizes are left out of the list; the other values are listed even when they are
        // still at their defaults.
        if (horizontalTextSize != 0) {
            collection.add(EntityPropertyInfo.get("infMTEXThorSize", horizontalTextSize, 42));
        }
        if (verticalTextSize != 0) {
            collection.add(EntityPropertyInfo.get("infMTEXTverSize", verticalTextSize, 43));
        }
        // The angle is stored in radians and shown in degrees, matching the unit of group 50 in
        // the file.
        collection.add(EntityPropertyInfo.get("infMTEXTrotation", Math.toDegrees(rotationAngle), 50));
        String spacing;
        switch (lineSpacing) {
            case LINE_SPACING_LEAST: // 1
                spacing = "valSPACING_LEAST";
                break;
            case LINE_SPACING_EXACT: // 2
                spacing = "valSPACING_EXACT";
                break;
            default:
                spacing = "valUNKNOWN";
        }
        collection.add(EntityPropertyInfo.get("infMTEXTspacing", I18n.getString(spacing), 73));
        collection.add(EntityPropertyInfo.get("infMTEXTspacingFactor", lineSpacingFactor, 44));
        if (backgroundSettings != null) {
        }
        if (columnSettings != null) {
        }
    }

    /**
     * Lay out the text of this MTEXT and return the resulting text chunks.
     *
     * @param dxffile  the file containing this entity
     * @param listener listener for font loading, may be <code>null</code>
     * @return the laid out text chunks, or <code>null</code> if no default font is available
     */
    public ProtoText[] getProtoTextChunks(DxfFile dxffile, DxfFontLoadListener listener) {
        // A style name missing from the file is reported and replaced by STANDARD, so an entity
        // with a bad style reference still gets laid out.
        DxfSTYLE style = dxffile.getStyle(styleName);
        if (style == null) {
            dxffile.showWarningRes("warnUnknownStyle", new String[]{styleName});
            style = dxffile.getStyle("STANDARD");
        }
        // The txt.shx font is the fallback for any font that cannot be found. Without it, layout
        // is abandoned and the method returns null.
        DxfFont defaultFont = DxfFontFinder.getFont(dxffile.getSettings(), "txt.shx", false);
        if (defaultFont == null) {
            return null;
        }
        boolean vertical = false;
        // Only the DRAWING_DIRECTION_BY_STYLE case reads the style; any other unknown value keeps
        // horizontal layout.
        switch (getDrawingDirection()) {
            case DRAWING_DIRECTION_LEFT_TO_RIGHT:
                vertical = false;
                break;
            case DRAWING_DIRECTION_TOP_TO_BOTTOM:
                vertical = true;
                break;
            case DRAWING_DIRECTION_BY_STYLE:
                vertical = style.isVertical();
                break;
            default:
                break;
        }
        // Without a listener, a font that cannot be found is replaced by the default font. With a
        // listener, startFont keeps whatever the finder returned.
        DxfFont startFont = DxfFontFinder.getFont(dxffile.getSettings(), style.getCanonicalFontName(),
                dxffile.getFilename(), dxffile.getDrawingCodePage(), listener);
        if (startFont == null && listener == null) {
            startFont = defaultFont;
        }
        // The big font is wrapped together with the main font only when it was found and is a
        // different object. Otherwise the main font is used alone.
        if (style.getBigFontName() != null) {
            DxfFont bigFont = DxfFontFinder.getFont(dxffile.getSettings(), style.getBigFontName(),
                    dxffile.getFilename(), dxffile.getDrawingCodePage(), (DxfFontLoadListener) null);
            if (bigFont != startFont && bigFont != null) {
                startFont = new BigFontWrapper(startFont, bigFont);
            }
        }
        // The stack saves formatting for brace groups. It starts with the live status object
        // itself; every opening brace pushes a copy of the current status, and every closing brace
        // pops the saved traits back into status.
        Stack statusStack = new Stack();
        ProtoText.Traits status = new ProtoText.Traits(startFont, getNominalHeight(), getColor());
        status.setVertical(vertical);
        statusStack.push(status);

        // the attachment position defines the basic horizontal alignment
        ParagraphFormat format = new ParagraphFormat(getReferenceRectangleWidth());
        // The format starts from the reference rectangle width, and a width of 0 turns off line
        // breaking in ParagraphBox. The attachment column sets the initial alignment: for
        // ATTACH_BOTTOM_CENTER (8), (8 - 1) % 3 is 1, which selects center.
        if (attachmentPosition >= ATTACH_TOP_LEFT && attachmentPosition <= ATTACH_BOTTOM_RIGHT) {
            switch ((attachmentPosition - 1) % 3) {
                case 0:
                    format.setAlignment(ParagraphFormat.ALIGN_LEFT);
                    break;
                case 1:
                    format.setAlignment(ParagraphFormat.ALIGN_CENTER);
                    break;
                case 2:
                    format.setAlignment(ParagraphFormat.ALIGN_RIGHT);
                    break;
                default:
                    break;
            }
        }
        // The outermost group holds the paragraphs. Its layout passes one shared position to each
        // paragraph in turn, so every paragraph starts where the previous one ended.
        BoxGroup outermost = new BoxGroup(!vertical, false, status);
        ParagraphBox paragraph = new ParagraphBox(format, status, this);
        outermost.addBox(paragraph);

        // The buffer collects characters that share the current traits. Every change of format
        // first calls addTextBox, which flushes the buffer with the old traits, so earlier text
        // keeps its own look.
        StringBuffer collect = new StringBuffer();
        StringCharacterIterator iter = new StringCharacterIterator(getExtendedText(dxffile));
        boolean lastWasBackslash = false;
        boolean lastWasCaret = false;
        // The loop is a small state machine. A backslash or caret sets a flag and the next
        // character is read as its selector; a percent sign looks ahead on its own; braces save
        // and restore traits; every other character goes into the buffer.
        for (char c = iter.first(); c != StringCharacterIterator.DONE; c = iter.next()) {
            if (lastWasBackslash) {
                lastWasBackslash = false;
                String arg;
                switch (c) {
                    case 'A': { // vertical alignment
                        // The vertical alignment argument accepts only the listed digits. Values
                        // 0, 1 and 2 mean bottom, center and top, as in BoxGroup and StackBox. An
                        // empty argument makes parseInt throw, which ends the method.
                        arg = readArgument(iter, "012456789");
                        int align = Integer.parseInt(arg);
                        if (align != status.getVerticalAlignment()) {
                            paragraph.addTextBox(status, collect);
                            status.setVerticalAlignment(align);
                        }
                        break;
                    }
                    case 'C': { // color
                        // Color indexes of 256 or more are ignored, and the current color stays in
                        // effect.
                        arg = readArgument(iter, "0123456789");
                        short color = Short.parseShort(arg);
                        if (color < 256 && color != status.getColorIndex()) {
                            paragraph.addTextBox(status, collect);
                            status.setColorIndex(color);
                        }
                        break;
                    }
                    case 'F': // font
                    case 'f': {
                        // The whole argument up to ';' is passed to the font finder as the font
                        // name. An empty argument goes back to the start font, and a name that
                        // cannot be found falls back to the default font.
                        arg = readArgument(iter);
                        DxfFont font;
                        if (arg.length() == 0) {
                            font = startFont;
                        } else {
                            font = DxfFontFinder.getFont(dxffile.getSettings(), arg, dxffile.getFilename(),
                                    dxffile.getDrawingCodePage(), listener);
                            if (font == null) {
                                font = defaultFont;
                            }
                        }
                        // When the font does not actually change, no new box is started, so
                        // repeated font codes do not split the text.
                        if (!font.equals(status.getFont())) {
                            paragraph.addTextBox(status, collect);
                            status.setFont(font);
                        }
                        break;
                    }
                    case 'H': { // text height, absolute or relative
                        arg = readArgument(iter);
                        boolean multiply = false;
                        // A trailing 'x' or 'X' makes the value relative to the current size. With
                        // a current size of 2.5, "\H2x;" gives 5.0, while "\H2;" gives 2.0.
                        if (arg.endsWith("x") || arg.endsWith("X")) {
                            // Removes the suffix so the rest can be parsed as a number.
                            // Multiplying by the current size happens only after parsing.
                            arg = arg.substring(0, arg.length() - 1);
                            multiply = true;
                        }
                        double size = Double.parseDouble(arg);
                        if (multiply) {
                            size *= status.getSize();
                        }
                        // A code that sets the same size again starts no new box.
                        if (size != status.getSize()) {
                            paragraph.addTextBox(status, collect);
                            status.setSize(size);
                        }
                        break;
                    }
                    case 'L': // underline on
                        // Lining is a bit set: bit 1 is underline and bit 2 is overline. A box is
                        // flushed only when the bit actually changes.
                        if ((status.getLining() & 1) == 0) {
                            paragraph.addTextBox(status, collect);
                            status.setUnderlined(true);
                        }
                        break;
                    case 'O': // overline on
                        if ((status.getLining() & 2) == 0) {
                            paragraph.addTextBox(status, collect);
                            status.setOverlined(true);
                        }
                        break;
                    case 'P': // new paragraph
                        // The old paragraph keeps its pending text. The new paragraph uses the
                        // current format, which may already include \p changes, and the current
                        // traits for its first line.
                        paragraph.addTextBox(status, collect);
                        paragraph = new ParagraphBox(format, status, this);
                        outermost.addBox(paragraph);
                        break;
                    case 'S': // stacked text
                        // The text before the stack is flushed first, so the StackBox follows it
                        // on the line. The argument, for example "1/2", runs up to ';'. If it has
                        // no separator, it is kept as plain text.
                        paragraph.addTextBox(status, collect);
                        arg = readArgument(iter);
                        try {
                            paragraph.addBox(status, new StackBox(arg, status));
                        } catch (StackBox.InvalidDescriptionException e) {
                            Debug.error(e);
                            collect.append(arg);
                        }
                        break;
                    case 'T': { // character spacing
                        arg = readArgument(iter);
                        // A spacing value equal to the current one starts no new box. An argument
                        // that cannot be parsed makes parseDouble throw and ends the method.
                        double dist = Double.parseDouble(arg);
                        if (dist != status.getCharSpacing()) {
                            paragraph.addTextBox(status, collect);
                            status.setCharSpacing(dist);
                        }
                        break;
                    }
                    case 'U': // unicode character
                        // Appends the decoded character to the current run without starting a new
                        // box.
                        collect.append(getUnicodeChar(iter));
                        break;
                    case 'W': { // aspect ratio, absolute or relative
                        // Works like the height code: "\W0.5x;" with a current ratio of 2.0 gives
                        // 1.0. The result must lie between 1 / MAX_ASPECT (0.2) and MAX_ASPECT
                        // (5.0), so a ratio of 6 is logged and the old ratio stays.
                        arg = readArgument(iter);
                        boolean multiply = false;
                        if (arg.endsWith("x") || arg.endsWith("X")) {
                            arg = arg.substring(0, arg.length() - 1);
                            multiply = true;
                        }
                        double aspect = Double.parseDouble(arg);
                        if (multiply) {
                            aspect *= status.getAspectRatio();
                        }
                        if (aspect != status.getAspectRatio()) {
                            if (aspect >= 1.0 / MAX_ASPECT && aspect <= MAX_ASPECT) {
                                paragraph.addTextBox(status, collect);
                                status.setAspectRatio(aspect);
                            } else {
                                Debug.error("Ignoring aspect ratio of " + aspect);
                            }
                        }
                        break;
                    }
                    case '\\':
                    case '^':
                    case '{':
                    case '}':
                        // These four characters would otherwise begin an escape, caret code or
                        // brace group; after a backslash they are kept as plain text.
                        collect.append(c);
                        break;
                    case 'l': // underline off
                        if ((status.getLining() & 1) != 0) {
                            paragraph.addTextBox(status, collect);
                            status.setUnderlined(false);
                        }
                        break;
                    case 'o': // overline off
                        if ((status.getLining() & 2) != 0) {
                            paragraph.addTextBox(status, collect);
                            status.setOverlined(false);
                        }
                        break;
                    case 'p': // paragraph format
                        arg = readArgument(iter);
                        // The new format is built from the previous one, with nominalHeight as the
                        // unit for values the argument marks as scaled. It applies to the current
                        // paragraph and, because the local variable is replaced, to every
                        // paragraph created by a later \P.
                        format = new ParagraphFormat(arg, format, nominalHeight);
                        paragraph.setFormat(format);
                        break;
                    case '~': // non-breaking space
                        // A no-break space is not the ' ' that ProtoTextBox counts when
                        // justifying, so it is never stretched and words joined by it stay
                        // together on justified lines.
                        collect.append('\u00a0');
                        break;
                    default:
                        // The selector character is dropped and nothing is added to the text.
                        Debug.warning("Unknown escape selector for MTEXT escape: \\" + c);
                        break;
                }
            } else if (c == '%') {
                // Looks one character ahead. A single '%' stays as text, and stepping back means
                // the following character goes through the loop normally.
                c = iter.next();
                if (c != '%') {
                    collect.append('%');
                    iter.previous();
                } else {
                    c = iter.next();
                    // After "%%", the next character chooses the action: '%' gives a literal
                    // percent sign; c, d and p give the diameter, degree and plus-minus signs; o
                    // and u toggle overline and underline, flushing the buffer first; a digit
                    // starts a decimal character code.
                    switch (c) {
                        case '%':
                            collect.append('%');
                            break;
                        case 'C':
                        case 'c':
                            collect.append('\u00f8');
                            break;
                        case 'D':
                        case 'd':
                            collect.append('\u00b0');
                            break;
                        case 'O':
                        case 'o':
                            paragraph.addTextBox(status, collect);
                            status.setOverlined(!status.isOverlined());
                            break;
                        case 'P':
                        case 'p':
                            collect.append('\u00b1');
                            break;
                        case 'U':
                        case 'u':
                            paragraph.addTextBox(status, collect);
                            status.setUnderlined(!status.isUnderlined());
                            break;
                        default:
                            if (c >= '0' && c <= '9') {
                                // character code with up to 3 digits
                                int maxDigits = 3;
                                // Reads at most three decimal digits, because maxDigits is
                                // decremented before each further digit is accepted. For "%%1234"
                                // the code becomes 123 and the '4' is left for the next pass. The
                                // code is mapped to a character through the file's code page.
                                char letter = (char) (c - '0');
                                for (c = iter.next(); c >= '0' && c <= '9' && --maxDigits > 0; c = iter.next()) {
                                    letter = (char) (10 * letter + (c - '0'));
                                }
                                collect.append(Unicode.byteToChar((byte) letter, dxffile.getCodePage().getMapper()));
                            }
                            // Steps back over the first character that was not used, such as the
                            // fourth digit, or the letter after "%%" in an unknown code. That
                            // character is then processed normally, so "%%x" yields just "x".
                            iter.previous();
                            break;
                    }
                }
            } else if (lastWasCaret) {
                lastWasCaret = false;
                switch (c) {
                    case 'I': // tabulator
                        paragraph.addTextBox(status, collect);
                        paragraph.addTabulator(status);
                        break;
                    case 'J': // line feed
                        paragraph.addTextBox(status, collect);
                        paragraph.addLineFeed();
                        break;
                    default:
                        Debug.warning("Unexpected sequence '^%0' in MTEXT", Character.toString(c));
                        collect.append('^').append(c);
                        break;
                }
            } else {
                switch (c) {
                    case '\\':
                        lastWasBackslash = true;
                        continue;
                    case '^':
                        lastWasCaret = true;
                        continue;
                    case '{':
                        // Pushes a copy, so the changes made inside the braces go to status while
                        // the pushed traits keep the values from before the brace.
                        statusStack.push(new ProtoText.Traits(status));
                        continue;
                    case '}':
                        // Text inside the group is flushed with the group's traits before they are
                        // dropped. Once the stack is empty, a further '}' falls through to the
                        // buffer as literal text.
                        if (!statusStack.isEmpty()) {
                            paragraph.addTextBox(status, collect);
                            status = (ProtoText.Traits) statusStack.pop();
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                collect.append(c);
            }
        }
        // Flushes the last run, which otherwise would never reach a box.
        paragraph.addTextBox(status, collect);

        // Layout starts at the origin, with the nominal height as the line height that stacked
        // text aligns against. Bounds are taken before the attachment shift, so the shift is
        // computed in layout coordinates.
        outermost.layout(new Point2D(0, 0), getNominalHeight());
        Bounds bounds = outermost.getBounds(Box.WHITESPACE_IGNORE);
        Collection protoTexts = new LinkedList();
        outermost.collectProtoTexts(protoTexts);

        // move according to the attachment position
        if (bounds.isValid() && attachmentPosition >= ATTACH_TOP_LEFT && attachmentPosition <= ATTACH_BOTTOM_RIGHT) {
            // Shifts all chunks so the insertion point falls on the attachment point. For example,
            // with a width of 10 a right column moves x by -10 and a center column by -5; the top
            // row puts the top edge at y 0, the middle row the center of the bounds, and the
            // bottom row the lowest edge.
            int horizontalAlignment = (attachmentPosition - 1) % 3;
            double moveX = -horizontalAlignment * referenceRectangleWidth / 2;
            double moveY = 0;
            switch ((attachmentPosition - 1) / 3) {
                case 0:
                    moveY = -bounds.getMaximalCorner().y;
                    break;
                case 1:
                    moveY = -bounds.getSphereCenter().y;
                    break;
                case 2:
                    moveY = -bounds.getMinimalCorner().y;
                    break;
                default:
                    break;
            }
            for (Iterator iterator = protoTexts.iterator(); iterator.hasNext();) {
                ProtoText protoText = (ProtoText) iterator.next();
                protoText.translate(moveX, moveY);
            }
        }
        // The order of the array is the order in which collectProtoTexts visited the boxes.
        return (ProtoText[]) protoTexts.toArray(new ProtoText[protoTexts.size()]);
    }

    /**
     * Read a hexadecimal unicode character, optionally preceded by a '+'.
     *
     * @param iter iterator positioned before the character code
     * @return the character, or '?' if the code is invalid
     */
    static char getUnicodeChar(StringCharacterIterator iter) {
        // Reads exactly four characters after an optional '+' and parses them as hexadecimal, so
        // "\U+00B0" yields the character 0x00B0. If the text ends early, the iterator's end marker
        // goes into the buffer, parsing fails, and '?' is returned.
        StringBuffer buf = new StringBuffer(4);
        char first = iter.next();
        if (first == '+') {
            buf.append(iter.next());
        } else {
            buf.append(first);
        }
        buf.append(iter.next());
        buf.append(iter.next());
        buf.append(iter.next());
        try {
            return (char) Integer.parseInt(buf.toString(), 16);
        } catch (NumberFormatException e) {
            Debug.error(e);
            return '?';
        }
    }

    /**
     * Reads an argument with no restriction on its characters.
     */
    private static String readArgument(StringCharacterIterator iter) {
        return readArgument(iter, null);
    }

    /**
     * Read an escape argument up to a terminating ';', a following backslash
     * or a character not contained in <code>possible</code>.
     *
     * @param iter     the iterator
     * @param possible the allowed characters, or <code>null</code> for all
     * @return the argument
     */
    private static String readArgument(StringCharacterIterator iter, String possible) {
        // Reading stops at ';', which is consumed, or at a backslash or a character not allowed,
        // neither of which is consumed, so a following escape or plain text is still seen by the
        // main loop. For example, with digits only, "\A1Hello" yields "1" and leaves "H" to be
        // read next.
        StringBuffer buf = new StringBuffer();
        char c;
        while ((c = iter.next()) != StringCharacterIterator.DONE && c != ';') {
            if (c == '\\') {
                iter.previous();
                break;
            }
            if (possible != null && possible.indexOf(c) < 0) {
                iter.previous();
                break;
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Builds a matrix whose columns are the unit x axis, the y axis from the z × x cross product,
     * the unit z axis, and the insertion point as translation, which carries layout coordinates
     * into the entity's plane. It relies on finishRead having set the x axis.
     */
    public Transformation3D getInsertionTransformation(ProtoText[] protoTexts) {
        Vector3D xAxis = getXAxisDirection();
        Vector3D zAxis = getUpwardDirection();
        Vector3D yAxis = zAxis.cross(xAxis);
        Point3D pos = getInsertionPoint();
        xAxis.normalize();
        yAxis.normalize();
        zAxis.normalize();
        return new Matrix4X3(xAxis.x, yAxis.x, zAxis.x, pos.x,
                             xAxis.y, yAxis.y, zAxis.y, pos.y,
                             xAxis.z, yAxis.z, zAxis.z, pos.z);
    }

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return Dxf14Converter.ENTITY_TYPE_MTEXT;
    }

    /**
     * Old file versions get a warning but are still read. A missing x axis is built from the
     * rotation angle: for example, an angle of π/2 gives about (0, 1, 0).
     */
    public boolean finishRead(DxfFile file) {
        if (!file.isR13orNewer()) {
            file.warnFutureEntity(this);
        }
        if (xAxisDirection == null) {
            xAxisDirection = new Vector3D(Math.cos(rotationAngle), Math.sin(rotationAngle), 0);
        }
        // If fewer heights arrived than the count reserved room for, the array is cut at the first
        // NaN slot. For example, a count of 3 with two heights leaves an array of length 2, which
        // write then emits in full.
        if (columnSettings != null && columnSettings.heights != null) {
            // cut off heights which were never set
            for (int pos = 0; pos < columnSettings.heights.length; pos++) {
                if (Double.isNaN(columnSettings.heights[pos])) {
                    double[] shortened = new double[pos];
                    System.arraycopy(columnSettings.heights, 0, shortened, 0, pos);
                    columnSettings.heights = shortened;
                    break;
                }
            }
        }
        return super.finishRead(file);
    }

    public String getEntityType() {
        return ENTITY_TYPE;
    }

    /**
     * Returns the identity, so no basic placement is added on top of the insertion transformation
     * built from the axis and insertion point.
     */
    public Transformation3D getBasicInsertionTransformation() {
        return Transformation3D.IDENTITY;
    }

    /**
     * Holds the two halves of a broken box: first stays on the current line and second moves to a
     * new one.
     */
    private static class BoxPair {
        Box first;
        Box second;

        private BoxPair(Box first, Box second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * The interface <code>Box</code> describes the properties of
     * an object which can be aligned and arranged in an MTEXT
     * paragraph. Actually, a text block is built from boxes which
     * are arranged in the corresponding direction (vertical or horizontal)
     * and aligned to each other.
     */
    private interface Box {
        /**
         * Bit flags for how far leading and trailing whitespace counts toward bounds;
         * WHITESPACE_INCLUDE_ALL is 3, both bits.
         */
        int WHITESPACE_IGNORE = 0;
        int WHITESPACE_INCLUDE_START = 1;
        int WHITESPACE_INCLUDE_END = 2;
        int WHITESPACE_INCLUDE_ALL = WHITESPACE_INCLUDE_START | WHITESPACE_INCLUDE_END;

        /**
         * Bounds in layout coordinates. The flags decide whether leading or trailing whitespace is
         * counted, which matters when measuring a line against the paragraph width.
         */
        Bounds getBounds(int whitespaceHandling);

        /**
         * Return the advance vector until the next character which should be
         * positioned.
         *
         * @return the direciton where the next character should be placed.
         */
        Vector2D getAdvance();

        /**
         * Translate this box to another position. The translation of boxes
         * is used to align different boxes with respect to a reference point.
         *
         * @param dx the x distance for the horizontal translation.
         * @param dy the y distance for the vertical translation.
         */
        void translate(double dx, double dy);

        /**
         * This method is invoked by line breaking methods to enforce a line
         * break before a certain position.
         *
         * @param maxWidth the maximal allowable width
         * @return if neccessary and possible, divide this box; otherwise, <code>null</code>.
         * If a division is performed, the first element of the returned pair is suitable
         * to represent this box in the current line whereas the second element is suitable
         * for representing the box in a new line.
         */
        BoxPair breakBefore(double maxWidth);

        /**
         * Return the position of the first occurrence of a given character,
         * if this box contains it.
         *
         * @param ch the character to search for.
         * @return the position of this character, or <code>null</code>.
         */
        Point2D getPositionOf(char ch);

        /**
         * Perform the actual layout of the boxes.
         *
         * @param pos          the position where the next text should be layouted,
         *                     advanced by this box
         * @param writeAdvance the nominal text height
         */
        void layout(Point2D pos, double writeAdvance);

        /**
         * Return the dimension of the whitespace in this box which can be
         * spread for justified alignment.
         *
         * @return the spreadable dimension or <code>null</code>
         */
        Vector2D getSpreadableDimension();

        /**
         * Scale the whitespace between the words of this box.
         * This leaves the font size unchanged.
         *
         * @param factors the spreading factors for the horizontal (member x) and vertical direction (y).
         * @see #getSpreadableDimension
         * @see #distributeDimension
         */
        void spreadDimension(Vector2D factors);

        /**
         * Distribute the characters of this box by setting their
         * character spacing.
         *
         * @param factors the spreading factors for the horizontal (member x) and vertical direction (y).
         * @see #getSpreadableDimension
         */
        void distributeDimension(Vector2D factors);

        /**
         * Collect all ProtoTexts which are present in this Box into a
         * Collection. This is called after the text is laid out to get all
         * ProtoTexts from the hierarchical structure as a flat collection.
         *
         * @param collection the collection for accepting the ProtoText objects.
         */
        void collectProtoTexts(Collection collection);

        /**
         * Return the line feed advance provided by this box.
         *
         * @return the line feed advance or <code>null</code> if this box
         * does not have such information.
         */
        Vector2D getDirectLineFeedAdvance();

        /**
         * Return the font ascent provided by this box.
         *
         * @return the font ascent or <code>null</code> if this box
         * does not have such information.
         */
        Vector2D getDirectFontAscent();

        /**
         * Return the font descent provided by this box.
         *
         * @return the font descent or <code>null</code> if this box
         * does not have such information.
         */
        Vector2D getDirectFontDescent();

        /**
         * Return the leading provided by this box.
         *
         * @return the leading or <code>null</code> if this box
         * does not have such information.
         */
        Vector2D getDirectLeading();
    }

    /**
     * Gives 0 for bounds that are not valid, such as those of empty text, so width arithmetic
     * needs no separate checks.
     */
    private static double getWidth(Bounds bounds) {
        if (bounds.isValid()) {
            return bounds.getMaximalCorner().x - bounds.getMinimalCorner().x;
        }
        return 0;
    }

    /**
     * An object of type <code>BoxGroup</code> represents
     * a horizontal or vertical list of other <code>Box</code>
     * objects. It provides functionalities for breaking and combining
     * these groups while taking care of the contained text boxes.
     */
    private static class BoxGroup extends BasicBox implements Cloneable {
        /**
         * Presents wrapped bounds with x and y exchanged, so arithmetic written for horizontal
         * runs also serves vertical ones.
         */
        private static class SwappedBounds implements Bounds {
            private final Bounds bounds;

            private SwappedBounds(Bounds bounds) {
                this.bounds = bounds;
            }

            private static Point3D swapXY(Point3D p) {
                p.setFrom(p.y, p.x, p.z);
                return p;
            }

            public Point3D getMinimalCorner() {
                return swapXY(bounds.getMinimalCorner());
            }

            public Point3D getMaximalCorner() {
                return swapXY(bounds.getMaximalCorner());
            }

            public Point3D getSphereCenter() {
                return swapXY(bounds.getSphereCenter());
            }

            public double getSphereRadius() {
                return bounds.getSphereRadius();
            }

            public boolean isValid() {
                return bounds.isValid();
            }
        }

        interface BoxAdder {
            void add(Orientation orientation, Bounds bounds, Box box);
        }

        /**
         * Lets one BoxAdder implementation serve both directions: HORIZONTAL passes bounds and
         * translations through unchanged, while VERTICAL swaps x and y in both.
         */
        private interface Orientation {
            Bounds getBounds(Bounds bounds);

            void translate(Box box, double x, double y);
        }

        public static final Orientation HORIZONTAL = new Orientation() {
            public Bounds getBounds(Bounds bounds) {
                return bounds;
            }

            public void translate(Box box, double x, double y) {
                box.translate(x, y);
            }
        };

        public static final Orientation VERTICAL = new Orientation() {
            public Bounds getBounds(Bounds bounds) {
                return new SwappedBounds(bounds);
            }

            public void translate(Box box, double x, double y) {
                box.translate(y, x);
            }
        };

        /**
         * Moves the box along the run so that its far edge meets the near edge of the existing
         * bounds. APPENDER below does the reverse, putting the box's near edge at the far edge of
         * the bounds.
         */
        public static final BoxAdder PREPENDER = new BoxAdder() {
            public void add(Orientation orientation, Bounds bounds, Box box) {
                bounds = orientation.getBounds(bounds);
                Bounds bbox = orientation.getBounds(box.getBounds(Box.WHITESPACE_IGNORE));
                if (bounds.isValid() && bbox.isValid()) {
                    orientation.translate(box,
                            bounds.getMinimalCorner().x - bbox.getMaximalCorner().x,
                            0);
                }
            }
        };

        public static final BoxAdder APPENDER = new BoxAdder() {
            public void add(Orientation orientation, Bounds bounds, Box box) {
                bounds = orientation.getBounds(bounds);
                Bounds bbox = orientation.getBounds(box.getBounds(Box.WHITESPACE_IGNORE));
                if (bounds.isValid() && bbox.isValid()) {
                    orientation.translate(box,
                            bounds.getMaximalCorner().x - bbox.getMinimalCorner().x,
                            0);
                }
            }
        };

        /**
         * The aligners move a box across the run: TOP_ALIGNER matches top edges, CENTER_ALIGNER
         * matches sphere centers, and BOTTOM_ALIGNER matches lowest edges. BASELINE_ALIGNER leaves
         * the box where it is. None of them acts unless both bounds are valid.
         */
        public static final BoxAdder TOP_ALIGNER = new BoxAdder() {
            public void add(Orientation orientation, Bounds bounds, Box box) {
                bounds = orientation.getBounds(bounds);
                Bounds bbox = orientation.getBounds(box.getBounds(Box.WHITESPACE_IGNORE));
                if (bounds.isValid() && bbox.isValid()) {
                    orientation.translate(box,
                            0,
                            bounds.getMaximalCorner().y - bbox.getMaximalCorner().y);
                }
            }
        };

        public static final BoxAdder CENTER_ALIGNER = new BoxAdder() {
            public void add(Orientation orientation, Bounds bounds, Box box) {
                bounds = orientation.getBounds(bounds);
                Bounds bbox = orientation.getBounds(box.getBounds(Box.WHITESPACE_IGNORE));
                if (bounds.isValid() && bbox.isValid()) {
                    orientation.translate(box,
                            0,
                            bounds.getSphereCenter().y - bbox.getSphereCenter().y);
                }
            }
        };

        public static final BoxAdder BOTTOM_ALIGNER = new BoxAdder() {
            public void add(Orientation orientation, Bounds bounds, Box box) {
                bounds = orientation.getBounds(bounds);
                Bounds bbox = orientation.getBounds(box.getBounds(Box.WHITESPACE_IGNORE));
                if (bounds.isValid() && bbox.isValid()) {
                    orientation.translate(box,
                            0,
                            bounds.getMinimalCorner().y - bbox.getMinimalCorner().y);
                }
            }
        };

        public static final BoxAdder BASELINE_ALIGNER = new BoxAdder() {
            public void add(Orientation orientation, Bounds bounds, Box box) {
            }
        };

        private final Orientation orientation;
        private final BoxAdder direction;
        private final BoxAdder alignment;

        protected List boxes = new LinkedList();

        public BoxGroup(boolean horizontal, boolean reverseDir, ProtoText.Traits traits) {
            this(horizontal, reverseDir, traits.getVerticalAlignment());
        }

        /**
         * Vertical alignment 0 selects bottom alignment for horizontal groups and baseline
         * alignment for vertical ones. Values other than 0, 1 or 2 are logged and treated as
         * bottom.
         */
        public BoxGroup(boolean horizontal, boolean reverseDir, int vAlign) {
            this.orientation = (horizontal ? HORIZONTAL : VERTICAL);
            this.direction = (reverseDir ? PREPENDER : APPENDER);
            switch (vAlign) {
                case 0: // bottom
                    alignment = (horizontal ? BOTTOM_ALIGNER : BASELINE_ALIGNER);
                    break;
                case 1: // centered
                    alignment = CENTER_ALIGNER;
                    break;
                case 2: // top
                    alignment = TOP_ALIGNER;
                    break;
                default:
                    Debug.warning("Unknown alignment constant: %0", new Integer(vAlign));
                    alignment = BOTTOM_ALIGNER;
                    break;
            }

        }

        /**
         * Used by createBrokenBoxGroup so that both halves of a break keep the orientation,
         * direction and alignment of the original.
         */
        private BoxGroup(Orientation orientation, BoxAdder direction, BoxAdder alignment) {
            this.orientation = orientation;
            this.direction = direction;
            this.alignment = alignment;
        }

        public void addBox(Box box) {
            // A group must never contain itself; its bounds, layout and other recursive methods
            // would otherwise never end.
            Debug.assertTrue(box != this);
            boxes.add(box);
        }

        public void insertBoxAt(int index, Box box) {
            Debug.assertTrue(box != this);
            boxes.add(index, box);
        }

        /**
         * The union of the children's bounds under the same whitespace rule.
         */
        public Bounds getBounds(int whitespaceHandling) {
            BoundingBox bounds = new BoundingBox();
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                bounds.add(box.getBounds(whitespaceHandling));
            }
            return bounds;
        }

        /**
         * The sum of all children's advances, which is the distance the whole group moves the pen.
         */
        public Vector2D getAdvance() {
            Vector2D advance = new Vector2D();
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                advance.add(box.getAdvance());
            }
            return advance;
        }

        public void translate(double dx, double dy) {
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                box.translate(dx, dy);
            }
        }

        public int getNumberBoxes() {
            return boxes.size();
        }

        /**
         * Only horizontal groups are broken; vertical ones return null. The method adds up child
         * bounds, counting leading whitespace, until the width passes maxWidth, and then asks the
         * overflowing child to split itself at maxWidth. A split gives first = earlier children
         * plus the first piece and second = the second piece plus the rest. Without a split, the
         * break goes before the overflowing child, unless that child is the first one, in which
         * case null is returned.
         */
        protected BoxPair breakBefore(double maxWidth, double minWidth) {
            if (orientation == HORIZONTAL) {
                double width = maxWidth;
                BoundingBox bbox = new BoundingBox();
                for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                    Box box = (Box) iterator.next();
                    bbox.add(box.getBounds(WHITESPACE_INCLUDE_START));
                    if (bbox.isValid()) {
                        double boxWidth = bbox.getDiagonal().x;
                        if (boxWidth > width) {
                            BoxPair subBreak = box.breakBefore(width);
                            // A positive minWidth, which decimal tabs use, rejects a split whose
                            // first piece would be narrower than minWidth. The whole group then
                            // stays unbroken.
                            if (minWidth > 0) {
                                double width2 = boxWidth;
                                if (subBreak != null) {
                                    Bounds bounds = subBreak.first.getBounds(WHITESPACE_INCLUDE_START);
                                    width2 = (bounds.isValid() ? bounds.getMaximalCorner().x - bounds.getMinimalCorner().x : 0);
                                    if (width2 < minWidth) {
                                        return null;
                                    }
                                }
                            }
                            if (subBreak != null) {
                                // A box break is possible.

                                BoxGroup first = createBrokenBoxGroup(true);
                                // Subclasses override this factory so that each half keeps their
                                // own kind and settings.
                                BoxGroup second = createBrokenBoxGroup(false);
                                for (Iterator iterator2 = boxes.iterator(); iterator2.hasNext();) {
                                    Box box2 = (Box) iterator2.next();
                                    if (box2 == box) {
                                        break;
                                    }
                                    first.addBox(box2);
                                }
                                first.addBox(subBreak.first);
                                second.addBox(subBreak.second);
                                // The outer iterator already stands just after the overflowing
                                // child, so this loop moves exactly the remaining children into
                                // the second half. For example, with maxWidth 10 and three
                                // unbreakable children of width 4, the third overflows at 12 and
                                // starts the new line.
                                while (iterator.hasNext()) {
                                    second.addBox((Box) iterator.next());
                                }
                                return new BoxPair(first, second);
                            } else if (box != boxes.get(0)) {
                                // A break between boxes is possible.

                                BoxGroup first = createBrokenBoxGroup(true);
                                BoxGroup second = createBrokenBoxGroup(false);
                                for (Iterator iterator2 = boxes.iterator(); iterator2.hasNext();) {
                                    Box box2 = (Box) iterator2.next();
                                    if (box2 == box) {
                                        break;
                                    }
                                    first.addBox(box2);
                                }
                                second.addBox(box);
                                while (iterator.hasNext()) {
                                    second.addBox((Box) iterator.next());
                                }
                                return new BoxPair(first, second);
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public BoxPair breakBefore(double maxWidth) {
            return breakBefore(maxWidth, 0);
        }

        /**
         * The base class makes a plain group with the same orientation and alignment. The first
         * argument is ignored here but used by subclasses.
         */
        protected BoxGroup createBrokenBoxGroup(boolean first) {
            return new BoxGroup(orientation, direction, alignment);
        }

        /**
         * Returns the position from the first child that contains the character, in child order.
         */
        public Point2D getPositionOf(char ch) {
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                Point2D pos = box.getPositionOf(ch);
                if (pos != null) {
                    return pos;
                }
            }
            return null;
        }

        /**
         * All children receive the same position object, and each advances it, so they are placed
         * one after another along the run.
         */
        public void layout(Point2D pos, double height) {
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                box.layout(pos, height);
            }
        }

        /**
         * Children that report null have no spreadable whitespace and add nothing to the sum.
         */
        public Vector2D getSpreadableDimension() {
            Vector2D spread = new Vector2D();
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                Vector2D boxspread = box.getSpreadableDimension();
                if (boxspread != null) {
                    spread.add(boxspread);
                }
            }
            return spread;
        }

        public void spreadDimension(Vector2D factors) {
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                box.spreadDimension(factors);
            }
        }

        public void distributeDimension(Vector2D factors) {
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                box.distributeDimension(factors);
            }
        }

        public void collectProtoTexts(Collection collection) {
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                box.collectProtoTexts(collection);
            }
        }

        /**
         * For each component separately, keeps the value with the largest absolute size among the
         * children, sign included. For example, (0, -3) and (0, -5) give (0, -5). The result is
         * null when no child reports a value. getLeading, getFontAscent and getFontDescent below
         * merge their metric the same way.
         */
        protected Vector2D getLineFeedAdvance() {
            Vector2D advance = null;
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                Vector2D adv = box.getDirectLineFeedAdvance();
                if (adv != null) {
                    if (advance == null) {
                        advance = new Vector2D(adv);
                    } else {
                        if (Math.abs(adv.x) > Math.abs(advance.x)) {
                            advance.x = adv.x;
                        }
                        if (Math.abs(adv.y) > Math.abs(advance.y)) {
                            advance.y = adv.y;
                        }
                    }
                }
            }
            return advance;
        }

        protected Vector2D getLeading() {
            Vector2D leading = null;
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                Vector2D lead = box.getDirectLeading();
                if (lead != null) {
                    if (leading == null) {
                        leading = new Vector2D(lead);
                    } else {
                        if (Math.abs(lead.x) > Math.abs(leading.x)) {
                            leading.x = lead.x;
                        }
                        if (Math.abs(lead.y) > Math.abs(leading.y)) {
                            leading.y = lead.y;
                        }
                    }
                }
            }
            return leading;
        }

        protected Vector2D getFontAscent() {
            Vector2D ascent = null;
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                Vector2D asc = box.getDirectFontAscent();
                if (asc != null) {
                    if (ascent == null) {
                        ascent = new Vector2D(asc);
                    } else {
                        if (Math.abs(asc.x) > Math.abs(ascent.x)) {
                            ascent.x = asc.x;
                        }
                        if (Math.abs(asc.y) > Math.abs(ascent.y)) {
                            ascent.y = asc.y;
                        }
                    }
                }
            }
            return ascent;
        }

        protected Vector2D getFontDescent() {
            Vector2D descent = null;
            for (Iterator iterator = boxes.iterator(); iterator.hasNext();) {
                Box box = (Box) iterator.next();
                Vector2D desc = box.getDirectFontDescent();
                if (desc != null) {
                    if (descent == null) {
                        descent = new Vector2D(desc);
                    } else {
                        if (Math.abs(desc.x) > Math.abs(descent.x)) {
                            descent.x = desc.x;
                        }
                        if (Math.abs(desc.y) > Math.abs(descent.y)) {
                            descent.y = desc.y;
                        }
                    }
                }
            }
            return descent;
        }

        /**
         * A shallow clone: the copy shares the boxes list, which is why the createBrokenBoxGroup
         * overrides replace the list right after cloning.
         */
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Holds the text that follows a tab. tabWidth is the gap from the tab's start to where that
     * text must begin, recomputed in each layout.
     */
    private static class TabulatorBox extends BoxGroup {
        private final ParagraphFormat format;
        private double tabWidth;
        private Tabulator tabulator;
        private final double defaultTabWidth;
        private Point2D position = new Point2D();

        /**
         * The default tab width is four times the current text size.
         */
        private TabulatorBox(ParagraphFormat format, ProtoText.Traits traits) {
            super(true, false, 0);
            this.format = format;
            // Default tab width used beyond the last defined tab stop.
            defaultTabWidth = 4 * traits.getSize();
        }

        /**
         * Picks the first stop beyond the current x and derives the gap from its type. Past the
         * defined stops, stop t lies at (t + 1) × the default width. With no defined stops and
         * size 2.5, stops fall at 10, 20, 30 and so on, and from x 12 a left tab reaches 20 with a
         * gap of 8.
         */
        private Tabulator calculateTabWidth(Point2D baselinePos) {
            tabWidth = 0;
            double pos = baselinePos.x;
            Tabulator[] tabulators = format.getTabulators();
            try {
                // The children's bounds are read before they are placed in this pass, since layout
                // computes the gap first.
                Bounds textBounds = super.getBounds(Box.WHITESPACE_IGNORE);
                int t = 0;
                // The tolerance grows with the paragraph width. A position that lies on a stop,
                // within rounding, counts as past it and moves on to the next stop; with width 0
                // the tolerance is 0.
                double epsilon = 1e-6 * format.getWidth(); // Relative error indicated (heuristic approach!)
                while ((t < tabulators.length ? tabulators[t].getPosition() : (t + 1) * defaultTabWidth) <= pos + epsilon) {
                    t++;
                }
                // The stop found by the scan, or a default left stop once the defined ones run
                // out. It is handed back to layout.
                Tabulator tabulator = (t < tabulators.length ? tabulators[t] : new Tabulator((t + 1) * defaultTabWidth));
                Tabulator.TabulatorType type = tabulator.getType();

                if (type == Tabulator.TAB_LEFT) {
                    tabWidth = tabulator.getPosition() - pos;
                } else if (type == Tabulator.TAB_RIGHT) {
                    // Right justified tab.
                    double width = (textBounds.isValid() ? textBounds.getMaximalCorner().x : 0);
                    // The gap is reduced by the right edge of the text, so text starting at x 0
                    // ends on the stop. For example, a stop at 30, a start at 12 and text 6 wide
                    // give a gap of 12.
                    tabWidth = tabulator.getPosition() - pos - width;
                } else if (type == Tabulator.TAB_CENTERED) {
                    // Centred tab.
                    double delta = (textBounds.isValid() ? textBounds.getSphereCenter().x : 0);
                    // The gap is reduced by the text's center, so text starting at x 0 is centered
                    // on the stop.
                    tabWidth = tabulator.getPosition() - pos - delta;
                } else if (type == Tabulator.TAB_DECIMAL) {
                    // Decimal tab.
                    Point2D charPos = getPositionOf(tabulator.getDecimalPointChar());
                    // When the decimal character is absent, the tab acts like a left tab.
                    // Otherwise the gap puts that character's x position on the stop.
                    if (charPos == null) {
                        tabWidth = tabulator.getPosition() - pos;
                    } else {
                        tabWidth = tabulator.getPosition() - charPos.x - pos;
                    }
                } else {
                    Debug.error("Unknown tabulator type: %0", type);
                    tabWidth = 0;
                }
                if (tabWidth < 0) {
                    // Fallback: if the tab position is already
                    // or before the current position, just don't
                    // perform the tab at all.
                    tabWidth = 0;
                }
                return tabulator;
            } catch (ArrayIndexOutOfBoundsException e) {
                // Logged, and no stop is recorded. tabWidth keeps the value set before the error.
                Debug.error(e);
                return null;
            }
        }

        /**
         * With leading whitespace requested, the bounds are stretched back to the tab's start, so
         * the gap counts toward the line width when ParagraphBox checks for line breaks.
         */
        public Bounds getBounds(int whitespaceHandling) {
            BoundingBox bbox = new BoundingBox(super.getBounds(whitespaceHandling));
            bbox.translate(tabWidth, 0, 0);
            if ((whitespaceHandling & WHITESPACE_INCLUDE_START) != 0) {
                bbox.add(position);
            }
            return bbox;
        }

        /**
         * Reports only the gap. The contained text advances the shared position itself during
         * layout.
         */
        public Vector2D getAdvance() {
            return new Vector2D(tabWidth, 0);
        }

        /**
         * The first half is a shallow clone with an empty child list, so it keeps the tab settings
         * and its place in the line. The second half is a plain group, so the text carried to the
         * next line gets no tab gap.
         */
        protected BoxGroup createBrokenBoxGroup(boolean first) {
            if (first) {
                TabulatorBox klon = null;
                try {
                    klon = (TabulatorBox) super.clone();
                    klon.boxes = new LinkedList();
                } catch (CloneNotSupportedException e) {
                    Debug.error(e);
                }
                return klon;
            } else {
                return super.createBrokenBoxGroup(first);
            }
        }

        /**
         * Breaking is refused when the gap alone does not fit, and it is never done inside right
         * or centered tabs, because their text position depends on its whole width. Otherwise the
         * remaining width after the gap is used; decimal tabs also require the first piece to
         * reach the decimal character.
         */
        public BoxPair breakBefore(double maxWidth) {
            if (maxWidth < tabWidth) {
                return null;
            }
            if (tabulator != null) {
                Tabulator.TabulatorType type = tabulator.type;
                if (type == Tabulator.TAB_RIGHT || type == Tabulator.TAB_CENTERED) {
                    // Break only before the tab.
                    return null;
                }
                maxWidth -= tabWidth;
                double minWidth = 0;
                if (type == Tabulator.TAB_DECIMAL) {
                    Point2D tabpos = getPositionOf(tabulator.getDecimalPointChar());
                    if (tabpos != null) {
                        minWidth = tabpos.x;
                    }
                }
                return super.breakBefore(maxWidth, minWidth);
            }
            return super.breakBefore(maxWidth);
        }

        /**
         * The start is saved first because getBounds extends to it. The gap needs the start x, and
         * the children are placed after the gap.
         */
        public void layout(Point2D pos, double writeAdvance) {
            position.setFrom(pos);
            tabulator = calculateTabWidth(pos);
            pos.add(tabWidth, 0);
            super.layout(pos, writeAdvance);
        }

        /**
         * Unlike BasicBox, which reports no metrics, a tab box passes on the merged metrics of its
         * text, so the line holding it still takes line height and ascent from that text.
         */
        public Vector2D getDirectLineFeedAdvance() {
            return getLineFeedAdvance();
        }

        public Vector2D getDirectFontAscent() {
            return getFontAscent();
        }

        public Vector2D getDirectFontDescent() {
            return getFontDescent();
        }

        public Vector2D getDirectLeading() {
            return getLeading();
        }

        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Defaults for boxes without inner structure: a zero spreadable dimension, no-op spreading and
     * distribution, and null metrics that containers skip when merging.
     */
    private static abstract class BasicBox implements Box {
        public Vector2D getSpreadableDimension() {
            return new Vector2D();
        }

        public void spreadDimension(Vector2D factors) {
            // Empty
        }

        public void distributeDimension(Vector2D factors) {
            // Empty
        }

        public void collectProtoTexts(Collection collection) {
            // Empty
        }

        public Vector2D getDirectLineFeedAdvance() {
            return null;
        }

        public Vector2D getDirectFontAscent() {
            return null;
        }

        public Vector2D getDirectFontDescent() {
            return null;
        }

        public Vector2D getDirectLeading() {
            return null;
        }
    }

    /**
     * An object of this class represents a box which
     * wraps an existing {@link ProtoText}
     * object. It will use the functionality from the ProtoText
     * for letter positioning and representing the text.
     */
    private static class ProtoTextBox extends BasicBox {
        /**
         * A single space, used as the unit for measuring and stretching word gaps.
         */
        private static final String SPACE = " ";
        private final ProtoText protoText;
        private Vector2D spread;

        private ProtoTextBox(ProtoText protoText) {
            this.protoText = protoText;
        }

        public Bounds getBounds(int whitespaceHandling) {
            return protoText.getBoundingBox(whitespaceHandling);
        }

        public Vector2D getAdvance() {
            return protoText.getAdvance();
        }

        public void translate(double dx, double dy) {
            protoText.translate(dx, dy);
        }

        /**
         * breakLine returns two pieces. A null first piece means the text cannot be split within
         * maxWidth, and null tells the caller the same.
         */
        public BoxPair breakBefore(double maxWidth) {
            ProtoText[] texts = protoText.breakLine(maxWidth);
            return texts[0] != null ? new BoxPair(new ProtoTextBox(texts[0]), new ProtoTextBox(texts[1])) : null;
        }

        /**
         * Finds the x at the middle of the first occurrence of the character by measuring the text
         * before it and the text through it. For left-to-right text the result is the mean of
         * their right edges: if "12" ends at 2.0 and "12." at 2.5, the decimal point lies at 2.25.
         * Only x is reported; y is 0.
         */
        public Point2D getPositionOf(char ch) {
            int index = protoText.getText().indexOf(ch);
            if (index >= 0) {
                Point2D start = protoText.getStartPosition();
                // Measure the text before and up to including the character
                ProtoText before = new ProtoText(protoText.getText().substring(0, index), protoText.getTraits());
                // Both measuring texts start where the real text starts, so the result is in the
                // same coordinates as the text itself.
                before.translate(start.x, start.y);
                ProtoText after = new ProtoText(protoText.getText().substring(0, index + 1), protoText.getTraits());
                after.translate(start.x, start.y);
                BoundingBox beforeBBox = before.getBoundingBox(WHITESPACE_IGNORE);
                BoundingBox afterBBox = after.getBoundingBox(WHITESPACE_IGNORE);

                return new Point2D(beforeBBox.getSphereCenter().x < afterBBox.getSphereCenter().x
                        ? 0.5 * (beforeBBox.getMaximalCorner().x + afterBBox.getMaximalCorner().x)
                        : 0.5 * (beforeBBox.getMinimalCorner().x + afterBBox.getMinimalCorner().x),
                        0);
            } else {
                return null;
            }
        }

        /**
         * Moves the text so that its start lies on pos, then advances pos by the text's own
         * advance for the next box.
         */
        public void layout(Point2D pos, double writeAdvance) {
            Point2D textPos = protoText.getStartPosition();
            protoText.translate(pos.x - textPos.x, pos.y - textPos.y);
            pos.add(protoText.getAdvance());
        }

        /**
         * Spreadable space is the advance of one space times the number of ' ' characters. Three
         * spaces with a space advance of (0.5, 0) give (1.5, 0). Text without spaces gives null.
         */
        public Vector2D getSpreadableDimension() {
            int spaces = 0;
            String text = protoText.getText();
            for (int c = text.length() - 1; c >= 0; c--) {
                if (text.charAt(c) == ' ') {
                    spaces++;
                }
            }
            return (spaces > 0 ? ProtoText.getAdvance(SPACE, protoText.getTraits()).mult(spaces) : null);
        }

        /**
         * Only stores the factors; the stretching is done when the texts are collected.
         */
        public void spreadDimension(Vector2D factors) {
            spread = new Vector2D(factors);
        }

        /**
         * Sets character spacing on the text's traits from the factor along the writing direction:
         * y for vertical text, x otherwise.
         */
        public void distributeDimension(Vector2D factors) {
            ProtoText.Traits traits = protoText.getTraits();
            traits.setCharSpacing(traits.isVertical() ? factors.y : factors.x);
        }

        public void collectProtoTexts(Collection collection) {
            // With a factor other than 1, the text is cut at every space into separate word texts.
            // The pen moves by the stretched space advance per space: with a factor of 2 and a
            // space advance of 0.5, each space takes 1.0. Leading and repeated spaces only move
            // the pen and add no text.
            if (spread != null && (spread.x != 1 || spread.y != 1)) {
                // Handle the space
                Vector2D spaceAdvance = ProtoText.getAdvance(SPACE, protoText.getTraits());
                spaceAdvance.setFrom(spaceAdvance.x * spread.x, spaceAdvance.y * spread.y);
                Point2D pos = protoText.getStartPosition();

                // cut the protoText into pieces.
                String text = protoText.getText();
                int textLen = text.length();
                StringBuffer collector = new StringBuffer();
                for (int c = 0; c < textLen; c++) {
                    char ch = text.charAt(c);
                    if (ch == ' ') {
                        if (collector.length() > 0) {
                            ProtoText newProtoText = new ProtoText(collector.toString(), protoText.getTraits());
                            collector.setLength(0);
                            newProtoText.setPosition(pos.x, pos.y);
                            collection.add(newProtoText);
                            pos.add(newProtoText.getAdvance());
                        }
                        pos.add(spaceAdvance);
                    } else {
                        collector.append(ch);
                    }
                }
                if (collector.length() > 0) {
                    ProtoText newProtoText = new ProtoText(collector.toString(), protoText.getTraits());
                    newProtoText.setPosition(pos.x, pos.y);
                    collection.add(newProtoText);
                }
            } else {
                collection.add(protoText);
            }
        }

        /**
         * The four metrics come from this box's own font and size, so a line grows to fit its
         * largest text.
         */
        public Vector2D getDirectLineFeedAdvance() {
            ProtoText.Traits traits = protoText.getTraits();
            return DxfMTEXT.getLineFeedAdvance(traits);
        }

        public Vector2D getDirectFontAscent() {
            ProtoText.Traits traits = protoText.getTraits();
            return DxfMTEXT.getAscent(traits);
        }

        public Vector2D getDirectFontDescent() {
            ProtoText.Traits traits = protoText.getTraits();
            return DxfMTEXT.getDescent(traits);
        }

        public Vector2D getDirectLeading() {
            ProtoText.Traits traits = protoText.getTraits();
            return DxfMTEXT.getLeading(traits);
        }

        public ProtoText getProtoText() {
            return protoText;
        }
    }

    /**
     * Metrics of the current font at the current size, placed on the axis along which lines stack:
     * x for vertical text and y for horizontal text. The ascent, descent and line feed helpers
     * below follow the same rule.
     */
    private static Vector2D getLeading(ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getLeading(traits.getSize()), 0)
                : new Vector2D(0, font.getLeading(traits.getSize()));
    }

    private static Vector2D getAscent(ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getAscent(traits.getSize()), 0)
                : new Vector2D(0, font.getAscent(traits.getSize()));
    }

    private static Vector2D getDescent(ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getDescent(traits.getSize()), 0)
                : new Vector2D(0, font.getDescent(traits.getSize()));
    }

    /**
     * Returns the line feed advance vector for the given text attributes.
     * @param traits attributes of the letter
     * @return the line feed advancement
     */
    private static Vector2D getLineFeedAdvance(ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getVerticalAdvance(traits.getSize()), 0)
                : new Vector2D(0, font.getVerticalAdvance(traits.getSize()));
    }

    /**
     * Returns the basic bounds of a line using the values of
     * <code>ProtoText.Traits</code>.
     * @param traits the attributes describing the text.
     * @return the basic bounds of a line, but not necessarily its
     * real size.
     */
    private static Bounds getLineBounds(ProtoText.Traits traits) {
        // A box from the origin to one text size along the stacking axis. For size 2.5 in
        // horizontal text it runs from (0, 0) to (0, 2.5). LineBox uses it to give an empty line a
        // height.
        BoundingBox bbox = new BoundingBox();
        bbox.add(new Point2D());
        if (traits.isVertical()) {
            bbox.add(new Point2D(traits.getSize(), 0));
        } else {
            bbox.add(new Point2D(0, traits.getSize()));
        }
        return bbox;
    }

    /**
     * A box for stacked text (fractions and tolerances) as created
     * by the <code>\S</code> escape.
     */
    private static class StackBox extends BasicBox {
        private static final char NO_STACK_TYPE = '\0';
        private static final char STACK_TYPE_HORIZONTAL_FRACTION = '/';
        private static final char STACK_TYPE_DIAGONAL_FRACTION = '#';
        private static final char STACK_TYPE_TOLERANCE = '^';
        private static final char STACK_TYPE_DECIMAL = '~';
        /**
         * The bar rises this far in y for each unit in x, so its x shifts by dy / 1.5 from its
         * midpoint.
         */
        private static final double DIAGONAL_FRACTION_BAR_GRADIENT = 1.5;

        private int verticalAlignment;
        private double size;
        private ProtoTextBox denominator;
        private ProtoTextBox numerator;
        private ProtoText fractionBar;
        private final ProtoText.Traits traits;
        private char type = NO_STACK_TYPE;
        private Vector2D advance;
        private char alignmentChar;

        private static class InvalidDescriptionException extends Exception {
            private InvalidDescriptionException(String message) {
                super(message);
            }
        }

        /**
         * The first separator decides the type. Since the loop counter is incremented once more
         * after the match, pos-- brings it back onto the separator. For "1/2" the numerator is "1"
         * and the denominator "2". For tolerance and decimal stacks the character after the
         * separator is the alignment character: "12~.5" gives numerator "12", alignment '.' and
         * denominator "5".
         */
        private StackBox(String description, ProtoText.Traits traits) throws InvalidDescriptionException {
            verticalAlignment = traits.getVerticalAlignment();
            size = traits.getSize();
            advance = DxfMTEXT.getLineFeedAdvance(traits);
            // find the stack type separator
            int pos;
            // Scans only until a type is set, so later separator characters stay part of the
            // denominator text.
            for (pos = 0; pos < description.length() && type == NO_STACK_TYPE; pos++) {
                switch (description.charAt(pos)) {
                    case STACK_TYPE_DIAGONAL_FRACTION:
                    case STACK_TYPE_HORIZONTAL_FRACTION:
                    case STACK_TYPE_TOLERANCE:
                    case STACK_TYPE_DECIMAL:
                        type = description.charAt(pos);
                        break;
                    default:
                        break;
                }
            }
            pos--;
            if (type == NO_STACK_TYPE) {
                throw new InvalidDescriptionException("Not a valid description: " + description);
            }
            numerator = new ProtoTextBox(new ProtoText(description.substring(0, pos), traits));
            if (type != STACK_TYPE_DECIMAL && type != STACK_TYPE_TOLERANCE) {
                denominator = new ProtoTextBox(new ProtoText(description.substring(pos + 1), traits));
                alignmentChar = NO_STACK_TYPE;
            } else {
                // the character following the separator is used for alignment
                if (pos == description.length() - 1) {
                    // A tolerance or decimal separator at the very end leaves no alignment
                    // character, so the description is rejected.
                    throw new InvalidDescriptionException("Not a valid description: " + description);
                }
                denominator = new ProtoTextBox(new ProtoText(description.substring(pos + 2), traits));
                alignmentChar = description.charAt(pos + 1);
            }
            // The fraction bar is built from this Traits instance, created from the traits given
            // at construction.
            this.traits = new ProtoText.Traits(traits);
        }

        public Bounds getBounds(int whitespaceHandling) {
            BoundingBox bbox = new BoundingBox();
            bbox.add(denominator.getBounds(whitespaceHandling));
            bbox.add(numerator.getBounds(whitespaceHandling));
            return bbox;
        }

        /**
         * The wider of the two parts sets the advance along the run.
         */
        public Vector2D getAdvance() {
            Bounds numBounds = numerator.getBounds(WHITESPACE_IGNORE);
            Bounds denomBounds = denominator.getBounds(WHITESPACE_IGNORE);
            return new Vector2D(Math.max(DxfMTEXT.getWidth(numBounds), DxfMTEXT.getWidth(denomBounds)), 0);
        }

        public void translate(double dx, double dy) {
            denominator.translate(dx, dy);
            numerator.translate(dx, dy);
            if (fractionBar != null) {
                fractionBar.translate(dx, dy);
            }
        }

        public BoxPair breakBefore(double maxWidth) {
            return null;
        }

        public Point2D getPositionOf(char ch) {
            return null;
        }

        /**
         * Both parts are laid out from their own origins and then placed by type. A diagonal
         * fraction moves the denominator right by the numerator's advance and raises the numerator
         * by the denominator's size. Horizontal, tolerance and decimal stacks move the numerator
         * one line feed backwards, which puts it where a preceding line would be, above the
         * denominator.
         */
        public void layout(Point2D pos, double writeAdvance) {
            Point2D denomAdvance = new Point2D();
            Point2D numAdvance = new Point2D();
            denominator.layout(denomAdvance, size);
            numerator.layout(numAdvance, size);
            Vector2D lineFeedAdvance = DxfMTEXT.getLineFeedAdvance(numerator.getProtoText().getTraits());
            switch (type) {
                case STACK_TYPE_DIAGONAL_FRACTION:
                    denominator.translate(numAdvance.x, 0);
                    numerator.translate(0, denominator.getProtoText().getSize());
                    break;
                case STACK_TYPE_HORIZONTAL_FRACTION: {
                    numerator.translate(-lineFeedAdvance.x, -lineFeedAdvance.y);
                    // center both parts
                    Bounds numBounds = numerator.getBounds(WHITESPACE_IGNORE);
                    // The narrower part moves until the sphere centers of both parts share one x,
                    // so it sits centered over or under the wider one.
                    Bounds denomBounds = denominator.getBounds(WHITESPACE_IGNORE);
                    if (numBounds.isValid() && denomBounds.isValid()) {
                        double nMidX = numBounds.getSphereCenter().x;
                        double dMidX = denomBounds.getSphereCenter().x;
                        if (nMidX > dMidX) {
                            denominator.translate(nMidX - dMidX, 0);
                        } else {
                            numerator.translate(dMidX - nMidX, 0);
                        }
                    }
                    break;
                }
                case STACK_TYPE_TOLERANCE:
                case STACK_TYPE_DECIMAL: {
                    numerator.translate(-lineFeedAdvance.x, -lineFeedAdvance.y);
                    // align both parts at the alignment character
                    Point2D dPos = denominator.getPositionOf(alignmentChar);
                    // Each part moves half the distance between the alignment characters. If the
                    // numerator's character is at 3 and the denominator's at 2, both end up at
                    // 2.5. When either part lacks the character, nothing moves.
                    Point2D nPos = numerator.getPositionOf(alignmentChar);
                    if (dPos != null && nPos != null) {
                        double delta = nPos.x - dPos.x;
                        denominator.translate(delta / 2, 0);
                        numerator.translate(-delta / 2, 0);
                    }
                    break;
                }
                default:
                    break;
            }

            Bounds numBounds = numerator.getBounds(WHITESPACE_IGNORE);
            Bounds denomBounds = denominator.getBounds(WHITESPACE_IGNORE);
            switch (type) {
                case STACK_TYPE_DIAGONAL_FRACTION:
                    if (numBounds.isValid() && denomBounds.isValid()) {
                        // The diagonal bar passes through the point halfway between the
                        // numerator's right and bottom edges and the denominator's left and top
                        // edges. It spans the combined height of both parts at a slope of 1.5.
                        double minY = Math.min(numBounds.getMinimalCorner().y, denomBounds.getMinimalCorner().y);
                        double maxY = Math.max(numBounds.getMaximalCorner().y, denomBounds.getMaximalCorner().y);
                        Point2D p = new Point2D((numBounds.getMaximalCorner().x + denomBounds.getMinimalCorner().x) / 2,
                                (numBounds.getMinimalCorner().y + denomBounds.getMaximalCorner().y) / 2);
                        fractionBar = new ProtoText("", traits);
                        fractionBar.addLine(new Line2D.Double(p.x + (minY - p.y) / DIAGONAL_FRACTION_BAR_GRADIENT, minY,
                                p.x + (maxY - p.y) / DIAGONAL_FRACTION_BAR_GRADIENT, maxY));
                    }
                    break;
                case STACK_TYPE_HORIZONTAL_FRACTION:
                    if (numBounds.isValid() && denomBounds.isValid()) {
                        // The horizontal bar lies halfway between the numerator's bottom and the
                        // denominator's top. It reaches from the leftmost to the rightmost edge of
                        // either part.
                        double y = (numBounds.getMinimalCorner().y + denomBounds.getMaximalCorner().y) / 2;
                        double x1 = Math.min(numBounds.getMinimalCorner().x, denomBounds.getMinimalCorner().x);
                        double x2 = Math.max(numBounds.getMaximalCorner().x, denomBounds.getMaximalCorner().x);
                        fractionBar = new ProtoText("", traits);
                        fractionBar.addLine(new Line2D.Double(x1, y, x2, y));
                    }
                    break;
                default:
                    fractionBar = null;
                    break;
            }

            // Alignment 1 centers the stack in the line height and 2 aligns its top with it. Any
            // other value leaves it where it is. With a line height of 2.5 and a stack from y -1
            // to 3, centering shifts it by 0.25 and top alignment by -0.5.
            Bounds bounds = getBounds(WHITESPACE_IGNORE);
            if (bounds.isValid()) {
                switch (verticalAlignment) {
                    case 1: // centered
                        translate(0, 0.5 * (writeAdvance - bounds.getMaximalCorner().y - bounds.getMinimalCorner().y));
                        break;
                    case 2: // top
                        translate(0, writeAdvance - bounds.getMaximalCorner().y);
                        break;
                    default:
                        break;
                }
            }
            // The advance is measured before the stack is moved to pos, so it is the right edge of
            // the wider part relative to the local origin.
            Vector2D delta = new Vector2D(Math.max(numBounds.isValid() ? numBounds.getMaximalCorner().x : 0,
                    denomBounds.isValid() ? denomBounds.getMaximalCorner().x : 0), 0);
            // The bar already exists at this point, so it moves along with both parts.
            translate(pos.x, pos.y);
            pos.add(delta);
        }

        /**
         * The bar is collected first, then the denominator and the numerator.
         */
        public void collectProtoTexts(Collection collection) {
            if (fractionBar != null) {
                collection.add(fractionBar);
            }
            denominator.collectProtoTexts(collection);
            numerator.collectProtoTexts(collection);
        }
    }

    /**
     * The Box class <code>LineBox</code> represents a single line of text.
     * Its line feed depends on the line spacing style of the MTEXT and on
     * the font metrics of the contained boxes.
     */
    private static class LineBox extends BoxGroup {
        /**
         * True for exact spacing, which skips the ascent and descent corrections in layout.
         */
        private final boolean normalDistance;
        private final double lineSpacingFactor;
        private final Vector2D basicAdvance;
        private final Bounds basicBounds;
        private final Vector2D basicAscent;
        private final Vector2D basicDescent;
        private final Vector2D basicLeading;
        private final Point2D position = new Point2D();

        /**
         * Create a line box.
         *
         * @param traits  The current attributes of text. Used for final line
         *                layout if no further boxes are available.
         * @param dxfMTEXT the MTEXT object to which this line belongs to.
         */
        private LineBox(ProtoText.Traits traits, DxfMTEXT dxfMTEXT) {
            // Metrics are taken from the traits at creation. They describe the line when no child
            // supplies metrics, for example an empty line between two line feeds.
            super(true, false, traits);
            normalDistance = (dxfMTEXT.getLineSpacing()) == LINE_SPACING_EXACT;
            lineSpacingFactor = dxfMTEXT.getLineSpacingFactor();
            basicAdvance = DxfMTEXT.getLineFeedAdvance(traits);
            basicBounds = DxfMTEXT.getLineBounds(traits);
            basicAscent = DxfMTEXT.getAscent(traits);
            basicDescent = DxfMTEXT.getDescent(traits);
            basicLeading = DxfMTEXT.getLeading(traits);
        }

        /**
         * Children are laid out from a copy, so pos is not moved along the line, and position
         * keeps the line's origin. With at-least spacing, content that rises above the ascent
         * pushes the whole line down. For example, an ascent of 2.5 with content reaching 3.1
         * above the origin gives a shift of -0.6.
         */
        public void layout(Point2D pos, double writeAdvance) {
            super.layout(new Point2D(pos), writeAdvance);
            position.setFrom(pos);
            if (!normalDistance && !boxes.isEmpty()) {
                Bounds bounds = super.getBounds(WHITESPACE_IGNORE);
                if (bounds.isValid()) {
                    Vector2D ascent = getDirectFontAscent();
                    if (bounds.getMaximalCorner().y - position.y > ascent.y) {
                        double dy = ascent.y - bounds.getMaximalCorner().y + position.y;
                        translate(0, dy);
                        pos.add(0, dy);
                    }
                }
            }
            // With at-least spacing, content that drops below the descent sets the next line's
            // start instead: leading plus ascent beneath the lowest point of this line. Otherwise
            // pos moves by the merged line feed times the spacing factor.
            Vector2D advance = getDirectLineFeedAdvance();
            if (!normalDistance && !boxes.isEmpty()) {
                Bounds bounds = super.getBounds(WHITESPACE_IGNORE);
                if (bounds.isValid()) {
                    Vector2D descent = getDirectFontDescent();
                    if (position.y - bounds.getMinimalCorner().y > descent.y) {
                        Vector2D leading = getDirectLeading();
                        Vector2D ascent = getDirectFontAscent();
                        pos.add(advance.x, bounds.getMinimalCorner().y - position.y - leading.y - ascent.y);
                        return; // <<<<<<<<<<<<<<<<================================== EXIT
                    }
                }
            }
            pos.add(lineSpacingFactor * advance.x, lineSpacingFactor * advance.y);
        }

        /**
         * An empty line still reports a box from its origin through one text size and one line
         * feed, so blank lines take up room in paragraph bounds.
         */
        public Bounds getBounds(int whitespaceHandling) {
            Bounds bounds = super.getBounds(whitespaceHandling);
            if (!bounds.isValid()) {
                BoundingBox bbox = new BoundingBox(basicBounds);
                bbox.add(new Point2D(basicAdvance));
                bbox.translate(position.x, position.y, 0);
                bounds = bbox;
            }
            return bounds;
        }

        /**
         * position moves with the children, so the origin used by layout and by empty-line bounds
         * stays in step with the content.
         */
        public void translate(double dx, double dy) {
            super.translate(dx, dy);
            position.add(dx, dy);
        }

        /**
         * Each metric comes from the children when any report one, and otherwise from the values
         * captured at construction.
         */
        public Vector2D getDirectLineFeedAdvance() {
            Vector2D advance = getLineFeedAdvance();
            return (advance != null ? advance : basicAdvance);
        }

        public Vector2D getDirectFontAscent() {
            Vector2D ascent = getFontAscent();
            return (ascent != null ? ascent : basicAscent);
        }

        public Vector2D getDirectFontDescent() {
            Vector2D descent = getFontDescent();
            return (descent != null ? descent : basicDescent);
        }

        public Vector2D getDirectLeading() {
            Vector2D leading = getLeading();
            return (leading != null ? leading : basicLeading);
        }

        /**
         * Both halves of a broken line are shallow clones with empty child lists, so they keep the
         * spacing settings and basic metrics of the original line.
         */
        protected BoxGroup createBrokenBoxGroup(boolean first) {
            LineBox klon = null;
            try {
                klon = (LineBox) super.clone();
                klon.boxes = new LinkedList();
            } catch (CloneNotSupportedException e) {
                Debug.error(e);
            }
            return klon;
        }

        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * The Box class <code>ParagraphBox</code> represents a paragraph with all its
     * characteristics. It provides means for laying out text in this paragraph based
     * on the paragraph's basic attributes.
     */
    private static class ParagraphBox extends BoxGroup {
        private ParagraphFormat format;
        private LineBox lineBox;
        private BoxGroup tabBox;
        private final DxfMTEXT mtext;

        static BoxAdder getAligner(ParagraphFormat format) {
            switch (format.getAlignment()) {
                case ParagraphFormat.ALIGN_CENTER:
                    return CENTER_ALIGNER;
                case ParagraphFormat.ALIGN_RIGHT:
                    return TOP_ALIGNER;
                case ParagraphFormat.ALIGN_LEFT:
                case ParagraphFormat.ALIGN_BLOCK:
                case ParagraphFormat.ALIGN_DISTRIBUTED:
                default:
                    return BOTTOM_ALIGNER;
            }
        }

        /**
         * Every paragraph starts with one line built from the traits in effect at its creation,
         * even if no text follows.
         */
        private ParagraphBox(ParagraphFormat format, ProtoText.Traits status, DxfMTEXT mtext) {
            super(VERTICAL, APPENDER, getAligner(format));
            this.format = format;
            this.lineBox = new LineBox(status, mtext);
            this.mtext = mtext;
            addBox(lineBox);
        }

        /**
         * Create and add a new box with text. The text inside the buffer
         * is added as a box at the current end of the line that
         * the buffer belongs to. If the text inside the buffer
         * is empty, this method does nothing.
         *
         * @param traits  the text attribute for the text
         * @param collect a buffer collects the characters which
         *                should be placed in this text box.
         */
        public void addTextBox(ProtoText.Traits traits, StringBuffer collect) {
            // An empty buffer adds nothing, so several format codes in a row do not create empty
            // boxes.
            if (collect.length() > 0) {
                addBox(traits, new ProtoTextBox(new ProtoText(collect.toString(), traits)));
                collect.setLength(0);
            }
        }

        /**
         * New content goes into the open tab box if there is one, otherwise into the current line.
         * After a line feed a new line is created from the given traits.
         */
        public void addBox(ProtoText.Traits traits, Box box) {
            if (tabBox != null) {
                tabBox.addBox(box);
            } else {
                if (lineBox == null) {
                    super.addBox(lineBox = createLineBox(traits));
                }
                lineBox.addBox(box);
            }
        }

        private LineBox createLineBox(ProtoText.Traits traits) {
            return new LineBox(traits, mtext);
        }

        /**
         * Only closes the current line and tab box; the next box or tab creates the new line.
         */
        public void addLineFeed() {
            lineBox = null;
            tabBox = null;
        }

        public void addTabulator(ProtoText.Traits traits) {
            // The tab box is added to the current line and collects the following text until the
            // next tab or line feed. Each tab starts a new box beside the previous one, not inside
            // it.
            tabBox = new TabulatorBox(format, traits);
            if (lineBox == null) {
                addBox(lineBox = createLineBox(traits));
            }
            lineBox.addBox(tabBox);
        }

        /**
         * Paragraph spacing and indents are applied here, and lines are broken only when the
         * format width is positive. With width 20, right indent 2 and pos.x 0, the right border is
         * 18; a left indent of 3 then leaves 15 for each later line. The first line uses
         * getLeftIndentFirst instead.
         */
        public void layout(Point2D pos, double writeAdvance) {
            pos.add(0, -format.getBeforeSpace());
            boolean doLineBreak = format.getWidth() > 0;

            double rightBorder = (doLineBreak ? format.getWidth() - format.getRightIndent() + pos.x : 0);

            boolean first = true; // first line?
            Point2D indent = new Point2D();
            for (ListIterator iterator = boxes.listIterator(); iterator.hasNext();) {
                double leftBorder;
                if (first) {
                    first = false;
                    leftBorder = pos.x + format.getLeftIndentFirst();
                } else {
                    leftBorder = pos.x + format.getLeftIndent();
                }
                indent.setFrom(leftBorder, pos.y);

                Point2D oldPos = new Point2D(indent);
                Box box = (Box) iterator.next();
                // The line is laid out first and then measured with its leading whitespace, so a
                // tab gap counts toward the width check.
                box.layout(indent, writeAdvance);
                Bounds bounds = box.getBounds(Box.WHITESPACE_INCLUDE_START);
                if (bounds.isValid()) {
                    if (doLineBreak && bounds.getMaximalCorner().x - bounds.getMinimalCorner().x > rightBorder - leftBorder) {
                        // When the line does not fit, it is split at the available width. The
                        // first half replaces the line in the list and the second half is inserted
                        // after it.
                        BoxPair pair = box.breakBefore(rightBorder - leftBorder);
                        if (pair != null) {
                            // The box was broken...
                            box = pair.first;
                            // set replaces the current line and add inserts the second half after
                            // it, moving the cursor past that half. previous steps back, so the
                            // next loop pass treats the second half as a new line and may break it
                            // again.
                            iterator.set(box);
                            bounds = box.getBounds(Box.WHITESPACE_INCLUDE_START);
                            iterator.add(pair.second);
                            iterator.previous();
                        }
                    }
                    // Center, left and right alignment shift the finished line. Justified lines
                    // stretch their spaces by (spread + gap) / spread: two units of spaces with
                    // one unit left to the border gives a factor of 1.5, and the line is laid out
                    // again from its start. Distributed lines set character spacing from the width
                    // ratio.
                    switch (format.getAlignment()) {
                        case ParagraphFormat.ALIGN_CENTER:
                            box.translate(0.5 * (rightBorder + leftBorder) - bounds.getSphereCenter().x, 0);
                            break;
                        case ParagraphFormat.ALIGN_LEFT:
                            box.translate(leftBorder - bounds.getMinimalCorner().x, 0);
                            break;
                        case ParagraphFormat.ALIGN_RIGHT:
                            box.translate(rightBorder - bounds.getMaximalCorner().x, 0);
                            break;
                        case ParagraphFormat.ALIGN_BLOCK: {
                            Vector2D spread = box.getSpreadableDimension();
                            if (spread.x > 0) {
                                box.spreadDimension(new Vector2D((spread.x + rightBorder - bounds.getMaximalCorner().x) / spread.x, 0));
                                indent.setFrom(oldPos);
                                box.layout(indent, writeAdvance);
                            }
                            break;
                        }
                        case ParagraphFormat.ALIGN_DISTRIBUTED:
                            box.distributeDimension(new Vector2D((rightBorder - oldPos.x) / getWidth(bounds), 0));
                            break;
                        default:
                            Debug.warning("Unknown paragraph alignment: %0", new Integer(format.getAlignment()));
                            break;
                    }
                }
                // pos advances by however far the line's layout moved the indent point, which is
                // its line feed.
                pos.add(indent.minus(oldPos));
            }
            pos.add(0, -format.getAfterSpace());
        }

        /**
         * The paragraph's bounds include the space before it above and the space after it below,
         * so paragraph spacing counts toward the whole text's extent.
         */
        public Bounds getBounds(int whitespaceHandling) {
            BoundingBox bbox = new BoundingBox(super.getBounds(whitespaceHandling));
            bbox.add(bbox.getMaximalCorner().plus(new Vector3D(0, format.getBeforeSpace(), 0)));
            bbox.add(bbox.getMinimalCorner().plus(new Vector3D(0, -format.getAfterSpace(), 0)));
            return bbox;
        }

        public ParagraphFormat getFormat() {
            return format;
        }

        public void setFormat(ParagraphFormat format) {
            this.format = format;
        }

        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * This class represents the format of an MTEXT paragraph.
     */
    public static final class ParagraphFormat implements Cloneable {
        /**
         * A shared empty array that stands for 'no tab stops'. Tab lists are only ever replaced,
         * never changed in place, so sharing it is harmless.
         */
        public static final Tabulator[] NO_TABULATORS = new Tabulator[0];
        public static final int ALIGN_CENTER = 0;
        public static final int ALIGN_LEFT = 1;
        public static final int ALIGN_RIGHT = 2;
        public static final int ALIGN_BLOCK = 3;
        public static final int ALIGN_DISTRIBUTED = 4;

        private static final char SEPARATOR = ',';

        private boolean scaled;
        private int alignment = ALIGN_LEFT;
        private double leftIndent;
        private double leftIndentFirst;
        private double rightIndent;
        private double beforeSpace;
        private double afterSpace;
        private double width;
        private Tabulator[] tabulators;

        /**
         * A format with left alignment, no indents or spacing, and no tab stops. A width of 0
         * means lines are never broken.
         */
        public ParagraphFormat(double width) {
            this.width = width;
            tabulators = NO_TABULATORS;
        }

        /**
         * Copies every setting from the previous format and then applies the \p argument on top.
         * The tab array is shared until a tab entry replaces it.
         */
        public ParagraphFormat(String format, ParagraphFormat previous, double fontHeight) {
            // Start from the previous format.
            scaled = previous.scaled;
            alignment = previous.alignment;
            leftIndent = previous.leftIndent;
            leftIndentFirst = previous.leftIndentFirst;
            rightIndent = previous.rightIndent;
            beforeSpace = previous.beforeSpace;
            afterSpace = previous.afterSpace;
            width = previous.width;
            tabulators = previous.tabulators;

            extractFormat(format, fontHeight);
        }

        /**
         * Parses a comma-separated list of entries, each starting with a letter. A leading 'x'
         * scales every value by fontHeight, and once set that scaling stays on. With height 2.5,
         * "xi-1,l2,t3,6" sets the left indent to 5, the first-line offset to -2.5, and left tabs
         * at 7.5 and 15.
         */
        private void extractFormat(String format, double fontHeight) {
            if (format.length() > 0) {
                boolean isScaled = format.charAt(0) == 'x';
                if (isScaled) {
                    scaled = true;
                    format = format.substring(1);
                }
                // Scaling applies to every later value in this string, and to later strings too,
                // because scaled is inherited from the previous format.
                double scaling = (scaled ? fontHeight : 1);

                // Finish the format string by a final comma for easier pattern matching.
                format += SEPARATOR;

                // parse elements one by one.

                boolean intab = false;
                // Each string gets its own state: the first 'r' sets the right indent, and the
                // first tab entry discards inherited tabs.
                boolean haveRightBorder = false;
                while (format.length() > 0) {
                    // A separator is always found, because one is appended to the end. Each pass
                    // handles one entry and then drops everything up to its separator.
                    int nextSep = format.indexOf(SEPARATOR);
                    char ch = format.charAt(0);
                    switch (ch) {
                        case 'l': // Left border
                            try {
                                leftIndent = scaling * Double.parseDouble(format.substring(1, nextSep));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;

                        case 'i': // difference between left indent and indent of first line (can be negative!)
                            try {
                                leftIndentFirst = scaling * Double.parseDouble(format.substring(1, nextSep));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;

                        case 'r': // Right border
                            // Only the first 'r' in a string is the right indent; each later 'r'
                            // adds a right-aligned tab.
                            if (!haveRightBorder) {
                                // Only the first entry sets the right border.
                                haveRightBorder = true;
                                // right border
                                try {
                                    rightIndent = scaling * Double.parseDouble(format.substring(1, nextSep));
                                } catch (NumberFormatException e) {
                                    Debug.error(e);
                                }
                            } else {
                                // at this point, it must be a tabulator
                                if (!intab) {
                                    // The first tab entry of a string replaces the inherited stops
                                    // instead of adding to them.
                                    tabulators = NO_TABULATORS;
                                    intab = true;
                                }
                                addTabulator(Tabulator.TAB_RIGHT, format.substring(1, nextSep), scaling);
                            }
                            break;

                        case 'c': // centred tab
                            // Like the other tab types, the first tab entry of the string clears
                            // the inherited stops.
                            if (!intab) {
                                tabulators = NO_TABULATORS;
                                intab = true;
                            }
                            addTabulator(Tabulator.TAB_CENTERED, format.substring(1, nextSep), scaling);
                            break;

                        case 'D': // decimal tab
                            if (!intab) {
                                tabulators = NO_TABULATORS;
                                intab = true;
                            }
                            // The character after 'D' is the decimal character. If it is the
                            // separator itself, the entry runs to the next separator: "D,12" gives
                            // decimal character ',' at position 12, and "D.12" gives '.' at 12.
                            char decimalChar = format.charAt(1);
                            if (decimalChar == SEPARATOR) {
                                // Overread decimal char
                                nextSep = format.indexOf(SEPARATOR, nextSep + 1);
                                if (nextSep == -1) {
                                    nextSep = format.length() - 1;
                                }
                            }
                            addTabulator(Tabulator.TAB_DECIMAL, format.substring(2, nextSep), scaling, decimalChar);
                            break;

                        case 't': // left tab. Or remove all tabs.
                            // "tz" removes every tab stop; any other value adds a left tab and,
                            // when it is the first tab entry, clears the inherited ones.
                            String pos = format.substring(1, nextSep);
                            if (!"z".equals(pos)) {
                                if (!intab) {
                                    tabulators = NO_TABULATORS;
                                }
                                intab = true;
                                addTabulator(Tabulator.TAB_LEFT, format.substring(1, nextSep), scaling);
                            } else {
                                tabulators = NO_TABULATORS;
                            }
                            break;

                        case 'a': // after spacing.
                            try {
                                afterSpace = scaling * Double.parseDouble(format.substring(1, nextSep));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;

                        case 'b': // before spacing.
                            try {
                                beforeSpace = scaling * Double.parseDouble(format.substring(1, nextSep));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;

                        case 'q': // paragraph alignment
                        {
                            // Only the first letter after 'q' counts; extra letters are logged,
                            // and an unknown letter leaves the alignment unchanged.
                            String rest = format.substring(1, nextSep);
                            if (rest.length() < 1) {
                                Debug.warning("Paragraph alignment indicator too short: %0", format);
                            } else {
                                if (rest.length() > 1) {
                                    Debug.warning("Paragraph aligment indicator too long: %0", format);
                                }
                                switch (rest.charAt(0)) {
                                    case 'l':
                                        alignment = ALIGN_LEFT;
                                        break;
                                    case 'r':
                                        alignment = ALIGN_RIGHT;
                                        break;
                                    case 'c':
                                        alignment = ALIGN_CENTER;
                                        break;
                                    case 'j':
                                        alignment = ALIGN_BLOCK;
                                        break;
                                    case 'd':
                                        alignment = ALIGN_DISTRIBUTED;
                                        break;
                                    default:
                                        Debug.error("Unknown paragraph alignment: %0", format);
                                }
                            }
                            break;
                        }

                        default:
                            // A bare number after a tab entry adds another left tab, which allows
                            // lists such as "t3,6,9".
                            if (intab && Character.isDigit(ch)) {
                                addTabulator(Tabulator.TAB_LEFT, format.substring(0, nextSep), scaling);
                            } else {
                                Debug.warning("Unexpected paragraph format character '%0'", new Character(ch));
                            }
                            break;
                    }
                    // Drops the handled entry together with its separator; for decimal entries
                    // this may also skip the comma used as decimal character.
                    format = format.substring(nextSep + 1);
                }
            }
        }

        public double getWidth() {
            return width;
        }

        public double getLeftIndent() {
            return leftIndent;
        }

        /**
         * Returns the absolute indent of the first line: the left indent plus the 'i' offset,
         * which may be negative.
         */
        public double getLeftIndentFirst() {
            return leftIndent + leftIndentFirst;
        }

        public double getRightIndent() {
            return rightIndent;
        }

        public Tabulator[] getTabulators() {
            return tabulators;
        }

        // Add a new tabulator
        private void addTabulator(Tabulator.TabulatorType type, String position, double scaling) {
            // Every tab type but decimal uses '.' as its decimal character.
            addTabulator(type, position, scaling, '.');
        }

        // Add a new tabulator
        private void addTabulator(Tabulator.TabulatorType type, String position, double scaling, char decimal) {
            // Inserts the new stop in position order, after any stop at the same position, in a
            // new array. For example, adding 7 to stops at 5 and 10 gives 5, 7, 10. A number that
            // cannot be parsed is logged and the stops stay as they were.
            try {
                Tabulator tab = new Tabulator(type);
                tab.setPosition(scaling * Double.parseDouble(position));
                tab.setDecimalPointChar(decimal);
                Tabulator[] newTabulators = new Tabulator[tabulators.length + 1];
                int t;
                for (t = 0; t < tabulators.length && tabulators[t].compareTo(tab) <= 0; t++) {
                    newTabulators[t] = tabulators[t];
                }
                newTabulators[t] = tab;
                System.arraycopy(tabulators, t, newTabulators, t + 1, tabulators.length - t);
                tabulators = newTabulators;
            } catch (NumberFormatException e) {
                Debug.error("Error when parsing '%0':\n%1", position, e);
            }
        }

        public int getAlignment() {
            return alignment;
        }

        /**
         * Unknown values are logged and the current alignment is kept.
         */
        public void setAlignment(int alignment) {
            switch (alignment) {
                case ALIGN_BLOCK:
                case ALIGN_CENTER:
                case ALIGN_DISTRIBUTED:
                case ALIGN_LEFT:
                case ALIGN_RIGHT:
                    this.alignment = alignment;
                    break;
                default:
                    Debug.error("Unknown paragraph alignment: " + alignment);
            }
        }

        public double getBeforeSpace() {
            return beforeSpace;
        }

        public double getAfterSpace() {
            return afterSpace;
        }

        /**
         * A shallow copy that shares the tab array. This is harmless because addTabulator always
         * builds a new array.
         */
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        /**
         * Doubles are compared with Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
         * The tab arrays are compared element by element through Tabulator.equals.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ParagraphFormat that = (ParagraphFormat) o;

            if (Double.compare(that.afterSpace, afterSpace) != 0) {
                return false;
            }
            if (alignment != that.alignment) {
                return false;
            }
            if (Double.compare(that.beforeSpace, beforeSpace) != 0) {
                return false;
            }
            if (Double.compare(that.leftIndent, leftIndent) != 0) {
                return false;
            }
            if (Double.compare(that.leftIndentFirst, leftIndentFirst) != 0) {
                return false;
            }
            if (Double.compare(that.rightIndent, rightIndent) != 0) {
                return false;
            }
            if (Double.compare(that.width, width) != 0) {
                return false;
            }
            if (!Arrays.equals(tabulators, that.tabulators)) {
                return false;
            }

            return true;
        }

        /**
         * The check against +0.0 maps both 0.0 and -0.0 to a hash part of 0. Otherwise the usual
         * 31-based mix of each field's bits is used.
         */
        public int hashCode() {
            int result;
            long temp;
            result = alignment;
            temp = leftIndent != +0.0d ? Double.doubleToLongBits(leftIndent) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = leftIndentFirst != +0.0d ? Double.doubleToLongBits(leftIndentFirst) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = rightIndent != +0.0d ? Double.doubleToLongBits(rightIndent) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = beforeSpace != +0.0d ? Double.doubleToLongBits(beforeSpace) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = afterSpace != +0.0d ? Double.doubleToLongBits(afterSpace) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = width != +0.0d ? Double.doubleToLongBits(width) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + Arrays.hashCode(tabulators);
            return result;
        }
    }

    public static final class Tabulator implements Comparable {
        /**
         * Tab types are compared by identity. The character is the letter that marks the type in a
         * paragraph format string.
         */
        private static class TabulatorType {
            private final char type;

            private TabulatorType(char type) {
                this.type = type;
            }

            public char getType() {
                return type;
            }
        }

        public static final TabulatorType TAB_LEFT = new TabulatorType('t');
        public static final TabulatorType TAB_CENTERED = new TabulatorType('c');
        public static final TabulatorType TAB_RIGHT = new TabulatorType('r');
        public static final TabulatorType TAB_DECIMAL = new TabulatorType('D');
        public static final TabulatorType[] TAB_TYPES = new TabulatorType[]
                {
                        TAB_LEFT,
                        TAB_CENTERED,
                        TAB_RIGHT,
                        TAB_DECIMAL
                };

        /**
         * Finds a tab type by its format letter; an unknown letter gives null.
         */
        public static TabulatorType getType(char selector) {
            for (int t = 0; t < TAB_TYPES.length; t++) {
                TabulatorType tabType = TAB_TYPES[t];
                if (tabType.getType() == selector) {
                    return tabType;
                }
            }
            return null;
        }

        private TabulatorType type;
        private char decimalPointChar;
        private double position;

        public Tabulator(TabulatorType type) {
            this.type = type;
        }

        /**
         * Creates a left stop at a given position, as TabulatorBox does for the default stops.
         */
        public Tabulator(double position) {
            this(TAB_LEFT);
            this.position = position;
        }

        public TabulatorType getType() {
            return type;
        }

        public char getDecimalPointChar() {
            return decimalPointChar;
        }

        public void setDecimalPointChar(char decimalPointChar) {
            this.decimalPointChar = decimalPointChar;
        }

        public double getPosition() {
            return position;
        }

        public void setPosition(double position) {
            this.position = position;
        }

        /**
         * Orders stops by position only, so two stops at the same position compare as 0 even when
         * their types differ.
         */
        public int compareTo(Object o) {
            return Double.compare(this.position, ((Tabulator) o).position);
        }

        /**
         * Stops are equal when position and type match. The decimal character counts only when
         * this stop is a decimal tab.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Tabulator)) {
                return false;
            }

            Tabulator tabulator = (Tabulator) o;

            if (Double.compare(tabulator.position, position) != 0) {
                return false;
            }
            if (type == TAB_DECIMAL && decimalPointChar != tabulator.decimalPointChar) {
                return false;
            }
            if (type != tabulator.type) {
                return false;
            }

            return true;
        }

        /**
         * Adds the decimal character only for decimal tabs, in step with equals, so equal stops
         * always hash alike.
         */
        public int hashCode() {
            int result;
            long temp;
            result = (type != null ? type.hashCode() : 0);
            if (type == TAB_DECIMAL) {
                result = 31 * result + decimalPointChar;
            }
            temp = position != +0.0d ? Double.doubleToLongBits(position) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }
}
