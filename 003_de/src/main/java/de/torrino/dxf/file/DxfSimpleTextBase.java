/*
 * Holds the groups of a single line text and turns them back into groups, a layout and bounds.
 * While reading, visitDouble, visitShort and visitString fill the fields, and isValid then puts in
 * the standard style when none was found. For drawing, load builds one TextLayout from the style's
 * font. build turns that layout's box and the justification into a transform. applyTransform joins
 * both to send the text's corner points to a CurveSink. writeTo writes the fields in a fixed group
 * order and leaves out most values that are still at their defaults.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontLoadListener;

import java.util.Collection;

import unnamed.AbstractPoint3D;
import unnamed.AngleUnit;
import unnamed.BoundingBox;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform2;

/**
 * Base class of the single line text entities TEXT, ATTRIB and ATTDEF.
 * <p>
 * Holds the insertion and alignment points, height, text, rotation, width factor, oblique angle,
 * style, generation flags and justification, and lays the text out with the style's font.
 */
public abstract class DxfSimpleTextBase extends DxfEntity implements TextLayoutLoader, FontProvider, ComplexTextEntity {
    /** Insertion point; groups 10, 20 and 30. */
    private final Point33 position = new Point33();
    /** Alignment point; groups 11, 21 and 31. Null until read or set. */
    private Point33 alignmentPoint;
    /** Text height; group 40. */
    private double height;
    /** The text; group 1. */
    private String text = "";
    /** Rotation in degrees; group 50. */
    private double rotation;
    /** Relative x scale; group 41. */
    private double widthFactor = 1.0;
    /** Oblique angle in degrees; group 51. */
    private double obliqueAngle;
    /** The style; group 7. The document's standard style when none is given. */
    DxfSTYLE textStyle;
    /** Generation flags (2 mirrored in x, 4 mirrored in y); group 71. */
    private short generationFlags;
    /** Horizontal justification; group 72. */
    private short horizontalAlignment;
    /** Vertical justification; group 73 for TEXT, see {@link #getVerticalAlignmentGroup()}. */
    protected short verticalAlignment;

    /**
     * A new text starts with height 0, empty text, width factor 1, no alignment point and no
     * style; the style stays null until isValid or setStyle sets one.
     */
    protected DxfSimpleTextBase(final DxfFile document) {
        super(document);
    }

    /**
     * Copies the source into fresh points so the two entities never share a point object, and
     * passes the style through its copy with the same resolver; the text string is shared.
     */
    protected DxfSimpleTextBase(final DxfSimpleTextBase source, final DocumentResolver resolver) {
        super(source, resolver);
        this.position.setFrom((AbstractPoint3D) source.position);
        this.alignmentPoint = source.alignmentPoint == null ? null : new Point33((AbstractPoint3D) source.alignmentPoint);
        this.height = source.height;
        this.text = source.text;
        this.rotation = source.rotation;
        this.widthFactor = source.widthFactor;
        this.obliqueAngle = source.obliqueAngle;
        this.textStyle = source.textStyle == null ? null : (DxfSTYLE) source.textStyle.copy(resolver);
        this.generationFlags = source.generationFlags;
        this.horizontalAlignment = source.horizontalAlignment;
        this.verticalAlignment = source.verticalAlignment;
    }

    /**
     * The group code of the vertical justification: 73 for TEXT. ATTRIB and ATTDEF use 73 for
     * the field length and override this.
     */
    protected short getVerticalAlignmentGroup() {
        // visitShort, writeTo and addProperties all ask this method, so an override moves the
        // vertical justification to another group in reading, writing and the property list at
        // once.
        return 73;
    }

    // -------------------------------------------------------------------------
    // reading
    // -------------------------------------------------------------------------

    @Override
    public boolean visitDouble(final short code, final double value, final DxfParseContext context) {
        // The coordinate groups pass their code on with the value, so one case serves x (10/11), y
        // (20/21) and z (30/31) of either point.
        switch (code) {
            case 10:
            case 20:
            case 30:
                writeDouble(position, code, value);
                return true;
            case 11:
            case 21:
            case 31:
                // The alignment point is created only by the first of its groups, so it stays null
                // for a file that has none; getPlacementPoint and writeTo test for that null.
                if (alignmentPoint == null) {
                    alignmentPoint = new Point33();
                }
                writeDouble(alignmentPoint, code, value);
                return true;
            case 40:
                height = value;
                return true;
            case 41:
                widthFactor = value;
                return true;
            case 50:
                rotation = value;
                return true;
            case 51:
                obliqueAngle = value;
                return true;
            default:
                return super.visitDouble(code, value, context);
        }
    }

    @Override
    public boolean visitShort(final short code, final short value, final DxfParseContext context) {
        // Tested before the switch, so the vertical justification group is taken even if an
        // override picked a code that a case below also handles.
        if (code == getVerticalAlignmentGroup()) {
            verticalAlignment = value;
            return true;
        }
        switch (code) {
            case 71:
                generationFlags = value;
                return true;
            case 72:
                horizontalAlignment = value;
                return true;
            default:
                return super.visitShort(code, value, context);
        }
    }

    @Override
    public boolean visitString(final short code, final String value, final DxfParseContext context) {
        switch (code) {
            case 1:
                text = value;
                return true;
            case 7:
                // The name is trimmed before the lookup; if the lookup gives null, isValid later
                // puts in the standard style.
                textStyle = getDocument().findStyle(value.trim());
                return true;
            default:
                return super.visitString(code, value, context);
        }
    }

    @Override
    public boolean isValid(final DxfParseContext context) {
        // A text without a (known) style uses the standard style.
        if (textStyle == null) {
            textStyle = getDocument().getStandardStyle();
        }
        return super.isValid(context);
    }

    // -------------------------------------------------------------------------
    // access
    // -------------------------------------------------------------------------

    public final Point33 getPosition() {
        return position;
    }

    public final Point33 getAlignmentPoint() {
        return alignmentPoint;
    }

    public final double getHeight() {
        return height;
    }

    public final String getPrimaryText() {
        return text;
    }

    /**
     * The text shown; the primary text here. An attribute definition shows its value instead
     * unless it is constant.
     */
    public String getText() {
        return text;
    }

    public final double getRotation(final AngleUnit unit) {
        // Rotation is stored in degrees as read from group 50; for example 90 comes back as about
        // 1.5708 when radians are asked for.
        return AngleUnit.Degrees.convertTo(rotation, unit);
    }

    public final double getWidthFactor() {
        return widthFactor;
    }

    public final double getObliqueAngle(final AngleUnit unit) {
        return AngleUnit.Degrees.convertTo(obliqueAngle, unit);
    }

    public final DxfSTYLE getTextStyle() {
        return textStyle;
    }

    public final short getGenerationFlags() {
        return generationFlags;
    }

    public final short getHorizontalJustification() {
        return horizontalAlignment;
    }

    public final short getVerticalJustification() {
        return verticalAlignment;
    }

    public final void setText(final String text) {
        // Null becomes the empty string, so the text field is never null, as with its default.
        this.text = text == null ? "" : text;
    }

    public final void setWidthFactor(final double widthFactor) {
        this.widthFactor = widthFactor;
    }

    public final void setHeight(final double height) {
        this.height = height;
    }

    public final void setLocation(final double x, final double y, final double z) {
        position.setXYZ(x, y, z);
    }

    public final void setPosition(final Point3 p) {
        position.setXYZ(p.getX(), p.getY(), p.getZ());
    }

    public final void setAlignmentPoint(final Point3 p) {
        // Copies the coordinates into a new point, so later changes to p do not move the text;
        // null removes the point, and placement falls back to the insertion point.
        alignmentPoint = p == null ? null : new Point33(p.getX(), p.getY(), p.getZ());
    }

    public final void setHorizontalJustification(final short justification) {
        horizontalAlignment = justification;
    }

    public final void setVerticalJustification(final short justification) {
        verticalAlignment = justification;
    }

    public final void setStyle(final DxfSTYLE style) {
        textStyle = style;
    }

    /**
     * Makes a plain string fit for group 1: a percent sign would start a control code, so each one
     * is written as "%%%".
     */
    public static String toTextValue(final String s) {
        // For example "10% off" becomes "10%%% off".
        return s.replace("%", "%%%");
    }

    /**
     * The point the text is placed at: the alignment point when a justification other than left
     * on the base line is set and the point is known, else the insertion point.
     */
    private Point33 getPlacementPoint() {
        // For example, with horizontal 1, vertical 0 and an alignment point of (5, 2), the text
        // sits at (5, 2); with both justifications 0, the insertion point is used even if an
        // alignment point was read.
        if ((horizontalAlignment != 0 || verticalAlignment != 0) && alignmentPoint != null) {
            return alignmentPoint;
        }
        return position;
    }

    // -------------------------------------------------------------------------
    // layout
    // -------------------------------------------------------------------------

    @Override
    public FontLoadResult loadFont(final DxfFontLoadListener listener) {
        return new FontLoadResult(this, listener);
    }

    @Override
    public final String getFontName() {
        return text;
    }

    @Override
    public final TextLayout[] load(final DxfFontLoadListener listener) {
        final DxfFont font;
        // Null means nothing can be laid out, either because there is no style or because the
        // style yields no font; applyTransform then falls back to the bare placement point. The
        // font is assigned only when a style exists.
        if (textStyle == null || (font = textStyle.getFontWithBigFont()) == null) {
            return null;
        }
        // The listener goes unused here. The oblique angle is kept in degrees but the slant is set
        // in radians, so 15 becomes about 0.2618.
        final TextStyle style = new TextStyle(font, height, getEffectiveColor());
        style.setWidthFactor(widthFactor);
        style.setSlantAngle(Math.toRadians(obliqueAngle));
        return new TextLayout[] { new TextLayout(text, style) };
    }

    /**
     * Places the laid out text: justification offset in text coordinates, then mirroring,
     * rotation, the placement point and the extrusion.
     */
    @Override
    public final Transform2 build(final TextLayout[] layouts) {
        // dx and dy shift the text in its own coordinates before mirroring and rotation. The
        // horizontal shift comes from the first layout's box. For a box from x 0 to 10, center (1)
        // and middle (4) give dx = -5, right (2) gives -10, and any other value leaves 0.
        double dx = 0.0;
        double dy = 0.0;
        if (layouts != null && layouts.length > 0) {
            final BoundingBox box = layouts[0].getLayout();
            if (box.isValid()) {
                final double width = box.getMax().x - box.getMin().x;
                switch (horizontalAlignment) {
                    case 1: // center
                    case 4: // middle
                        dx = -box.getMin().x - width / 2;
                        break;
                    case 2: // right
                        dx = -box.getMin().x - width;
                        break;
                    default:
                        break;
                }
            }
        }
        // The vertical shift uses the nominal height, not the box. For height 2.5, middle (2)
        // gives dy = -1.25, top (3) gives -2.5, and any other value leaves 0.
        switch (verticalAlignment) {
            case 2: // middle
                dy = -height / 2;
                break;
            case 3: // top
                dy = -height;
                break;
            default:
                break;
        }
        // Middle (4) with base line (0) also centres the text vertically, giving the same
        // -height/2 as vertical middle.
        if (horizontalAlignment == 4 && verticalAlignment == 0) {
            dy = -height / 2;
        }
        // Bit 2 mirrors x and bit 4 mirrors y; for example flags 6 give sx = sy = -1, which turns
        // the text half a turn about the placement point.
        final double sx = (generationFlags & 2) != 0 ? -1.0 : 1.0;
        final double sy = (generationFlags & 4) != 0 ? -1.0 : 1.0;
        return getTransform()
                .concatenate(GeometryFactory.translation3Of(getPlacementPoint()))
                .concatenate(GeometryFactory.rotationZOf(Math.toRadians(rotation)))
                .concatenate(GeometryFactory.scale3D(sx, sy, 1.0))
                .concatenate(GeometryFactory.translation3D(dx, dy, 0.0));
    }

    @Override
    public final Collection collect(final TextLayout[] layouts) {
        // A single line text has no background.
        return null;
    }

    @Override
    public void applyTransform(final CurveSink sink, final Transform2 transform) {
        // No listener is passed, so the bounds use whatever font is available now. Without a font,
        // only the placement point is added, as a fresh point rather than the entity's own, so the
        // text's location still counts.
        final TextLayout[] layouts = load(null);
        if (layouts == null) {
            sink.addPoint(transform.transformPoint(new Point33((AbstractPoint3D) getPlacementPoint())));
            return;
        }
        // The caller's transform wraps the one from build, and the four corners of each valid box
        // on the z = 0 text plane are sent. A layout whose box is not valid adds no points.
        final Transform2 toWorld = transform.concatenate(build(layouts));
        for (final TextLayout layout : layouts) {
            final BoundingBox box = layout.getLayout();
            if (box.isValid()) {
                final Point33 min = box.getMin();
                final Point33 max = box.getMax();
                sink.addPoint(toWorld.transformPoint(new Point33(min.x, min.y, 0.0)));
                sink.addPoint(toWorld.transformPoint(new Point33(max.x, min.y, 0.0)));
                sink.addPoint(toWorld.transformPoint(new Point33(max.x, max.y, 0.0)));
                sink.addPoint(toWorld.transformPoint(new Point33(min.x, max.y, 0.0)));
            }
        }
    }

    // -------------------------------------------------------------------------
    // writing
    // -------------------------------------------------------------------------

    @Override
    public void writeTo(final CountingGroupWriter writer) {
        // The groups go out in the order of the calls below. Position, height and text are always
        // written; rotation, width factor and oblique angle are written only when they differ from
        // 0, 1 and 0.
        writeEntity(writer, true);
        writer.writePoint3(10, position);
        writer.writeDouble(40, height);
        writer.writeString(1, text);
        writer.writeDoubleIfChanged(50, rotation, 0.0);
        writer.writeDoubleIfChanged(41, widthFactor, 1.0);
        writer.writeDoubleIfChanged(51, obliqueAngle, 0.0);
        // The standard style is left out because isValid falls back to it when group 7 is missing,
        // so reading the file again gives the same style.
        if (textStyle != null && !textStyle.isStandard()) {
            writer.writeString(7, textStyle.getClashName());
        }
        writer.writeIntIfChanged(71, generationFlags, 0);
        writer.writeIntIfChanged(72, horizontalAlignment, 0);
        // The alignment point is written only when a justification makes getPlacementPoint use it,
        // so a point read with justification 0 and 0 is dropped on writing.
        if (alignmentPoint != null && (horizontalAlignment != 0 || verticalAlignment != 0)) {
            writer.writePoint3(11, alignmentPoint);
        }
        writeExtrusion(writer);
        // The vertical justification follows the subclass name, in the group this entity type
        // uses, so for TEXT group 73 comes after that name.
        if (getDocument().isHandlingFlag()) {
            writeStringIfPresent(writer, getSubclassName());
        }
        writer.writeIntIfChanged(getVerticalAlignmentGroup(), verticalAlignment, 0);
        writer.advance(11);
        writeExtendedData(writer);
    }

    // -------------------------------------------------------------------------
    // properties
    // -------------------------------------------------------------------------

    @Override
    public void addProperties(final Collection properties) {
        // Each entry pairs a key, the value and its group code. Unlike writeTo, the alignment
        // point is listed whenever it exists, whatever the justification, and the style only when
        // one is set.
        super.addProperties(properties);
        properties.add(DescribedValue.of("infTEXTtext", text, 1));
        properties.add(DescribedValue.of("infTEXTpos", (Point3) position, 10));
        properties.add(DescribedValue.of("infTEXTheight", Double.valueOf(height), 40));
        properties.add(DescribedValue.of("infTEXTrotation", Double.valueOf(rotation), 50));
        properties.add(DescribedValue.of("infTEXTaspectRatio", Double.valueOf(widthFactor), 41));
        properties.add(DescribedValue.of("infTEXTslant", Double.valueOf(obliqueAngle), 51));
        if (textStyle != null) {
            properties.add(DescribedValue.of("infTEXTstyle", textStyle.getClashName(), 7));
        }
        properties.add(DescribedValue.of("infTEXTmirror", Short.valueOf(generationFlags), 71));
        properties.add(DescribedValue.of("infTEXThAdjust", Short.valueOf(horizontalAlignment), 72));
        properties.add(DescribedValue.of("infTEXTvAdjust", Short.valueOf(verticalAlignment), getVerticalAlignmentGroup()));
        if (alignmentPoint != null) {
            properties.add(DescribedValue.of("infTEXTadjustPoint", (Point3) alignmentPoint, 11));
        }
    }
}
