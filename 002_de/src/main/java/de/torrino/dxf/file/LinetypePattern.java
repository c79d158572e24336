package de.torrino.dxf.file;

import unnamed.GeometryFactory;

import de.torrino.i18n.I18n;

import java.util.Collection;


import unnamed.Angles;
import unnamed.CountingGroupWriter;
import unnamed.GroupHandler;
import unnamed.DxfParseContext;
import unnamed.Shape2;
import unnamed.Transform;

/**
 * This is a helper class that represents a LTYPE dash pattern.
 * It is declared <code>public</code> so that you can access its
 * properties like {@link #getPatternLength} and {@link #getPatternType}.
 */
public final class LinetypePattern implements GroupHandler, PatternElement {
    // ////////////////////////////////////////////////////////////////
    //
    // Fields
    //
    // ////////////////////////////////////////////////////////////////

    /** Group  49: Pattern length. */
    private final double patternLength;
    /**
     * Group  74: Pattern type bit flags:
     * <dl>
     *   <dd>0x01</dd><dt>Absolute rotation</dt>
     *   <dd>0x02</dd><dt>Embedded text</dt>
     *   <dd>0x04</dd><dt>Embedded shape</dt>
     * </dl>
     */
    short patternType;

    /** Group  75: The shape number if embedded shape. */
    short patternShapeNumber;

    /** Group 340: Pointer to STYLE object. */
    DxfSTYLE patternStyle;

    /** Group  46: Pattern scale value. */
    double patternScale;

    /**
     * Group  50: Pattern rotation in degrees.
     */
    private double patternRotation;

    /** Group  44: Pattern X-offset. */
    double patternOffsetX;
    /** Group  45: Pattern Y-offset. */
    double patternOffsetY;

    /** Group   9: The embedded text. */
    String patternText;

    /**
     * Representation of the text/shape as a Shape2 object.
     */
    Shape2 loadRepresentation;

    /** The parent object we belong to. */
    private DxfLTYPE linetype;


    // ////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    // ////////////////////////////////////////////////////////////////

    /**
     * Creates a new <code>LinetypePattern</code> with the given
     * linetype as parent and the pattern length.
     */
    public LinetypePattern(final DxfLTYPE ltype, final double length) {
        this.linetype = ltype;
        // Scale defaults to 1, so a pattern read without group 46 keeps its natural size.
        this.patternScale = 1;
        this.patternLength = length;
    }


    /**
     * Creates a cloned <code>LinetypePattern</code> with the given
     * linetype as parent and from the source <code>toClone</code>.
     */
    public LinetypePattern(final DxfLTYPE ltype, final LinetypePattern toClone, final DocumentResolver cloneContext) {
        this.linetype = ltype;

        // now clone all content
        this.patternLength = toClone.patternLength;
        this.patternType = toClone.patternType;
        this.patternShapeNumber = toClone.patternShapeNumber;
        if (toClone.patternStyle != null) {
            // The style is not copied here. It is set later, when the clone context delivers it to
            // LinetypeStyleSetter, and until then patternStyle stays null.
            cloneContext.request(toClone.patternStyle.getHandle2(), CreateMode.SharedCreate, new LinetypeStyleSetter(this, ltype));
        }

        this.patternScale = toClone.patternScale;
        this.patternRotation = toClone.patternRotation;

        this.patternOffsetX = toClone.patternOffsetX;
        this.patternOffsetY = toClone.patternOffsetY;

        this.patternText = toClone.patternText;
        // Assigns the reference, so the clone and its source share one Shape2 instance.
        this.loadRepresentation = toClone.loadRepresentation;
    }


    // ////////////////////////////////////////////////////////////////
    //
    // Access methods
    //
    // ////////////////////////////////////////////////////////////////

    /**
     * Returns the length of this dash pattern.
     *
     * @return The length of this dash-pattern.
     */
    public final double getPatternLength() {
        return this.patternLength;
    }

    /**
     * Returns the bit flags for code 74.
     * @return the pattern type
     */
    public final short getPatternType() {
        return this.patternType;
    }

    /**
     * Returns the rotation of the glyph in the desired type.
     * The rotation is stored internally in {@link Angles#Degrees}.
     * @param type destination unit
     * @return the rotation of the glyph
     */
    private double getRotationIn(final Angles type) {
        // Converts from the stored degrees to the requested unit. For example, a stored 90 gives
        // about 1.5708 for Radians.
        return type.convert(patternRotation, Angles.Degrees);
    }

    /**
     * Returns the transformation of the glyph: offset, then rotation, then scaling.
     * @return the glyph transformation
     */
    Transform getGlyphTransform() {
        // The order of the factors matters. Swapping them changes how the offset combines with the
        // rotation and the scale.
        return GeometryFactory.translation2D(this.patternOffsetX, this.patternOffsetY)
                .multiply(GeometryFactory.rotationZOf(getRotationIn(Angles.Radians)))
                .multiply(GeometryFactory.scaleOf(this.patternScale));
    }

    // ////////////////////////////////////////////////////////////////
    //
    // Methods from interface PatternElement
    //
    // ////////////////////////////////////////////////////////////////

    @Override
    public final Shape2 getGlyph() {
        return this.loadRepresentation;
    }


    // ////////////////////////////////////////////////////////////////
    //
    // Methods from interface GroupHandler
    //
    // ////////////////////////////////////////////////////////////////

    @Override
    public final boolean visitDouble(final short code, final double value, final DxfParseContext listener) {
        // Codes other than 46, 50, 44 and 45 return false and leave the field values untouched.
        switch (code) {
            case 46:
                this.patternScale = value;
                return true;
            case 50:
                this.patternRotation = value;
                return true;
            case 44:
                this.patternOffsetX = value;
                return true;
            case 45:
                this.patternOffsetY = value;
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean visitShort(final short code, final short value, final DxfParseContext listener) {
        switch (code) {
            case 74:
                this.patternType = value;
                return true;
            case 75:
                this.patternShapeNumber = value;
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean visitInt(final short code, final int value, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitLong(final short code, final long value, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitString(final short code, final String value, final DxfParseContext listener) {
        switch (code) {
            case 9:
                this.patternText = value;
                return true;
            case 340: {
                // The value is read as a hexadecimal handle.
                final Long refHandle = DxfHandle.parseHandle(value);
                // zero indicates no object
                if (refHandle.longValue() != 0) {
                    final DxfHandle handle;
                    // If the STYLE is already known, it is resolved at once. Otherwise the
                    // listener sets it later through a StyleSetter for this pattern.
                    if ((handle = listener.getObject(refHandle)) != null) {
                        this.patternStyle = (DxfSTYLE) handle.findInOwner(DxfSTYLE.class);
                    } else {
                        listener.addReference(refHandle, new StyleSetter(this));
                    }
                }
            }
            // Code 340 counts as handled even when the handle is zero.
            return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean visitBytes(final short code, final byte[] value, final DxfParseContext listener) {
        return false;
    }

    /**
     * A pattern with type 0 and no rotation or offset gets no ShapeTextLoader, so its glyph stays
     * null. Scale and shape number are not part of this test.
     */
    @Override
    public final boolean visitObject(final DxfParseContext listener) {
        // defer loading the glyph unless this is a plain pattern
        if (!(this.patternType == 0 &&
                this.patternRotation == 0 &&
                this.patternOffsetX == 0 &&
                this.patternOffsetY == 0)) {
            listener.addReference(new ShapeTextLoader(this, listener));
        }
        return true;
    }


    // ////////////////////////////////////////////////////////////////
    //
    // Writing
    //
    // ////////////////////////////////////////////////////////////////

    @Override
    public final void writeTo(final CountingGroupWriter writer) {
        // group 49
        writer.writeDouble(49, this.patternLength);

        // Only group 49 is written for files without handles. All later groups depend on
        // usesHandles.
        final DxfFile file = this.linetype.getDocument();
        // group 74
        if (file.isHandlingFlag()) {
            final short patType;
            writer.writeShort(74, patType = this.patternType);
            // A simple pattern (type 0) writes only group 74 after the length.
            if (patType != 0) {
                writer.writeShort(75, this.patternShapeNumber);
                writer.writeObjectHandle(340, this.patternStyle, false);
                writer.writeDouble(46, this.patternScale);
                // Rotation is written in degrees, the same unit group 50 is read in.
                writer.writeDouble(50, getRotationIn(Angles.Degrees));
                writer.writeDouble(44, this.patternOffsetX);
                writer.writeDouble(45, this.patternOffsetY);
                // Text is written only when the embedded-text bit 0x02 is set.
                if ((patType & 0x02) != 0) {
                    writer.writeStringIfChanged(9, this.patternText, null);
                }
            }
        }
        writer.writeInt(2);
    }


    // ////////////////////////////////////////////////////////////////
    //
    // Information
    //
    // ////////////////////////////////////////////////////////////////

    /**
     * Collects the information for debug and property purposes.
     * @param result the list in which to collect the information
     * @param index the array index for the pattern
     */
    public final void addInfo(final Collection result, final int index) {
        // The index is wrapped once and reused as the format argument for every entry of this
        // pattern.
        final Object[] indexObjArray = new Object[]{index};
        result.add(DescribedValue.of("infLTYPEpatternLength", indexObjArray, this.patternLength, 49));

        final DxfFile file = this.linetype.getDocument();
        // group 74
        if (file.isHandlingFlag()) {
            final StringBuilder buf = new StringBuilder();
            final short patternType;
            if ((patternType = this.patternType) == 0) {
                buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_SIMPLE"));
            } else {
                // else write flags in 0x04, 0x02, 0x01 order
                if ((patternType & 0x04) != 0) {
                    buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_EMBEDDED_SHAPE"));
                }
                if ((patternType & 0x02) != 0) {
                    // The connector appears only between names. For example, type 0x05 gives
                    // embedded shape, connector, absolute rotation.
                    if (buf.length() > 0) {
                        buf.append(I18n.getString("valFLAG_CONNECTOR"));
                    }
                    buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_EMBEDDED_TEXT"));
                }
                if ((patternType & 0x01) != 0) {
                    if (buf.length() > 0) {
                        buf.append(I18n.getString("valFLAG_CONNECTOR"));
                    }
                    buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_FLAG_ABSOLUTE_ROTATION"));
                }
            }
            result.add(DescribedValue.of("infLTYPEpatternType", indexObjArray, buf.toString(), 74));
            // A simple pattern reports its type and nothing beyond it.
            if (patternType == 0) {
                return;
            }

            result.add(DescribedValue.of("infLTYPEpatternShapeNumber", indexObjArray, (Object) this.patternShapeNumber, 75));
            if (this.patternStyle != null) {
                result.add(DescribedValue.of("infLTYPEpatternStyle", indexObjArray, this.patternStyle, this.patternStyle, 340));
            }

            result.add(DescribedValue.of("infLTYPEpatternScale", indexObjArray, this.patternScale, 46));
            result.add(DescribedValue.of("infLTYPEpatternRotation", indexObjArray, getRotationIn(Angles.Degrees), 50));
            result.add(DescribedValue.of("infLTYPEpatternOffsetX", indexObjArray, this.patternOffsetX, 44));
            result.add(DescribedValue.of("infLTYPEpatternOffsetY", indexObjArray, this.patternOffsetY, 45));
            if ((patternType & 0x02) != 0) {
                String text;
                if ((text = this.patternText) == null) {
                    // none given, initialize to empty value
                    text = "";
                }
                result.add(DescribedValue.of("infLTYPEpatternText", indexObjArray, text, 9));
            }
            // Reports only whether a glyph was loaded, not its content.
            final boolean hasRepresentation = this.loadRepresentation != null;
            result.add(new DescribedValue(I18n.format("infLTYPEpatternLoadRepresentation", indexObjArray),
                    hasRepresentation ? I18n.getString("valTrue") : I18n.getString("valFalse"), null));
        }
    }
}
