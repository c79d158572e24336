/*
 * Holds one DXF dimension entity. The parser fills its points, angles, flags, text, block and
 * style through the visitDouble, visitShort and visitString callbacks. writeTo emits them again as
 * group codes, with the type-specific groups chosen by the low five bits of the type.
 * applyTransform draws the dimension's anonymous block, and addProperties builds localized
 * descriptions for a property view. The block and style are shared with the owning document:
 * setStyle keeps the style's reference count and listener in step, and onActivate/onDeactivate
 * register the block and the locked-state listeners.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;

import de.torrino.i18n.I18n;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.GeometryFactory;

/**
 * DXF Dimension.
 */
public class DxfDIMENSION extends DxfEntity {

    /**
     * Insertion point coordinates.
     * See DXF documentation for details.
     */
    private Point33 insertPoint = null;

    /**
     * Definition point coordinates.
     * See DXF documentation for details.
     */
    private Point33 definitionPoint = null;

    /**
     * Midpoint of dimension text coordinates.
     * See DXF documentation for details.
     */
    private Point33 textCenterPoint = null;

    /**
     * The block to display (anonymous block).
     */
    DxfBLOCK block3;

    /** Forgets the dimension's block once the block has been removed from the document. */
    final void blockRemoved() {
        // Once cleared, writeTo omits group 2, applyTransform draws nothing and getChildren
        // returns an empty collection.
        block3 = null;
    }

    /**
     * The dimension style.
     */
    DxfDIMSTYLE style;

    /**
     * Type of the dimension.
     */
    private short type = 0;

    /**
     * Dimension text explicitly entered by the user.
     */
    private String text = null;

    /**
     * Third reference point.
     */
    private Point33 ref3 = null;

    /**
     * Fourth reference point.
     */
    private Point33 ref4 = null;

    /**
     * Fifth reference point.
     */
    private Point33 ref5 = null;

    /**
     * Sixth reference point
     */
    private Point33 ref6 = null;

    /**
     * Leader line length.
     */
    private double lineLength = 0;

    /**
     * Rotation angle of dimensional line.
     */
    private double rotation = 0;

    /**
     * Horizontal dimension: rotation angle of text.
     */
    private double horizontal = 0;

    /**
     * Help rotation angle. See DXF documentation for details.
     */
    private double helpRot = 0;

    /**
     * Rotation angle of the dimension text.
     */
    private double textRot = 0;

    /**
     * Attatchment Position of the dimension.
     */
    private short attachmentPos = 0;

    /**
     * Line spacing style, used for multiline MTEXT.
     */
    private short textLineSpacing = 1;

    /**
     * Line spacing factor, used for multiline MTEXT.
     */
    private double lineSpacingFactor = 1;

    /**
     * Actual measurement.
     */
    private double actualMeasure;

    /**
     * Create a new instance.
     *
     * @param file the owning file
     */
    public DxfDIMENSION(final DxfFile file) {
        super(file);
    }

    /**
     * Block and style are not assigned here. They are requested from the resolver, the block in
     * SeparateCreate mode and the style in SharedCreate mode, and the resolver hands each result
     * to a setter bound to this copy, so both may stay null until it does. The remaining scalars
     * and the String text are immutable values, so plain assignment is enough for them.
     */
    protected DxfDIMENSION(final DxfDIMENSION src, final DocumentResolver resolver) {
        super(src, resolver);
        insertPoint = copyOf(src.insertPoint);
        definitionPoint = copyOf(src.definitionPoint);
        textCenterPoint = copyOf(src.textCenterPoint);
        if (src.block3 != null) {
            resolver.emitTo(src.block3.getHandle2(), CreateMode.SeparateCreate, new DimensionBlockSetter(this));
        }
        if (src.style != null) {
            resolver.emitTo(src.style.getHandle2(), CreateMode.SharedCreate, new DimensionStyleSetter(this));
        }
        type = src.type;
        text = src.text;
        ref3 = copyOf(src.ref3);
        ref4 = copyOf(src.ref4);
        ref5 = copyOf(src.ref5);
        ref6 = copyOf(src.ref6);
        lineLength = src.lineLength;
        rotation = src.rotation;
        horizontal = src.horizontal;
        helpRot = src.helpRot;
        textRot = src.textRot;
        attachmentPos = src.attachmentPos;
        textLineSpacing = src.textLineSpacing;
        lineSpacingFactor = src.lineSpacingFactor;
        actualMeasure = src.actualMeasure;
    }

    @Override
    protected final boolean isAccepted(final AcadVersion minimumVersion) {
        // Returns false for every version passed in.
        return false;
    }

    @Override
    public final boolean visitDouble(final short gid, final double value, final DxfParseContext context) {
        // Each point uses one code per axis, and the axes are 10 apart: codes 10, 20 and 30 all go
        // to definitionPoint, and 12/22/32 go to insertPoint rather than 11. A point is created on
        // the first of its codes, so a point absent from the input stays null. writeDouble
        // receives the raw code, so it, not this switch, selects the coordinate.
        switch (gid) {
            case 10:
            case 20:
            case 30:
                if (definitionPoint == null) {
                    definitionPoint = new Point33();
                }
                writeDouble(definitionPoint, gid, value);
                return true;
            case 11:
            case 21:
            case 31:
                if (textCenterPoint == null) {
                    textCenterPoint = new Point33();
                }
                writeDouble(textCenterPoint, gid, value);
                return true;
            case 12:
            case 22:
            case 32:
                if (insertPoint == null) {
                    insertPoint = new Point33();
                }
                writeDouble(insertPoint, gid, value);
                return true;
            case 13:
            case 23:
            case 33:
                if (ref3 == null) {
                    ref3 = new Point33();
                }
                writeDouble(ref3, gid, value);
                return true;
            case 14:
            case 24:
            case 34:
                if (ref4 == null) {
                    ref4 = new Point33();
                }
                writeDouble(ref4, gid, value);
                return true;
            case 15:
            case 25:
            case 35:
                if (ref5 == null) {
                    ref5 = new Point33();
                }
                writeDouble(ref5, gid, value);
                return true;
            case 16:
            case 26:
            case 36:
                if (ref6 == null) {
                    ref6 = new Point33();
                }
                writeDouble(ref6, gid, value);
                return true;
            // Angles 50 to 53 are stored exactly as read. No unit conversion happens during
            // parsing.
            case 40:
                lineLength = value;
                return true;
            case 41:
                lineSpacingFactor = value;
                return true;
            case 42:
                actualMeasure = value;
                return true;
            case 50:
                rotation = value;
                return true;
            case 51:
                horizontal = value;
                return true;
            case 52:
                helpRot = value;
                return true;
            case 53:
                textRot = value;
                return true;
            default:
                // Returning true claims the group, and any code not listed here is handed to the
                // superclass.
                return super.visitDouble(gid, value, context);
        }
    }

    @Override
    public final boolean visitShort(final short gid, final short value, final DxfParseContext context) {
        // Code 70 holds the type flags: the low five bits are the base type and bits 0x20, 0x40
        // and 0x80 are modifiers, as decoded in writeTo and addProperties.
        switch (gid) {
            case 70:
                type = value;
                return true;
            case 71:
                attachmentPos = value;
                return true;
            case 72:
                textLineSpacing = value;
                return true;
            default:
                return super.visitShort(gid, value, context);
        }
    }

    @Override
    public final boolean visitString(final short gid, final String value, final DxfParseContext context) {
        switch (gid) {
            case 1:
                text = value;
                return true;
            case 2:
                // The block name is trimmed before lookup. If the document does not know the block
                // yet, block3 stays null and a BlockNameResolver carrying the trimmed name is
                // queued as a cleanup task on the parse context.
                final String blockName = value.trim();
                block3 = getDocument().getBlock(blockName);
                if (block3 == null) {
                    context.addCleanupTask(new BlockNameResolver(this, blockName));
                }
                return true;
            case 3:
                // Unlike the block name, the style name is neither trimmed nor deferred. This path
                // also bypasses setStyle, so no reference count is taken and no listener is added.
                style = getDocument().getDimStyle(value);
                return true;
            default:
                return super.visitString(gid, value, context);
        }
    }

    @Override
    public final void accept(final EntityVisitor4 visitor, final Object arg) {
        // Double dispatch: the visitor's visit overload for this class does the work.
        visitor.visit(this, arg);
    }

    /**
     * Insertion point coordinates.
     * See DXF documentation for details.
     *
     * @return the insertion point
     */
    public final Point33 getInsertPoint() {
        // Prefers the parsed insertion point. Without one, a text center with a nonzero z yields a
        // point at that height: text center (5, 7, 2) gives (0, 0, 2). Otherwise the result is
        // null. writeTo (group 12) and applyTransform both use this derived value, so group 12 can
        // be written even when none was read.
        if (insertPoint != null) {
            return copyOf(insertPoint);
        }
        if (textCenterPoint != null && textCenterPoint.z != (0)) {
            return new Point33(0, 0, textCenterPoint.z);
        }
        return null;
    }

    /**
     * The block to display (anonymous block).
     *
     * @return the block
     */
    public final DxfBLOCK getBlock() {
        // May be null before a deferred name lookup completes or after blockRemoved.
        return block3;
    }

    /**
     * Sets the dimension style.
     *
     * @param style the dimension style
     */
    public final void setStyle(final DxfDIMSTYLE style) {
        // Assigning the same instance does nothing. Otherwise the old style is released and
        // unobserved, and the new one is counted and observed. Passing null only releases. The
        // field is updated before fireChange, so listeners already see the new style.
        if (style != this.style) {
            final DxfDIMSTYLE oldStyle;
            if ((oldStyle = this.style) != null) {
                oldStyle.decrementReference();
                stopListeningTo(oldStyle);
            }
            this.style = style;
            if (style != null) {
                style.incrementReference();
                listenTo(style);
            }
            fireChange("DXF.DIMSTYLE", oldStyle, style);
        }
    }

    @Override
    public final String getSubclassName() {
        return "AcDbDimension";
    }

    @Override
    public final void writeTo(final CountingGroupWriter out) {
        // The document's handling flag gates the optional groups 71, 72, 41 and 42, every subclass
        // marker, and the second extrusion write.
        final boolean handling = getDocument().isHandlingFlag();
        writeEntity(out, true);
        if (block3 != null) {
            out.writeString(2, block3.getClashName());
        }
        out.writePoint3IfChanged(10, copyOf(definitionPoint), null);
        out.writePoint3IfChanged(11, copyOf(textCenterPoint), null);
        out.writeShort(70, type);
        // The extrusion is written here, and again after the angles when handling is on.
        writeExtrusion(out);
        if (handling) {
            out.writeIntIfChanged(71, attachmentPos, (0));
            out.writeIntIfChanged(72, textLineSpacing, (1));
            out.writeDoubleIfChanged(41, lineSpacingFactor, (1));
            out.writeDoubleIfChanged(42, actualMeasure, (0));
        }
        out.writeStringIfChanged(1, text, null);
        // Each angle is converted with the same unit as source and target before it is compared
        // against the default 0.
        out.writeDoubleIfChanged(53, AngleUnit.Degrees.convertTo(textRot, AngleUnit.Degrees), (0));
        out.writeDoubleIfChanged(51, AngleUnit.Degrees.convertTo(horizontal, AngleUnit.Degrees), (0));
        if (handling) {
            writeExtrusion(out);
        }
        if (style != null) {
            out.writeString(3, style.getClashName());
        }
        // Uses the derived insertion point from getInsertPoint, not the raw field.
        out.writePoint3IfChanged(12, getInsertPoint(), null);
        // writeData
        switch (type & 0x1f) {
            // Only the low five bits select the case. For example, type 0x86 (134) gives 134 &
            // 0x1f = 6, an ordinate dimension. Base types 7 to 31 match no case and write no
            // type-specific groups.
            case 0:
                // The rotated (linear) base type writes two markers, aligned then rotated, with
                // the angles 50 and 52 between them.
                if (handling) {
                    writeStringIfPresent(out, "AcDbAlignedDimension");
                }
                out.writePoint3IfChanged(13, copyOf(ref3), null);
                out.writePoint3IfChanged(14, copyOf(ref4), null);
                out.writeDoubleIfChanged(50, AngleUnit.convert(rotation, AngleUnit.Degrees, AngleUnit.Degrees), (0));
                out.writeDoubleIfChanged(52, AngleUnit.Degrees.convertTo(helpRot, AngleUnit.Degrees), (0));
                if (handling) {
                    writeStringIfPresent(out, "AcDbRotatedDimension");
                }
                break;
            case 1:
                if (handling) {
                    writeStringIfPresent(out, "AcDbAlignedDimension");
                }
                out.writePoint3IfChanged(13, copyOf(ref3), null);
                out.writePoint3IfChanged(14, copyOf(ref4), null);
                break;
            case 2:
                if (handling) {
                    writeStringIfPresent(out, "AcDb2LineAngularDimension");
                }
                out.writePoint3IfChanged(13, copyOf(ref3), null);
                out.writePoint3IfChanged(14, copyOf(ref4), null);
                out.writePoint3IfChanged(15, copyOf(ref5), null);
                out.writePoint3IfChanged(16, copyOf(ref6), null);
                break;
            case 3:
                // Diametric and radial dimensions write only ref5 and the leader length. ref3,
                // ref4 and ref6 are not emitted for these types.
                writeLengthGroup(out, handling, "AcDbDiametricDimension");
                break;
            case 4:
                writeLengthGroup(out, handling, "AcDbRadialDimension");
                break;
            case 5:
                if (handling) {
                    writeStringIfPresent(out, "AcDb3PointAngularDimension");
                }
                out.writePoint3IfChanged(13, copyOf(ref3), null);
                out.writePoint3IfChanged(14, copyOf(ref4), null);
                out.writePoint3IfChanged(15, copyOf(ref5), null);
                out.writePoint3IfChanged(16, copyOf(ref6), null);
                break;
            case 6:
                if (handling) {
                    writeStringIfPresent(out, "AcDbOrdinateDimension");
                }
                out.writePoint3IfChanged(13, copyOf(ref3), null);
                out.writePoint3IfChanged(14, copyOf(ref4), null);
                break;
        }
        writeExtendedData(out);
        out.advance(9);
    }

    /**
     * Shared by the diametric and radial cases. The marker written is whatever name the caller
     * passes, whatever the parameter's name says. Group 40 is written unconditionally, so a length
     * of 0 still appears in the output.
     */
    private void writeLengthGroup(final CountingGroupWriter out, final boolean handling, final String markerDiametricDimension) {
        if (handling) {
            writeStringIfPresent(out, markerDiametricDimension);
        }
        out.writePoint3IfChanged(15, copyOf(ref5), null);
        out.writeDouble(40, lineLength);
    }

    @Override
    public final void applyTransform(final CurveSink target, final Transform2 trafo) {
        // Without a block there is nothing to draw. With an insertion point, the entity's
        // transform is concatenated with a translation to that point. For example, an insertion
        // point derived as (0, 0, 2) shifts the block by 2 along z.
        if (block3 != null) {
            final Point33 insert;
            final Transform2 blockTrafo;
            if ((insert = getInsertPoint()) != null) {
                blockTrafo = transform(trafo).concatenate(GeometryFactory.translation3Of(insert));
            } else {
                blockTrafo = transform(trafo);
            }
            block3.applyTransform(target, blockTrafo);
        }
    }

    /**
     * Adds reflector properties.
     *
     * @param props the collection to which the properties are added
     */
    @Override
    public final void addProperties(final Collection props) {
        // The type label is the localized base-type name plus one " / " suffix per modifier: 0x20
        // adds single reference, 0x80 adds user text position, and on base type 6 only, 0x40
        // chooses X over Y. Example: type 0x26 (38) has base 6 with 0x20 set and 0x40 clear,
        // giving "ordinate / single reference / Y" in localized form.
        super.addProperties(props);
        // add values
        final StringBuilder typenamebuf = new StringBuilder();
        final int basetype;
        switch (basetype = type & 0x1f) {
            case 0:
                typenamebuf.append(I18n.getString("valDIM_TYPE_STANDARD"));
                break;
            case 1:
                typenamebuf.append(I18n.getString("valDIM_TYPE_ALIGNED"));
                break;
            case 2:
                typenamebuf.append(I18n.getString("valDIM_TYPE_ANGULAR"));
                break;
            case 3:
                typenamebuf.append(I18n.getString("valDIM_TYPE_DIAMETER"));
                break;
            case 4:
                typenamebuf.append(I18n.getString("valDIM_TYPE_RADIUS"));
                break;
            case 5:
                typenamebuf.append(I18n.getString("valDIM_TYPE_ANGULAR_3POINT"));
                break;
            case 6:
                typenamebuf.append(I18n.getString("valDIM_TYPE_ORDINATE"));
                break;
            default:
                typenamebuf.append(I18n.getString("valDIM_TYPE_UNKNOWN"));
                break;
        }
        // For ordinate dimensions (base type 6) the 0x40 bit selects between the X and Y
        // ordinate labels below.
        if ((type & 0x20) != 0) {
            typenamebuf.append(" / ").append(I18n.getString("valDIM_SINGLE_REF"));
        }
        if (basetype == 6) {
            typenamebuf.append(" / ").append(I18n.getString((type & 0x40) != 0 ? "valDIM_ORDINATE_X" : "valDIM_ORDINATE_Y"));
        }
        if ((type & 0x80) != 0) {
            typenamebuf.append(" / ").append(I18n.getString("valDIM_USER_TEXT_POS"));
        }
        // Each property carries the group code or codes it comes from. The three main points are
        // added even when null, while ref3 to ref6 are added only when set. insertPoint here is
        // the raw field, not the value derived by getInsertPoint.
        props.add(DescribedValue.of("infDIMtype", typenamebuf.toString(), new int[]{70}));
        props.add(DescribedValue.of("infDIMdefinitionPoint", definitionPoint, 10));
        props.add(DescribedValue.of("infDIMtextCenterPoint", textCenterPoint, 11));
        props.add(DescribedValue.of("infDIMinsertPoint", insertPoint, 12));
        if (block3 != null) {
            props.add(DescribedValue.of("infDIMblockName", block3.getClashName(), block3, 2));
        }
        if (style != null) {
            props.add(DescribedValue.of("infDIMstyleName", style.getClashName(), style, 3));
        }
        props.add(DescribedValue.of("infDIMtext", text, new int[]{1}));
        if (ref3 != null) {
            props.add(DescribedValue.of("infDIMref3", ref3, 13));
        }
        if (ref4 != null) {
            props.add(DescribedValue.of("infDIMref4", ref4, 14));
        }
        if (ref5 != null) {
            props.add(DescribedValue.of("infDIMref5", ref5, 15));
        }
        if (ref6 != null) {
            props.add(DescribedValue.of("infDIMref6", ref6, 16));
        }
        props.add(DescribedValue.of("infDIMlineLength", Double.valueOf(lineLength), new int[]{40}));
        props.add(DescribedValue.of("infDIMrotation", Double.valueOf(rotation), new int[]{50}));
        props.add(DescribedValue.of("infDIMhorizontal", Double.valueOf(horizontal), new int[]{51}));
        props.add(DescribedValue.of("infDIMhelpRot", Double.valueOf(helpRot), new int[]{52}));
        props.add(DescribedValue.of("infDIMtextRot", Double.valueOf(textRot), new int[]{53}));
        // These properties appear only when the handling flag is set, matching the groups writeTo
        // gates.
        if (getDocument().isHandlingFlag()) {
            String posName = "valUNKNOWN";
            // Codes 1 to 9 cover a three-by-three grid, top/middle/bottom by left/center/right.
            // Any other value, including the default 0, falls back to valUNKNOWN.
            switch (attachmentPos) {
                case 1:
                    posName = "valDIM_ATTACH_TOP_LEFT";
                    break;
                case 2:
                    posName = "valDIM_ATTACH_TOP_CENTER";
                    break;
                case 3:
                    posName = "valDIM_ATTACH_TOP_RIGHT";
                    break;
                case 4:
                    posName = "valDIM_ATTACH_MIDDLE_LEFT";
                    break;
                case 5:
                    posName = "valDIM_ATTACH_MIDDLE_CENTER";
                    break;
                case 6:
                    posName = "valDIM_ATTACH_MIDDLE_RIGHT";
                    break;
                case 7:
                    posName = "valDIM_ATTACH_BOTTOM_LEFT";
                    break;
                case 8:
                    posName = "valDIM_ATTACH_BOTTOM_CENTER";
                    break;
                case 9:
                    posName = "valDIM_ATTACH_BOTTOM_RIGHT";
                    break;
            }
            props.add(DescribedValue.of("infDIMattachmentPos", I18n.getString(posName), new int[]{71}));
            String styleName = "valUNKNOWN";
            // 1 is at-least spacing (the field's default) and 2 is exact spacing. Any other value
            // is shown as unknown.
            switch (textLineSpacing) {
                case 1:
                    styleName = "valDIM_LINE_SPACING_LEAST";
                    break;
                case 2:
                    styleName = "valDIM_LINE_SPACING_EXACT";
                    break;
            }
            props.add(DescribedValue.of("infDIMtextLineSpacing", I18n.getString(styleName), new int[]{72}));
            props.add(DescribedValue.of("infDIMlineSpacingFactor", Double.valueOf(lineSpacingFactor), new int[]{41}));
            props.add(DescribedValue.of("infDIMactualMeasure", Double.valueOf(actualMeasure), new int[]{42}));
        }
    }

    @Override
    public final Collection getChildren() {
        // Builds a new list on each call, holding the block when one is set.
        final Collection coll = new LinkedList();
        if (block3 != null) {
            coll.add(block3);
        }
        return coll;
    }

    @Override
    public final de.torrino.dxf.file.EntityType getEntityType() {
        return EntityVisitor4.DIMENSION;
    }

    @Override
    public final String getTypeName() {
        return "DIMENSION";
    }

    @Override
    protected final void onActivate() {
        // The superclass is activated first. The block is then added back to the document if it is
        // not active, and the dimension-style and block listeners are registered only while the
        // entity is locked.
        super.onActivate();
        // ensure block is active
        if (block3 != null && !block3.isActive()) {
            getDocument().addBlock(block3);
        }
        if (isLocked()) {
            getDocument().getTables().getDimstyleTable().addObserver(new DimStyleListener(this));
            getDocument().getOrCreateBlocks().addListener(new BlockListener(this));
        }
    }

    @Override
    protected final void onDeactivate() {
        // Runs in the reverse order of onActivate: style-table listeners (only when locked) and
        // the block are removed first, and the superclass is deactivated last.
        if (isLocked()) {
            getDocument().getTables().getDimstyleTable().removeListenersFor(this);
        }
        if (block3 != null) {
            getDocument().getOrCreateBlocks().removeBlock(block3);
        }
        super.onDeactivate();
    }

    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver) {
        // Block and style of the copy arrive later through the resolver callbacks set up in the
        // copy constructor.
        return new DxfDIMENSION(this, resolver);
    }

}
