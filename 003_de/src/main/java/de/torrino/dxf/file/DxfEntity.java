package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.BoundingBox;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Coordinate;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Point33;
import unnamed.SuspendablePropertyChangeSupport;
import unnamed.Transform2;
import unnamed.Vector33;
import unnamed.Vector3;

/**
 * Base class for DXF entities.
 */
public abstract class DxfEntity extends DxfObjectBase implements HeaderSettings {

    /**
     * Compared against the top byte of the 440 value; for example 0x0200007F gives 0x02000000, and
     * the shown transparency is 0x7F & 0xFF = 127.
     */
    private final static int TRANS_BY_ALPHA = 0x02000000;
    /**
     * A top byte of zero is shown as "by block". Any top byte other than this and TRANS_BY_ALPHA
     * is shown as "by layer".
     */
    private final static int DEFAULT_TRANS_BLOCK = 0;

    private DxfBLOCK block;
    DxfLAYER layer;
    DxfLTYPE lineType;

    private double linetypeScale = 1.0;
    protected double elevation;
    private double thickness;
    private boolean invisible = false;
    /**
     * 62 is left out on write when it equals getDefaultColorIndex(), which is 256 unless
     * overridden.
     */
    protected short color = 256;
    private boolean paperSpace;
    private Vector3 extrusion = Vector3.UNIT_Z;
    /**
     * Integer.MIN_VALUE means no 420 value: it is then neither written nor listed as a property.
     */
    private int count = Integer.MIN_VALUE;
    private String label;
    private int offset = 0;
    /**
     * Once a 38 value or a Z coordinate has been read, setElevation no longer overwrites the
     * elevation.
     */
    private boolean elevationSet;
    /**
     * -1 by layer, -2 by block, -3 standard; a value of zero or more is hundredths of a
     * millimetre, so 25 is shown as "0.25mm".
     */
    private short lineWeight = -1;
    DxfMATERIAL material;
    DxfHandle plotStyle;
    private String layoutTabName;
    private ShadowMode shadowMode;
    private byte[] binaryData;

    /**
     * Standard constructor.
     * The layer and line type are set to the document's defaults.
     * 
     * @param document the DXF document this entity will belong to.
     */
    protected DxfEntity(DxfFile document) {
        super(document);
        lineType = document.getByLayerLinetype();
        layer = document.getDefaultLayer();
    }

    /**
     * Copy constructor.
     * 
     * @param df the entity to copy. If {@code context}
     *      is for a different document, handles are updated
     * @param context the copy context
     */
    protected DxfEntity(DxfEntity df, DocumentResolver context) {
        super(df, context);

        // In the same document the layer and line type are shared as is. Otherwise the listeners
        // set them later, once the handles are resolved in the target document.
        final boolean modelConversion = (context.getDocument() == df.getDocument());

        // Reference counts are not raised here; onActivate does that for a non-null layer and line
        // type.
        if (modelConversion) {
            layer = df.layer;
            lineType = df.lineType;
        } else {
            if (df.layer != null) {
                context.emitTo(df.layer.getHandle2(),
                        CreateMode.SharedCreate, new LayerShareListener(this, context));
            } else {
                layer = context.getDocument().getDefaultLayer();
            }
            if (df.lineType != null) {
                context.emitTo(df.lineType.getHandle2(),
                        CreateMode.SharedCreate, new LineTypeShareListener(this, context));
            } else {
                lineType = context.getDocument().getByLayerLinetype();
            }
        }

        elevation = df.elevation;
        thickness = df.thickness;
        linetypeScale = df.linetypeScale;
        invisible = df.invisible;
        color = df.color;
        paperSpace = df.paperSpace;
        extrusion = df.extrusion;
        elevationSet = df.elevationSet;

        lineWeight = df.lineWeight;

        count = df.count;
        label = df.label;
        offset = df.offset;

        if (df.material != null) {
            context.emitTo(df.material.getHandle2(),
                    CreateMode.SharedCreate, new MaterialShareListener(this));
        }
        layoutTabName = df.layoutTabName;
        if (df.plotStyle != null) {
            context.emitTo(df.plotStyle, CreateMode.SharedCreate, new PlotStyleShareListener(this));
        }
        shadowMode = df.shadowMode;
        binaryData = copyBytes(df.binaryData);
    }

    /**
     * Sets the block owning this entity.
     */
    final void setOwnerBlock(DxfBLOCK block) {
        this.block = block;
    }

    /**
     * Entities always return {@code true}.
     */
    @Override
    public final boolean isComplex() {
        return true;
    }

    @Override
    public final int getOptions() {
        return 16383;
    }

    /**
     * Sets the coordinate of the given point which belongs to the given code.
     * A Z coordinate marks the elevation as set.
     */
    protected final void writeDouble(Point33 point, int code, double value) {
        // A Z coordinate counts as an explicit elevation, the same as group 38, so setElevation
        // will not override it later.
        final Coordinate coordinate = typeForCode(code);
        if (coordinate == Coordinate.Z) {
            elevationSet = true;
        }
        point.setCoordinate(coordinate, value);
    }

    /**
     * Called when a double value is read from the DXF file.
     * <p>
     * The default implementation understands DXF_ELEVATION:38, 
     * DXF_THICKNESS:39, DXF_LT_SCALE:48 and DXF_EXTRUSION:2xx.
     * It returns {@code true} for these values and
     * passes all others to the super implementation.
     *
     * @param code the DXF code of the value.
     * @param value the value as double.
     * @param context the parse context
     * @return {@code true} if the value could be consumed.
     */
    @Override
    public boolean visitDouble(short code, double value, DxfParseContext context) {
        switch (code) {
            case 38:
                elevationSet = true;
                elevation = value;
                return true;
            case 39:
                thickness = value;
                return true;
            case 48:
                linetypeScale = value;
                return true;
            // 210, 220 and 230 arrive as separate groups. Each one replaces a single component and
            // keeps the others; isValid normalizes the result.
            case 210:
                extrusion = new Vector33(value, extrusion.getY(), extrusion.getZ());
                return true;
            case 220:
                extrusion = new Vector33(extrusion.getX(), value, extrusion.getZ());
                return true;
            case 230:
                extrusion = new Vector33(extrusion.getX(), extrusion.getY(), value);
                return true;
            default:
                return super.visitDouble(code, value, context);
        }
    }

    @Override
    public boolean visitShort(short code, short value, DxfParseContext context) {
        switch (code) {
            case 60:
                invisible = (value != 0);
                return true;
            case 62:
                color = value;
                return true;
            case 67:
                paperSpace = (value != 0);
                return true;
            case 284:
                shadowMode = ShadowMode.fromValue(value);
                return true;
            case 370:
                lineWeight = value;
                return true;
            default:
                return super.visitShort(code, value, context);
        }
    }

    /**
     * Called when a String value is read from the DXF file.
     * <p>
     * The default implementation understands
     * DXF_LAYER_HANDLE:8, DXF_LTYPE_HANDLE:6, DXF_COLOR_NAME:430,
     * DXF_LAYOUT_TAB_NAME:410, DXF_MATERIAL_HANDLE:347
     * and DXF_PLOTSTYLE_HANDLE:390.
     * It returns {@code true} for these values and
     * passes all others to the super implementation.
     *
     * @param code the DXF code of the value.
     * @param value the value as String.
     * @param context the parse context
     * @return {@code true} if the value could be consumed.
     */
    @Override
    public boolean visitString(short code, String value, DxfParseContext context) {
        switch (code) {
            case 8:
                // Surrounding blanks are trimmed so that the name matches the layer table entry.
                String layerName = value.trim();
                layer = context.getDocument().getLayer(layerName);
                return true;
            case 6:
                lineType = getDocument().findLinetype(value.trim());
                return true;
            case 410:
                layoutTabName = value;
                return true;
            case 430:
                label = value;
                return true;
            case 347:
                // Handle 0 means no material, so nothing is registered. Other handles are resolved
                // later by the context through the callback.
                final Long materialHandle = Long.valueOf(DxfHandle.parseHandle(value));
                if (materialHandle != 0L) {
                    context.addReference(materialHandle, new MaterialCallback(this));
                }
                return true;
            case 390:
                final Long plotStyleHandle = Long.valueOf(DxfHandle.parseHandle(value));
                if (plotStyleHandle != 0L) {
                    context.addReference(plotStyleHandle, new PlotStyleCallback(this));
                }
                return true;
            default:
                return super.visitString(code, value, context);
        }
    }

    /**
     * Called when an int value is read from the DXF file.
     * <p>
     * The default implementation understands
     * DXF_TRUECOLOR:420 and DXF_ENTITY_OFFSET:440
     * as well as the binary chunk length 92 in the AcDbEntity subclass.
     * It returns {@code true} for these values and
     * passes all others to the super implementation.
     *
     * @param code the DXF code of the value.
     * @param i the value as int.
     * @param context the parse context
     * @return {@code true} if the value could be consumed.
     */
    @Override
    public boolean visitInt(short code, int i, DxfParseContext context) {
        switch (code) {
            // 92: Binary chunk length
            case 92:
                // 92 is the binary chunk length only inside AcDbEntity. It arms a waiter for the
                // following 310 chunks; elsewhere the break hands it to super.
                if ("AcDbEntity".equals(context.getCurrentSection())) {
                    context.setWaiter(this, "BINARY_310", new BinaryFieldSetter(this, i));
                    return true;
                }
                break; // super call
            case 420:
                count = i;
                return true;
            case 440:
                offset = i;
                return true;
            default:
        }
        return super.visitInt(code, i, context);
    }

    @Override
    public boolean isValid(DxfParseContext context) {
        // A zero-length extrusion makes the entity invalid. Any other length is scaled to 1, e.g.
        // (0, 0, 2) becomes (0, 0, 1). The exact comparison also rescales vectors that are only
        // nearly unit length.
        final double length = extrusion.length();
        if (length != 1.0) {
            if (length == 0.0) {
                return false;
            } else {
                extrusion = extrusion.scale(1.0 / length);
            }
        }
        
        // Transform-dependent entities are reported to the document, but they still go on to the
        // super check.
        if (isTransformDependent()) {
            context.getDocument().reportUnknownEntity(getTypeName());
        }

        return super.isValid(context);
    }

    /**
     * @return {@code true} if the entity is always visible. Default is false.
     */
    public boolean isAlwaysVisible() {
        return false;
    }

    /**
     * Returns the extrusion/elevation transform, or {@code null}
     * if the extrusion is the default one and there is no elevation.
     */
    public final Transform2 getTransformIfSet() {
        // hasDefaultExtrusion accepts any positive Z with zero X and Y, so (0, 0, 0.5) with
        // elevation 0 also yields null.
        if (hasDefaultExtrusion() && getElevation() == 0.0) {
            return null;
        } else {
            return GeometryFactory.rotationAroundAxis(extrusion, getElevation());
        }
    }

    public static Transform2 createTransform(Vector3 extrusion) {
        return GeometryFactory.rotationAroundAxis(extrusion, 0.0);
    }

    public final Transform2 getTransform() {
        final Transform2 transform = getTransformIfSet();
        if (transform == null) {
            return Transform2.IDENTITY;
        } else {
            return transform;
        }
    }

    /**
     * Returns the effective transform for this entity.
     * 
     * @param parent inherited transform
     * @return transform to be applied
     */
    public final Transform2 transform(Transform2 parent) {
        // When there is no local transform, the parent is passed through unchanged instead of
        // being concatenated with identity.
        final Transform2 localTransform = getTransformIfSet();
        if (localTransform == null) {
            return parent;
        } else {
            return parent.concatenate(localTransform);
        }
    }

    public final DxfLAYER getLayer() {
        return layer;
    }

    public final DxfLTYPE getLineType() {
        return lineType;
    }

    public double getElevation() {
        return this.elevation;
    }

    public final double getThickness() {
        return this.thickness;
    }

    public final double getLinetypeScale() {
        return this.linetypeScale;
    }

    public final boolean isInvisible() {
        return invisible;
    }

    @Override
    public final short getColorIndex() {
        return color;
    }

    @Override
    public final int getTrueColor() {
        return count;
    }

    @Override
    public final void setTrueColor(int count) {
        if (count != this.count) {
            // The color is read before and after because Color2 is derived from several fields. An
            // event fires only if the derived color really changed.
            final Color2 bc = Color2.read(this);
            this.count = count;
            final Color2 ac = Color2.read(this);
            if (!ac.equals(bc)) {
                fireChange("dxf.color", bc, ac);
            }
        }
    }

    @Override
    public final String getColorName() {
        return label;
    }

    @Override
    public final void setColorName(String label) {
        if (label != this.label) {
            final Color2 bc = Color2.read(this);
            this.label = label;
            final Color2 ac = Color2.read(this);
            if (!ac.equals(bc)) {
                fireChange("dxf.color", bc, ac);
            }
        }
    }

    public final Color2 getColor() {
        return Color2.read(this);
    }

    public Color2 getEffectiveColor() {
        return Color2.read(this);
    }

    public final void setColor(Color2 color) {
        final Color2 oldColor = Color2.read(this);
        if (!color.equals(oldColor)) {
            final SuspendablePropertyChangeSupport changeSupport = getChangeSupport();
            // Events are disabled while Color2.write updates the separate fields, so listeners see
            // a single "dxf.color" change instead of one per field.
            changeSupport.disable();
            try {
                Color2.write(this, color);
            } finally {
                changeSupport.enable();
            }
            changeSupport.firePropertyChange("dxf.color", oldColor, color);
        }
    }

    @Override
    public final int getTransparency() {
        return offset;
    }

    @Override
    public final void setTransparency(int offset) {
        if (offset != this.offset) {
            final Color2 bc = Color2.read(this);
            this.offset = offset;
            final Color2 ac = Color2.read(this);
            if (!ac.equals(bc)) {
                fireChange("dxf.color", bc, ac);
            }
        }
    }

    public final boolean isPaperSpace() {
        return paperSpace;
    }

    public final Vector3 getExtrusion() {
        return extrusion;
    }

    private boolean hasDefaultExtrusion() {
        // Only the direction counts: any vector along +Z is the default, and any other vector is
        // written as 210 and listed as "infUpwardDir".
        if (extrusion.getX() == 0.0 && extrusion.getY() == 0.0 && extrusion.getZ() > 0.0) {
            return true;
        } else {
            return false;
        }
    }

    public void accept(EntityVisitor4 visitor, Object data) {
        visitor.visit(this, data);
    }

    public void accept(EntityVisitor visitor, Object data) {
        accept((EntityVisitor4)visitor, data);
    }

    public ObjectHolder getBounds2() {
        return null;
    }

    public abstract String getTypeName();

    /**
     * Returns the type name.
     */
    @Override
    public String getDescription() {
        return getTypeName();
    }

    final void setElevation(double elevation) {
        // The value only takes effect while no elevation has been read from the file.
        if (!elevationSet) {
            this.elevation = elevation;
        }
    }

    /**
     * @param list a list of DescribedValue's to which all properties
     *		will be added.
     */
    @Override
    public void addProperties(Collection list) {
        super.addProperties(list);

        list.add(DescribedValue.of(
                "infLayer",
                layer.getClashName(),
                layer,
                8));

        list.add(DescribedValue.of(
                "infLineType",
                lineType.getClashName(),
                lineType,
                6));

        list.add(DescribedValue.of(
                "infColor",
                Color2.ofIndex(color),
                new int[]{62}));

        // Elevation and thickness are listed only when they are non-zero, which matches the
        // defaults that writeEntity leaves out.
        if (elevation != 0.0) {
            list.add(DescribedValue.of(
                    "infElevation",
                    Double.valueOf(elevation),
                    new int[]{38}));
        }

        if (thickness != 0.0) {
            list.add(DescribedValue.of(
                    "infThickness",
                    Double.valueOf(thickness),
                    new int[]{39}));
        }

        list.add(DescribedValue.of(
                "infTile",
                I18n.getString(paperSpace ? "valPaperSpace" : "valModelSpace"),
                new int[]{67}));

        if (getDocument().isHandlingFlag()) {
            list.add(DescribedValue.of(
                    "infVisibilityFlag",
                    I18n.getString(invisible ? "valInvisible" : "valVisible"),
                    new int[]{60}));

            if (linetypeScale != 1.0) {
                list.add(DescribedValue.of(
                        "infLtScale",
                        Double.valueOf(linetypeScale),
                        new int[]{48}));
            }
            if (layoutTabName != null) {
                list.add(DescribedValue.of(
                        "infLayoutTabName",
                        layoutTabName,
                        new int[]{410}));
            }


            String lineWeightText;
            switch (lineWeight) {
                case -2:
                    lineWeightText = I18n.getString("valLineWeightByBlock");
                    break;
                case -1:
                    lineWeightText = I18n.getString("valLineWeightByLayer");
                    break;
                case -3:
                    lineWeightText = I18n.getString("valLineWeightStandard");
                    break;
                default:
                    if (lineWeight < 0) {
                        lineWeightText = Short.toString(lineWeight);
                    } else {
                        lineWeightText =
                                String.format("%1.2fmm", Double.valueOf(lineWeight / 100.0));
                    }
                    break;
            }
            list.add(DescribedValue.of(
                    "infLineWeight",
                    lineWeightText,
                    new int[]{370}));
        }
        if (getVersion().isNewerThan(defaultVersion)) {

            if (count != Integer.MIN_VALUE) {
                list.add(DescribedValue.of(
                        "infTrueColor",
                        new Color(count),
                        new int[]{420}));
            }
            if (label != null) {
                DxfDBCOLOR namedColor = null;
                // The named color is listed only when an objects section exists. If the ACAD_COLOR
                // dictionary is missing, it is listed with a null color object.
                final ObjectsSection objects = getDocument().getObjects();
                if (objects != null) {
                    final DxfDICTIONARY handle = objects.getDictionary("ACAD_COLOR");
                    if (handle != null) {
                        final DxfHandle col = handle.getEntryObject(label);
                        namedColor = (DxfDBCOLOR)
                                DxfHandle.findIn(col, DxfDBCOLOR.class);
                    }
                    list.add(DescribedValue.of(
                            "infNamedColor",
                            label,
                            namedColor,
                            430));
                }
            }

            String transparencyText;
            // The top byte selects the mode, and only the by-alpha mode uses the low byte as a
            // value.
            switch (offset & 0xFF000000) {
                case DEFAULT_TRANS_BLOCK:
                    transparencyText = I18n.getString("valTransparencyByBlock");
                    break;
                case TRANS_BY_ALPHA:
                    transparencyText = Integer.toString(offset & 0xFF);
                    break;
                default:
                    transparencyText = I18n.getString("valTransparencyByLayer");
                    break;
            }
            list.add(DescribedValue.of(
                    "infTransparency",
                    transparencyText,
                    new int[]{440}));

            // version 2007:
            if (getVersion().isNewerThan(AcadVersion.R2007)) {
                if (material != null) {
                    list.add(DescribedValue.of(
                            "infMaterial",
                            material.getHandle(),
                            347));
                }
                if (plotStyle != null) {
                    list.add(DescribedValue.of(
                            "infPlotStyle",
                            plotStyle,
                            390));
                }
                if (shadowMode != null) {
                    String keyText;
                    switch (shadowMode) {
                        case CastsShadows:
                            keyText = "valShadowCast";
                            break;
                        case ReceivesShadows:
                            keyText = "valShadowReceive";
                            break;
                        case CastsAndReceivesShadows:
                            keyText = "valShadowCastAndReceive";
                            break;
                        default:
                            keyText = "valShadowIgnore";
                            break;
                    }
                    list.add(DescribedValue.of(
                            "infShadowMode",
                            I18n.getString(keyText),
                            new int[]{284}));
                }
            }
        }

        if (!hasDefaultExtrusion()) {
            list.add(DescribedValue.of(
                    "infUpwardDir",
                    extrusion,
                    210));
        }
    }

    protected final void writeEntity(CountingGroupWriter groupWriter, String subclass, List moreTags) {
        writeEntity(groupWriter, subclass, false, moreTags);
    }

    protected final void writeEntity(CountingGroupWriter groupWriter, boolean elev) {
        writeEntity(groupWriter, getSubclassName(), elev, null);
    }

    protected final void writeEntity(CountingGroupWriter groupWriter, String subclass) {
        writeEntity(groupWriter, subclass, false, null);
    }

    /**
     * Groups are written in the order they must appear. The common AcDbEntity groups come first,
     * then the subclass marker, then 38 and 39 when elev is set.
     */
    protected final void writeEntity(CountingGroupWriter groupWriter, String subclass, boolean elev, List moreTags) {
        final DxfFile document = getDocument();
        final boolean handlingFlag = document.isHandlingFlag();

        groupWriter.advance(12);
        super.writeDxf(groupWriter);
        
        if (handlingFlag) {
            writeStringIfPresent(groupWriter, "AcDbEntity");
        }
        groupWriter.writeBooleanIfChanged(
                67,
                paperSpace,
                false);

        if (document.getVersion().isNewerThan(AcadVersion.R2000)) {
            groupWriter.writeStringIfChanged(410, layoutTabName, null);
        }

        // This tag is required:
        groupWriter.writeString(8, layer.getClashName());
        groupWriter.writeStringIfChanged(6, lineType.getClashName(), "BYLAYER");

        if (document.getVersion().isNewerThan(AcadVersion.R2007)) {
            groupWriter.writeObjectHandle(347, material, false);
        }
        
        groupWriter.writeIntIfChanged(
                62,
                color,
                getDefaultColorIndex());

        if (document.getVersion().isNewerThan(AcadVersion.R2000)) {
            groupWriter.writeIntIfChanged(
                    370,
                    lineWeight,
                    -1);
        }

        if (handlingFlag) {
            groupWriter.writeDoubleIfChanged(
                    48,
                    linetypeScale,
                    1.0);

            groupWriter.writeBooleanIfChanged(
                    60,
                    invisible,
                    false);

            // The 92 chunk length must come right before its 310 data, which matches how visitInt
            // reads it back.
            if (binaryData != null) {
                groupWriter.writeShort(92, binaryData.length);
                groupWriter.writeBytes(310, binaryData);
            }

            if (moreTags != null) {
                for (Iterator it = moreTags.iterator(); it.hasNext();) {
                    CodeTypes codes = (CodeTypes)it.next();
                    groupWriter.writeGroup(codes);
                }
            }
        }

        if (document.getVersion().isNewerThan(AcadVersion.R2004)) {
            groupWriter.writeIntIfChanged(
                    420,
                    count,
                    Integer.MIN_VALUE);
            groupWriter.writeStringIfChanged(
                    430,
                    label,
                    null);
            groupWriter.writeIntIfChanged(
                    440,
                    offset,
                    0);
        }

        if (document.getVersion().isNewerThan(AcadVersion.R2007)) {
            groupWriter.writeHandleIfChanged(390, plotStyle, null);
            if (shadowMode != null) {
                groupWriter.writeOptionalShort(284, Short.valueOf((short) shadowMode.getValue()));
            }
        }

        if (handlingFlag) {
            // The subclass marker closes the common groups, so subclass data written by the caller
            // follows it.
            writeStringIfPresent(groupWriter, subclass);
        }

        if (elev) {
            groupWriter.writeDoubleIfChanged(38, getElevation(), 0.0);
            groupWriter.writeDoubleIfChanged(39, thickness, 0.0);
        }
    }

    /**
     * Returns the default color index used while writing.
     * The default implementation returns 256.
     */
    protected short getDefaultColorIndex() {
        return 256;
    }

    protected final void writeExtrusion(CountingGroupWriter groupWriter) {
        if (!hasDefaultExtrusion()) {
            groupWriter.writePoint3(210, extrusion);
        }
    }

    @Override
    public final void setColorIndex(short colorIndex) {
        if ((colorIndex < 0) || (colorIndex > 256)) {
            throw new IllegalArgumentException(
                    "Unallowed color index " + colorIndex);
        }

        if (colorIndex != this.color) {
            final Color2 bc = Color2.read(this);
            this.color = colorIndex;
            final Color2 ac = Color2.read(this);
            if (!ac.equals(bc)) {
                fireChange("dxf.color", bc, ac);
            }
        }
    }

    /**
     * The old layer loses its reference and listener before the swap. The new layer must not be
     * null, because it has its reference raised and is listened to.
     */
    public final void setLayer(DxfLAYER layer) {
        if (layer != this.layer) {
            final DxfLAYER old = this.layer;
            if (old != null) {
                old.decrementReference();
                stopListeningTo(old);
            }
            this.layer = layer;
            fireChange("DXF.LAYER", old, layer);
            layer.incrementReference();
            listenTo(layer);
        }
    }

    /**
     * The same rules as setLayer apply: the old line type is released first, and the new one must
     * not be null.
     */
    public final void setLineType(DxfLTYPE lineType) {
        if (lineType != this.lineType) {
            final DxfLTYPE old = this.lineType;
            if (old != null) {
                old.decrementReference();
                stopListeningTo(old);
            }
            this.lineType = lineType;
            fireChange("DXF.LTYPE", old, lineType);
            lineType.incrementReference();
            listenTo(lineType);
        }
    }

    public final void setPaperSpace(boolean paperSpace) {
        if (paperSpace != this.paperSpace) {
            this.paperSpace = paperSpace;
            // The old value is always the negation of the new one, because only a real change gets
            // this far.
            fireChange("dxf.entity.tile", Boolean.valueOf(!(paperSpace)), Boolean.valueOf((paperSpace)));
        }
    }

    public final void setBinaryData(byte[] data) {
        binaryData = data;
    }

    // <<<< Geometry >>>>

    /**
     * Sends the geometry of this entity to the given client.
     *
     * @param client the callback client
     * @param transform the transform to convert block
     *	coordinates to world coordinates.
     */
    public abstract void applyTransform(CurveSink client, Transform2 transform);

    /**
     * Returns the bounding box of this entity, collected
     * with the identity transform.
     */
    public BoundingBox getGeometry() {
        final BoundingBox bounds = new BoundingBox();
        // The entity itself streams its geometry into the box under the identity transform, so the
        // box is in block coordinates.
        applyTransform(bounds, Transform2.IDENTITY);
        return bounds;
    }

    /**
     * Returns the collection of subentities,
     * or {@code null} if this entity
     * does not own any subentities.
     */
    public Collection getChildren() {
        return null;
    }

    /**
     * Returns a container holding this entity's subentities,
     * or {@code null} if there are none.
     */
    public ObjectContainer toSubEntityList() {
        final Collection children = getChildren();
        if (children == null) {
            return null;
        } else {
            // Every child must be a DxfEntity, otherwise the cast throws ClassCastException.
            final ObjectContainer container = new DxfObjectGroup(
                getDocument(),
                children.size());
            for (Object ent : children) {
                container.add((DxfEntity) ent);
            }
            return container;
        }
    }

    /**
     * Returns the number of segments to be drawn.
     * <p>
     * The default implementation returns 1.
     */
    public int getSegmentCount() {
        return 1;
    }

    /**
     * Extracts the clipping path of the entity.
     * <p>
     * The default implementation returns {@code null}.
     */
    public EntityType getEntityType() {
        return null;
    }

    public final boolean isLineTypeValid() {
        return DxfLTYPE.isUsable(lineType, layer);
    }

    /**
     * Returns the base transform of this entity.
     * <p>
     * The default implementation simply returns {@link #getTransform()}.
     */
    public Transform2 getBaseTransform() {
        return getTransform();
    }

    /**
     * If an entity is dependent on the base transform, it
     * must return {@code true}.
     * <p>
     * Default implementation returns {@code false}.
     */
    public boolean isTransformDependent() {
        return false;
    }

    /**
     * @return the line weight stored in this entity.
     */
    public final short getLineWeight() {
        return lineWeight;
    }

    /**
     * Returns the layer to use for this entity: its own layer, unless
     * that layer defers to the environment layer and one is given.
     * If the result would be {@code null}, the document's default layer
     * is returned.
     *
     * @param environmentLayer the layer of the environment,
     *		{@code null} if not applicable.
     * @return the most appropriate layer for displaying.
     */
    public final DxfLAYER getEffectiveLayer(DxfLAYER environmentLayer) {
        DxfLAYER result;
        // The entity's own layer wins unless it defers to the environment layer and an environment
        // layer is given. A null result falls back to the document default.
        if ((layer != null && !layer.isPlotted())
                || (environmentLayer == null)) {
            result = layer;
        } else {
            result = environmentLayer;
        }
        if (result == null) {
            result = getDocument().getDefaultLayer();
        }
        return result;
    }

    /**
     * Returns the effective line type pattern for this entity,
     * based on its line type, its layer and the environment
     * layer.
     *
     * @param environmentLayer the layer of the environment,
     *		{@code null} if not applicable.
     * @param defaultLT a default pattern
     * @return the resolved line type pattern.
     */
    public final LineTypeDefinition2 getLineTypePattern(DxfLAYER environmentLayer, LineTypeDefinition2 defaultLT) {
        return lineType.resolveByValue().resolve(
                layer.resolveWith(environmentLayer), defaultLT);
    }

    /**
     * Copies the layer, line type, line type scale, color, line weight,
     * material, plot style and shadow mode from another entity.
     *
     * @param source the other object.
     */
    public final void copyPropertiesFrom(DxfEntity source) {
        // References are shared directly, so both entities must belong to the same document.
        if (source.getDocument() != getDocument()) {
            throw new ModelBackReferenceLostException("Cannot set properties from different model!");
        }
        setLayer(source.layer);
        setLineType(source.lineType);

        final double scale = source.linetypeScale;
        if (scale != this.linetypeScale) {
            final double oldScale = this.linetypeScale;
            this.linetypeScale = scale;
            fireChange("dxf.entity.ltscale", Double.valueOf(oldScale), Double.valueOf(scale));
        }

        setColor(source.getColor());

        final short weight = source.lineWeight;
        // A weight that is not allowed is only logged; it is still copied.
        if (!LineWeights.isAllowed(weight)) {
            Debug.error("Not allowed line weight enum value: %0", Short.valueOf(weight));
        }
        if (weight != this.lineWeight) {
            final short oldWeight = this.lineWeight;
            this.lineWeight = weight;
            fireChange("DXF.lineWeight", Short.valueOf(oldWeight), Short.valueOf(weight));
        }

        final DxfMATERIAL newMaterial = source.material;
        if (newMaterial != this.material) {
            final DxfMATERIAL oldMaterial = this.material;
            this.material = newMaterial;
            fireChange("MATERIAL", oldMaterial, newMaterial);
        }

        // Plot style and shadow mode are assigned without firing change events.
        this.plotStyle = source.plotStyle;
        this.shadowMode = source.shadowMode;
    }

    /**
     * Returns the type name.
     */
    public final String getTypeName2() {
        return getTypeName();
    }

    @Override
    protected DxfEntity copyForBlock(DocumentResolver context,
            DxfFile destination) {
        // An entity without an owner block goes straight into the destination document.
        if (block == null) {
            DxfEntity copy = (DxfEntity) copy(context);
            destination.addEntity(copy);
            return copy;
        } else {
            DxfBLOCK copyOfBlock = (DxfBLOCK)context.resolveEntity((DxfObjectBase) block);
            // If the block has not been copied yet, copying the whole block also copies this
            // entity. Its copy is then looked up in the context instead of being made a second
            // time.
            if (copyOfBlock == null) {
                block.copyForBlock(context, destination);
                return (DxfEntity)context.resolveEntity(this);
            }
            DxfEntity copy = (DxfEntity) copy(context);
            copyOfBlock.accepts(copy);
            return copy;
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        final DxfFile document = getDocument();

        // setLayer raises the reference for the default layer. An existing layer has its reference
        // raised directly, balancing onDeactivate.
        if (layer == null) {
            setLayer(getDocument().getDefaultLayer());
        } else {
            layer.incrementReference();
        }
        if (lineType == null) {
            setLineType(getDocument().getByLayerLinetype());
        } else {
            lineType.incrementReference();
        }
        // Table listeners are attached only for writable documents, so that renamed or removed
        // layers and line types are followed.
        if (document.isWritable()) {
            document.getTables().getLayerTable().addObserver(new LayerChangeListener(this));
            document.getTables().getLtypeTable().addObserver(new LtypeRecordListener(this));
        }
    }

    @Override
    protected void onDeactivate() {
        if (isLocked()) {
            final DxfFile document = getDocument();
            document.getTables().getLayerTable().removeListenersFor(this);
            document.getTables().getLtypeTable().removeListenersFor(this);
        }
        // These decrements balance the increments made in onActivate.
        if (lineType != null) {
            lineType.decrementReference();
        }
        if (layer != null) {
            layer.decrementReference();
        }
        super.onDeactivate();
    }

    /**
     * Delegates to the owning block if there is one,
     * otherwise removes this entity from the document.
     *
     * @return the result of the block or document.
     */
    protected final boolean isOwnedByBlock() {
        if (block != null) {
            return block.removeEntity(this);
        } else {
            return getDocument().removeEntity(this);
        }
    }
}
