package de.torrino.dxf.file;

import java.awt.Color;
import java.util.Collection;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.BoundingBox;
import unnamed.ChangeSupport;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfValue;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point33;
import unnamed.Vector3;
import unnamed.Vector33;

/**
 * A base class for all entities.
 */
abstract public class DxfEntity extends DxfObjectBase implements HeaderSettings {
    DxfLAYER        layer;
    DxfLTYPE        lineType;
    private double  elevation;
    private double  thickness;
    /**
     * 1.0 is the default scale; writing omits group 48 when it is 1.0, and addProperties only
     * lists it otherwise.
     */
    private double  ltScale = 1.0;
    private boolean invisible = false;
    /**
     * 256 is the initial index; group 62 is written only when the index differs from
     * getDefaultColorIndex().
     */
    protected short colorIndex = 256;
    /**
     * Integer.MIN_VALUE marks "no true color"; group 420 is then neither written nor listed.
     */
    private int     trueColor = Integer.MIN_VALUE;
    private String  colorName;
    /**
     * A zero high byte means "by block" (see addProperties), so 0 is the default and group 440 is
     * omitted for it.
     */
    private int     transparency = 0;
    private boolean paperSpace;
    /**
     * -1 is "by layer", -2 "by block" and -3 "standard"; non-negative values are hundredths of a
     * millimeter.
     */
    private short   lineWeight = -1;
    private Vector3 upwardDir = Vector3.UNIT_Z;
    /**
     * True once an elevation came from group 38 or from the Z of a direction; setElevation then no
     * longer overwrites it.
     */
    private boolean elevationSet;
    private String  layoutTabName;
    private ShadowMode shadowMode;
    DxfMATERIAL     material;
    DxfHandle plotStyle;
    private DxfBLOCK block;
    private byte[] binaryData;

    protected DxfEntity(DxfFile document) {
        super(document);
        lineType = document.getByLayerLinetype();
        layer = document.getDefaultLayer();
    }

    protected DxfEntity(DxfEntity source, CopyContext context) {
        super(source, context);
        // Within one document the layer and linetype are shared directly. Otherwise copies are
        // requested by handle, and the linkers set the fields once they resolve.
        if (context.getTarget() == source.getDocument()) {
            layer = source.layer;
            lineType = source.lineType;
        } else {
            // layer and linetype have to be taken from the target document
            if (source.layer != null) {
                context.requestCopy(source.layer.getHandle2(), CopyMode.SharedCreate, new LayerLinker(this, context));
            } else {
                layer = context.getTarget().getDefaultLayer();
            }
            if (source.lineType != null) {
                context.requestCopy(source.lineType.getHandle2(), CopyMode.SharedCreate, new LineTypeLinker(this, context));
            } else {
                lineType = context.getTarget().getByLayerLinetype();
            }
        }
        // Plain value fields are copied as they are. Material and plot style, like layer and
        // linetype, go through handle requests so they refer to objects in the target.
        elevation = source.elevation;
        thickness = source.thickness;
        ltScale = source.ltScale;
        invisible = source.invisible;
        colorIndex = source.colorIndex;
        paperSpace = source.paperSpace;
        upwardDir = source.upwardDir;
        elevationSet = source.elevationSet;
        lineWeight = source.lineWeight;
        trueColor = source.trueColor;
        colorName = source.colorName;
        transparency = source.transparency;
        if (source.material != null) {
            context.requestCopy(source.material.getHandle2(), CopyMode.SharedCreate, new MaterialLinker(this));
        }
        layoutTabName = source.layoutTabName;
        if (source.plotStyle != null) {
            context.requestCopy(source.plotStyle, CopyMode.SharedCreate, new PlotStyleLinker(this));
        }
        shadowMode = source.shadowMode;
        // The binary data gets its own array, so source and copy do not share it.
        binaryData = copyBytes(source.binaryData);
    }

    /**
     * Sets the block this entity belongs to.
     * @param block the owning block
     */
    final void setBlock(DxfBLOCK block) {
        this.block = block;
    }

    @Override
    public final boolean isEntity() {
        return true;
    }

    @Override
    public final int getSupportedFlags() {
        // 16383 is 0x3FFF, so all of the low 14 flag bits are set.
        return 16383;
    }

    @Override
    protected final void setDirection(Point33 point, int code, double value) {
        switch (code) {
        case 1:
            point.x = value;
            break;
        case 2:
            point.y = value;
            break;
        case 3:
            // Reading the Z part of a direction also counts as an explicit elevation, so a later
            // setElevation leaves it alone.
            elevationSet = true;
            point.z = value;
            break;
        }
    }

    @Override
    public boolean acceptDouble(short code, double value, ParseListener listener) {
        switch (code) {
        case 38:
            elevationSet = true;
            elevation = value;
            return true;
        case 39:
            thickness = value;
            return true;
        case 48:    // ltScale
            ltScale = value;
            return true;
        case 210:
            // Groups 210/220/230 each replace one component. A new vector is built every time, so
            // the shared Vector3.UNIT_Z default is never modified.
            upwardDir = new Vector33(value, upwardDir.getYComponent(), upwardDir.getZComponent());
            return true;
        case 220:
            upwardDir = new Vector33(upwardDir.getX(), value, upwardDir.getZComponent());
            return true;
        case 230:
            upwardDir = new Vector33(upwardDir.getX(), upwardDir.getYComponent(), value);
            return true;
        }
        return super.acceptDouble(code, value, listener);
    }

    @Override
    public boolean acceptShort(short code, short value, ParseListener listener) {
        switch (code) {
        case 60:
            // Any non-zero value sets the flag, not only 1.
            invisible = (value != 0);
            return true;
        case 62:
            colorIndex = value;
            return true;
        case 67:
            paperSpace = (value != 0);
            return true;
        case 284:
            shadowMode = ShadowMode.fromCode(value);
            return true;
        case 370:
            lineWeight = value;
            return true;
        }
        return super.acceptShort(code, value, listener);
    }

    @Override
    public boolean acceptInt(short code, int value, ParseListener listener) {
        switch (code) {
        case 92:
            // Group 92 is taken as the binary length only inside the AcDbEntity subclass. There
            // the following 310 groups go to a BytesWriter; in any other subclass the group falls
            // through to the superclass.
            if ("AcDbEntity".equals(listener.getSubclassName())) {
                listener.register(this, "BINARY_310", new BytesWriter(this, value, (byte) 0));
                return true;
            }
            break;
        case 420: trueColor = value; return true;
        case 440: transparency = value; return true;
        }
        return super.acceptInt(code, value, listener);
    }

    @Override
    public boolean acceptString(short code, String value, ParseListener listener) {
        switch (code) {
        case 6:
            // Names are trimmed before lookup, so surrounding blanks in the file do not break the
            // match.
            lineType = getDocument().findLinetype(value.trim());
            return true;
        case 8:
        {
            final String layerName = value.trim();
            layer = listener.getFile().getLayer(layerName);
            return true;
        }
        case 347: // material pointer
        {
            final Long handle = DxfHandle.parseHandle(value);
            // DxfHandle 0 stands for "no reference" and is ignored; any other handle is linked once
            // it resolves.
            if (handle != 0L) {
                listener.register(handle, new MaterialRefLinker(this));
            }
            // else ignore it
            return true;
        }
        case 390: // plot style pointer
        {
            final Long handle = DxfHandle.parseHandle(value);
            if (handle != 0L) {
                listener.register(handle, new StyleSetterListener(this));
            }
            // else ignore it
            return true;
        }
        case 410: // layout tab name
            layoutTabName = value;
            return true;
        case 430: // color name
            colorName = value;
            return true;
        }
        return super.acceptString(code, value, listener);
    }

    @Override
    public boolean accept(ParseListener listener) {
        // Unless its length is exactly 1, the direction is scaled by the inverse length, e.g. 2.0
        // scales by 0.5. A zero rejects the entity with false.
        final double len = Math.sqrt(upwardDir.getX() * upwardDir.getX()
                + upwardDir.getYComponent() * upwardDir.getYComponent()
                + upwardDir.getZComponent() * upwardDir.getZComponent());
        if (len != 1.0) {
            // we have something to do
            if (len == 0.0) return false;    // invalid direction
            upwardDir = upwardDir.scale(1/len);
        }

        // Entities that need a redraw are reported to the file as unknown, but parsing continues.
        if (needsRedraw()) {
            listener.getFile().reportUnknownEntity(getEntityName());
        }

        return super.accept(listener);
    }

    /**
     * Returns {@code true} if this entity is a proxy entity.
     * @return {@code true} for a proxy entity
     */
    public boolean isProxy() { return false; }

    /**
     * This returns the extrusion transformation.
     * @return the Transformation object for the extrusion,
     *         or {@code null} if no extrusion is required
     */
    public final Transform2 getExtrusionTransform() {
        // Null means no transform is needed: the normal points along positive Z and the elevation
        // is zero.
        if (isDefaultNormal() && getElevation() == 0.0) return null;

        return CopyContext.matrixFor(upwardDir, getElevation());
    }
    
    /**
     * This returns the extrusion transformation for the given vector.
     * @param aVector a vector
     * @return the Transformation object for the extrusion
     */
    public static Transform2 transformFor(Vector3 aVector) {
        return CopyContext.matrixFor(aVector, 0.0);
    }

    /**
     * This returns the extrusion transformation
     * or {@link Transform2#IDENTITY} if none is defined.
     * @return the non-null Transformation object for the extrusion
     * @see #getExtrusionTransform()
     */
    public final Transform2 getExtrusionOrIdentity() {
        // The local variable hides the type name, so Transform2.IDENTITY below is a static access
        // through that variable.
        Transform2 Transform2 = getExtrusionTransform();
        if (Transform2 == null) return Transform2.IDENTITY;
        return Transform2;
    }

    /**
     * This returns a transformation created by combining the given
     * transformation with the extrusion transformation.
     * @param trans the transformation to be combined with the extrusion
     * @return the non-nullable resulting transformation
     */
    public final Transform2 transform(Transform2 trans) {
        Transform2 extrusion = getExtrusionTransform();
        if (extrusion == null) return trans;
        // trans is the left operand. Swapping the operands changes the result, because matrix
        // products are not commutative.
        return trans.multiply(extrusion);
    }

    /**
     * This returns the layer instance of this entity
     * <p>
     * In the DXF file, this object is referenced
     * by the layer name.
     * </p>
     * @return the layer
     */
    public final DxfLAYER getLayer() { return layer; }

    /**
     * This returns the lineType instance of this entity
     * <p>
     * In the DXF file, this object is referenced
     * by the linetype name.
     * </p>
     * @return the linetype
     */
    public final DxfLTYPE getLineType() { return lineType; }

    /**
     * This returns the elevation
     * in the Z direction for an entity actually being 2D.
     * @return the elevation
     * @see #getUpwardDir()
     */
    public double getElevation() { return elevation; }

    /**
     * This returns the thickness
     * for an entity describing a 2D geometry.
     * The thickness is the height of the extruded entity
     * in the direction of the {@code upwardDir}.
     * @return the thickness
     * @see #getUpwardDir()
     */
    public final double getThickness() { return thickness; }

    public final double getLtScale() { return ltScale; }

    public final boolean isInvisible() { return invisible; }

    @Override
    public final short getColorIndex() { return colorIndex; }

    @Override
    public final int getTrueColor() { return trueColor; }

    @Override
    public final void setTrueColor(int trueColor) {
        if (trueColor != this.trueColor) {
            // The combined color is read before and after the change; an event fires only if the
            // resulting Color2 really differs.
            final Color2 old = Color2.read(this);
            this.trueColor = trueColor;
            final Color2 curr = Color2.read(this);
            if (!curr.equals(old)) {
                getChangeSupport().firePropertyChange(
                        "dxf.color", old, curr);
            }
        }
    }

    @Override
    public final String getColorName() { return colorName; }

    @Override
    public final void setColorName(String colorName) {
        if (colorName != this.colorName) {
            final Color2 old = Color2.read(this);
            this.colorName = colorName;
            final Color2 curr = Color2.read(this);
            if (!curr.equals(old)) {
                getChangeSupport().firePropertyChange(
                        "dxf.color", old, curr);
            }
        }
    }

    public final Color2 getColor() { return Color2.read(this); }

    public final void setColor(Color2 color) {
        final Color2 old = getColor();
        if (!color.equals(old)) {
            final ChangeSupport changes = getChangeSupport();
            // Color2.write runs inside a batch that is ended even if it throws. Afterwards one
            // dxf.color event carries the whole old and new color.
            changes.beginBatch();
            try {
                Color2.write(this, color);
            } finally {
                changes.endBatch();
            }
            changes.firePropertyChange("dxf.color", old, color);
        }
    }

    @Override
    public final int getTransparency() { return transparency; }

    @Override
    public final void setTransparency(int transparency) {
        if (transparency != this.transparency) {
            final Color2 old = Color2.read(this);
            this.transparency = transparency;
            final Color2 curr = Color2.read(this);
            if (!curr.equals(old)) {
                getChangeSupport().firePropertyChange(
                        "dxf.color", old, curr);
            }
        }
    }

    /**
     * This returns {@code true} if this entity should be shown
     * in paper space. The default is in model space.
     * @return the pspace flag
     */
    public final boolean isPaperSpace() { return paperSpace; }

    /**
     * This value gives the direction where the 2D plane should be
     * extruded to the {@code thickness} maximum.
     * @return the direction where thickness goes up
     */
    public final Vector3 getUpwardDir() { return upwardDir; }

    /**
     * This returns {@code true} if the direction is the Z axis.
     * @return {@code true} for a default entity
     */
    private boolean isDefaultNormal() {
        // Any positive Z counts as the default normal, not only a unit vector, as long as X and Y
        // are exactly zero.
        if ((upwardDir.getX() == 0.0) && (upwardDir.getYComponent() == 0.0) && (upwardDir.getZComponent() > 0.0)) {
            return true;
        }
        return false;
    }

    /**
     * Calls the visitor's type-specific method.
     * @param visitor the visitor
     * @param arg the argument
     */
    public void accept(DxfVisitor visitor, Object arg) {
        visitor.visit(this, arg);
    }
    
    /**
     * Lets an entity visitor visit this entity.
     * @param visitor  where to visit this entity
     * @param arg      the argument passed to the visit method
     */
    public void accept(EntityVisitor visitor, Object arg) {
        accept((DxfVisitor) visitor, arg);
    }
    
    /**
     * This returns a filter describing the style of the sub entities
     * of this entity.
     * @return the filter or {@code null}
     */
    public EntityFilter getSubEntityStyle() { return null; }

    /**
     * Returns the DXF name of this entity type.
     * @return the entity name
     */
    public abstract String getEntityName();

    /**
     * Returns the object type.
     * It defaults to the {@code entity name}.
     * @return the name for this object type
     */
    @Override
    public String getObjectType() { return getEntityName(); }

    /**
     * Sets the elevation only if it is not already set.
     * @param elevation the elevation
     */
    final void setElevation(double elevation) {
        if (!elevationSet) {
            this.elevation = elevation;
        }
    }

    @Override
    public void addProperties(Collection<DescribedValue<?>> result) {
        super.addProperties(result);
        // Layer and linetype must be non-null here; they are dereferenced without checks.
        String layerName = layer.getName2();
        result.add(DescribedValue.of("infLayer", layerName, layer,
                8));
        result.add(DescribedValue.of("infLineType", lineType.getName2(), lineType,
                6));
        result.add(DescribedValue.of("infColor", Color2.ofIndex(colorIndex),
                new int[] { 62 }));
        if (elevation != 0.0) {
            result.add(DescribedValue.of("infElevation", elevation, new int[] { 38 }));
        }
        if (thickness != 0.0) {
            result.add(DescribedValue.of("infThickness", thickness, new int[] { 39 }));
        }
        result.add(DescribedValue.of("infTile", I18n.getString(paperSpace ? "valPaperSpace" : "valModelSpace"), new int[] { 67 }));
        // Visibility, ltscale, layout tab and line weight are listed only for documents that use
        // handles, matching what writeEntityData writes for them.
        if (getDocument().isHandlingFlag()) {
            result.add(DescribedValue.of("infVisibilityFlag", I18n.getString(invisible ? "valInvisible" : "valVisible"), new int[] {60}));
            
            if (ltScale != 1.0) {
                result.add(DescribedValue.of("infLtScale", ltScale, new int[] { 48 }));
            }
            if (layoutTabName != null) {
                result.add(DescribedValue.of("infLayoutTabName", layoutTabName, new int[] { 410 }));
            }
            String lwt;
            switch (lineWeight) {
            case -3:
                lwt = I18n.getString("valLineWeightStandard");
                break;
            case -2:
                lwt = I18n.getString("valLineWeightByBlock");
                break;
            case -1:
                lwt = I18n.getString("valLineWeightByLayer");
                break;
            default:
                if (lineWeight < 0) {
                    lwt = Short.toString(lineWeight);
                } else {
                    // line weight is given in hundredths of a millimeter
                    lwt = String.format("%1.2fmm", lineWeight/100.0);
                }
            }
            result.add(DescribedValue.of("infLineWeight", lwt, new int[] { 370 }));
        }
        if (getVersion().supports(TRUE_COLOR_VERSION)) {
            if (trueColor != Integer.MIN_VALUE) {
                result.add(DescribedValue.of("infTrueColor", new Color(trueColor), new int[] { 420 }));
            }
            if (colorName != null) {
                DxfObjectsSection objects = getDocument().getObjects();
                if (objects != null) {
                    DxfDICTIONARY dictionary = objects.getDictionary("ACAD_COLOR");
                    // The dictionary and its entry may be missing; dbcolor is then null, but the
                    // color name is still listed.
                    DxfDBCOLOR dbcolor = dictionary != null ? (DxfDBCOLOR) DxfHandle.resolve(dictionary.getEntry(colorName), DxfDBCOLOR.class) : null;
                    result.add(DescribedValue.of("infNamedColor", colorName, dbcolor, 430));
                }
            }
            String transText;
            // the high byte tells how the transparency is defined
            switch (transparency & (~0x00ffffff)) {
            case 0:
                transText = I18n.getString("valTransparencyByBlock");
                break;
            case 0x02000000:
                transText = Integer.toString(transparency & 0xff);
                break;
            default:
                transText = I18n.getString("valTransparencyByLayer");
                break;
            }
            result.add(DescribedValue.of("infTransparency", transText, new int[] { 440 }));
            
            if (getVersion().supports(AcadVersion.R2007)) {
                if (material != null) {
                    result.add(DescribedValue.of("infMaterial", material.getHandle2(), 347));
                }
                if (plotStyle != null) {
                    result.add(DescribedValue.of("infPlotStyle", plotStyle, 390));
                }
                if (shadowMode != null) {
                    String shadowModeKey;
                    switch (shadowMode) {
                    case CastsAndReceivesShadows:
                        shadowModeKey = "valShadowCastAndReceive";
                        break;
                    case CastsShadows:
                        shadowModeKey = "valShadowCast";
                        break;
                    case ReceivesShadows:
                        shadowModeKey = "valShadowReceive";
                        break;
                    default:
                        shadowModeKey = "valShadowIgnore";
                        break;
                    }
                    result.add(DescribedValue.of("infShadowMode", I18n.getString(shadowModeKey), new int[] { 284 }));
                }
            }
        }
        // The direction is shown only when it differs from the default normal, the same rule
        // writeUpwardDir uses.
        if (!isDefaultNormal()) {
            result.add(DescribedValue.of("infUpwardDir", upwardDir, 210));
        }
    }
    
    /**
     * Writes an entity to the DXF file.
     * @param w the writer to write to
     * @param withGeometry write the elevation and thickness?
     */
    protected final void writeEntity(CountingGroupWriter w, boolean withGeometry) {
        writeEntityData(w, getSubclassMarker(), withGeometry, null);
    }

    protected final void writeEntity(CountingGroupWriter w, String subClass) {
        writeEntityData(w, subClass, false, null);
    }

    protected final void writeEntity(CountingGroupWriter w, String subClass, List<DxfValue> extraValues) {
        writeEntityData(w, subClass, false, extraValues);
    }

    /**
     * Group order is significant. Common entity groups come first, then the subclass marker, then
     * elevation and thickness, so that 38/39 belong to the subclass.
     */
    private void writeEntityData(CountingGroupWriter w, String subClass, boolean withGeometry, List<DxfValue> extraValues) {
        final DxfFile doc = getDocument();
        final boolean handles = doc.isHandlingFlag();

        w.reserve(12);
        
        writeObject(w);

        // The AcDbEntity subclass marker is written only in documents that use handles.
        if (handles) {
            writeString(w, "AcDbEntity");
        }

        w.writeOptional(67, paperSpace, false);
        if (doc.getVersion().supports(AcadVersion.R2000)) {
            w.writeOptional(410, layoutTabName, null);
        }
        w.writeString(8, layer.getName2());
        // BYLAYER is the default and is omitted; the layer name (group 8) is always written.
        w.writeOptional(6, lineType.getName2(), "BYLAYER");

        if (doc.getVersion().supports(AcadVersion.R2007)) {
            w.writeOptional(347, material, false);
        }

        w.writeOptionalInt(62, colorIndex, getDefaultColorIndex());

        if (doc.getVersion().supports(AcadVersion.R2000)) {
            w.writeOptional(370, lineWeight, (short) -1);
        }
        
        if (handles) {
            w.writeOptional(48, ltScale, 1.0);
            w.writeOptional(60, invisible, false);
            
            // The length goes out as group 92 before the data as 310, the order acceptInt expects
            // when reading.
            if (binaryData != null) {
                w.writeInt(92, binaryData.length);
                w.writeBytes(310, binaryData);
            }
            if (extraValues != null) {
                for (DxfValue aValue : extraValues) {
                    aValue.writeTo(w);
                }
            }
        }

        // Named and true colors and transparency are written only from R2004; plot style and
        // shadow mode only from R2007.
        if (doc.getVersion().supports(AcadVersion.R2004)) {
            w.writeOptionalInt(420, trueColor, Integer.MIN_VALUE);
            w.writeOptional(430, colorName, null);
            w.writeOptionalInt(440, transparency, 0);
        }
        if (doc.getVersion().supports(AcadVersion.R2007)) {
            w.writeOptional(390, plotStyle, null);
            if (shadowMode != null) {
                w.writeShort(284, shadowMode.getCode());
            }
        }

        // The entity's own subclass marker follows the common data and comes before the elevation
        // and thickness groups.
        if (handles) {
            writeString(w, subClass);
        }
        if (withGeometry) {
            w.writeOptional(38, getElevation(), 0.0);
            w.writeOptional(39, thickness, 0.0);
        }
    }

    /**
     * The code written if the color index was not set explicitly.
     * This is usually 256.
     * @return the code specified
     */
    protected short getDefaultColorIndex() {
        return 256;
    }

    protected final void writeUpwardDir(CountingGroupWriter w) {
        if (!isDefaultNormal()) {
            w.writeVector(210, upwardDir);
        }
    }

    /**
     * Sets the layer of this entity.
     * @param layer the layer of this entity.
     */
    public final void setLayer(DxfLAYER layer) {
        // Layers are reference counted: the old one is released, the new one acquired. A null
        // layer therefore fails at acquire.
        if (layer != this.layer) {
            final DxfLAYER old = this.layer;
            if (old != null) old.release();
            // Java evaluates arguments left to right, so the event receives the previous layer as
            // old value before the field is replaced.
            getChangeSupport().firePropertyChange("DXF.LAYER", this.layer, this.layer = layer);
            this.layer.acquire();
        }
    }

    @Override
    public final void setColorIndex(short colorIndex) {
        if ((colorIndex < 0) || (colorIndex > 256)) {
            throw new IllegalArgumentException("Unallowed color index "+ colorIndex);
        }

        if (colorIndex != this.colorIndex) {
            final Color2 oldColor = Color2.read(this);
            this.colorIndex = colorIndex;
            final Color2 newColor = Color2.read(this);
            if (!newColor.equals(oldColor)) {
                getChangeSupport().firePropertyChange("dxf.color", oldColor, newColor);
            }
        }
    }

    public final void setLineType(DxfLTYPE lineType) {
        if (lineType != this.lineType) {
            final DxfLTYPE old = this.lineType;
            if (old != null) old.release();
            // Same order as in setLayer: the old linetype is passed as old value, then the field
            // is assigned; the new linetype must be non-null.
            getChangeSupport().firePropertyChange("dxf.ltype", this.lineType, this.lineType = lineType);
            this.lineType.acquire();
        }
    }

    public final void setPaperSpace(boolean pspace) {
        if (pspace != paperSpace) {
            paperSpace = pspace;
            // The old value is simply the negation of the new one, since the event only fires on a
            // change.
            getChangeSupport().firePropertyChange("dxf.entity.tile", !pspace, pspace);
        }
    }

    /**
     * inject binary data.
     * @param binaryData binary data to be injected
     */
    public final void setBinaryData(byte[] binaryData) {
        // The given array is stored itself, not copied. It is written as group 92 (length) plus
        // group 310.
        this.binaryData = binaryData;
    }

    /**
     * Writes the geometry of this entity, if it supports such things.
     * @param writer the writer to write to
     * @param trans the transformation to be applied
     */
    abstract public void writeGeometry(CurveSink writer, Transform2 trans);

    /**
     * This creates the geometry of the given entity.
     * @return the collected geometry of the entity
     * @see CurveSink
     */
    public final BoundingBox toDxfFragment() {
        // The geometry is rendered untransformed into a bounding box collector.
        final BoundingBox frag = new BoundingBox();
        writeGeometry(frag, Transform2.IDENTITY);
        return frag;
    }

    /**
     * This returns a collection that contains that sub entities of a compound
     * entity. Returns {@code null}, if this is not a compound entity.
     * The default implementation returns {@code null}.
     * @return a list of sub entities
     */
    public Collection<DxfEntity> getSubEntities() { return null; }

    /**
     * This returns a collection view that contains that sub entities
     * of a compound entity. Returns {@code null}, if this is not a compound entity.
     * @return a list of sub entities
     */
    public EntityContainer2 getSubEntityView() {
        final Collection<DxfEntity> subEntities = getSubEntities();
        // Non-compound entities give null here as well, not an empty view.
        if (subEntities == null)  return null;
        final EntityContainer2 ret;
        ret = new EntityContainer(getDocument(), subEntities.size());
        for (DxfEntity dxfEntity : subEntities) {
            ret.add(dxfEntity);
        }
        return ret;
    }

    /**
     * This returns the number of new entities in the tree
     * created by this entity. For a simple entity, this
     * is one.
     * @return the entity count caused by this entity
     */
    public int getEntityCount() {
        return 1;
    }

    /**
     * Returns the object type this entity is valid for.
     * The default implementation returns {@code null}.
     * @return the object type or {@code null}
     */
    public DxfObjectType getVersionFilter() {
        return null;
    }

    /**
     * This returns whether the line type of this entity
     * is the default for its layer.
     * @return {@code true} if the entity has the default line type
     */
    public final boolean hasDefaultLineType() {
        return DxfLTYPE.isDefaultFor(lineType, this.layer);
    }

    public boolean needsRedraw() { return false; }

    public final short getLineWeight() { return lineWeight; }

    /**
     * Returns the layer an entity is drawn on,
     * using the given default layer.
     * Entities on layer 0 are drawn on the composite
     * layer, if possible.
     * @param composite an alternative layer used
     *                  instead of layer 0
     * @return a layer to be used
     */
    public final DxfLAYER getEffectiveLayer(DxfLAYER composite) {
        DxfLAYER layer = this.layer;
        // A missing layer or layer 0 is replaced by the composite layer if one is given. If it is
        // still null, the document default is used.
        if (layer == null || layer.isLayerZero()) {
            if (composite != null) layer = composite;
        }
        if (layer == null) layer = getDocument().getDefaultLayer();
        return layer;
    }

    /**
     * Returns an instruction regarding the clipping
     * of the current ltscale on the linetype on the given layer.
     * @param composite the composite layer or {@code null}
     * @param box   the rendering instruction to start with
     * @return a new or modified rendering instruction
     */
    public final LineTypeStyle getClippedBox(DxfLAYER composite, LineTypeStyle box) {
        return lineType.getStyle().clip(layer.resolve(composite), box);
    }

    /**
     * Copies layer, linetype, ltscale, color, lineweight, material,
     * plot style and shadow mode of the driving entity to this.
     * Thickness, direction and elevation are not copied.
     * @param driving the entity to take properties from
     * @throws DxfFileError if the driving entity is from another document model
     */
    public final void copyPropertiesFrom(DxfEntity driving) {
        // The document check comes before any change, so a failure leaves this entity untouched.
        if (driving.getDocument() != this.getDocument())
            throw new DxfFileError("Cannot set properties from different model!");
        
        setLayer(driving.layer);
        setLineType(driving.lineType);
        
        // ltScale has no setter, so its change event is fired here by hand.
        double t = driving.ltScale;
        if (t != ltScale) {
            double old = ltScale;
            ltScale = t;
            getChangeSupport().firePropertyChange("dxf.entity.ltscale", old, t);
        }
        setColor(Color2.read(driving));

        lineWeight = driving.lineWeight;

        DxfMATERIAL newM = driving.material;
        if (newM != this.material) {
            DxfMATERIAL old = this.material;
            this.material = newM;
            this.getChangeSupport().firePropertyChange("MATERIAL", old, newM);
        }
        plotStyle = driving.plotStyle;
        shadowMode = driving.shadowMode;
    }

    @Override
    public final String getTypeName() { return getEntityName(); }

    @Override
    protected DxfEntity createCopyWithContext(CopyContext context, DxfFile target) {
        // If the owning block already has a copy, only this entity is copied.
        DxfBLOCK block = this.block;
        if (block != null) {
            block = (DxfBLOCK) context.lookupCopy(block);
            if (block != null) {
                DxfEntity copy = (DxfEntity) copy(context);
                block.accepts(copy);
                return copy;
            }
            // copying the block also copies this entity
            this.block.createCopyWithContext(context, target);
            return (DxfEntity) context.lookupCopy(this);
        }
        DxfEntity copy = (DxfEntity) copy(context);
        // Entities outside a block are added directly to the target document.
        target.addEntity(copy);
        return copy;
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Missing references get the document defaults through the setters, which acquire them.
        // Existing ones are acquired here so that onDeactivate's release stays balanced.
        if (layer == null) {
            setLayer(getDocument().getDefaultLayer());
        } else {
            layer.acquire();
        }
        if (lineType == null) {
            setLineType(getDocument().getByLayerLinetype());
        } else {
            lineType.acquire();
        }
        // Table listeners are registered only while the document is being read.
        if (isReading()) {
            getDocument().getTables().getLayers().addListener(new LayerListener(this));
            getDocument().getTables().getLinetypes().addListener(new LinetypeListener(this));
        }
    }

    @Override
    protected void onDeactivate() {
        if (isReading()) {
            getDocument().getTables().getLayers().removeListener(this);
            getDocument().getTables().getLinetypes().removeListener(this);
        }
        // These releases pair with the acquires in onActivate and in the setters.
        if (layer != null) layer.release();
        if (lineType != null) lineType.release();
        super.onDeactivate();
    }
}
