package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import unnamed.AbstractPoint3D;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Point33;
import unnamed.Transform2;

/**
 * The POLYLINE entity.
 * The POLYHEADER is represented by the instance object itself, the vertices are kept as a
 * list of {@link DxfVERTEX} subobjects.
 */
public class DxfPOLYLINE extends DxfEntity implements ObjectHolder, EntityListener
{
    /**
     * Cosine of 152 degrees, about -0.883.
     */
    public static final double ANGLE_COS = Math.cos(Math.toRadians(152));

    /**
     * Starts as true, so a header without group 66 still counts as holding its vertices, and
     * getBounds2 returns this.
     */
    private boolean                  closed = true;
    final         Point33                  basePoint;
    private       short                    flags;
    private       double                   elevation2;
    private       double                   thickness2;
    private       int                      controlPointCount;
    private       int                      vertexCount;
    private       int                      approxCount;
    private       int                      approxCountN;
    private       short                    smoothType;

    private final DxfObjectGroup vertices;

    private DxfSEQEND seqEnd;

    /**
     * The vertex group is owned by this polyline from the start, so vertex add, remove and replace
     * events reach onAdded, onRemoved and onReplaced.
     */
    public DxfPOLYLINE(final DxfFile file)
    {
        super(file);
        this.basePoint = new Point33();
        this.vertices = new DxfObjectGroup(file);
        this.vertices.setOwner(this);
    }

    /**
     * @param version ignored
     * @return always {@code false}
     */
    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return false;
    }

    protected DxfPOLYLINE(final DxfPOLYLINE sourceEntity,
                          final DocumentResolver resolver)
    {
        super(sourceEntity, resolver);

        // Fields are copied one by one. The base point gets its own instance, so moving the copy's
        // base point leaves the source alone.
        this.closed = sourceEntity.closed;
        this.basePoint = new Point33();
        this.basePoint.setFrom((AbstractPoint3D) sourceEntity.basePoint);
        this.flags = sourceEntity.flags;
        this.elevation2 = sourceEntity.elevation2;
        this.thickness2 = sourceEntity.thickness2;
        this.controlPointCount = sourceEntity.controlPointCount;
        this.vertexCount = sourceEntity.vertexCount;
        this.approxCount = sourceEntity.approxCount;
        this.approxCountN = sourceEntity.approxCountN;
        this.smoothType = sourceEntity.smoothType;

        this.vertices = new DxfObjectGroup(sourceEntity.vertices, resolver);
        this.seqEnd = (sourceEntity.seqEnd != null) ? (DxfSEQEND) sourceEntity.seqEnd.copy(resolver) : null;

        // Each copied vertex must point back to this copy rather than to the source polyline.
        this.vertices.setOwner(this);
        for (final DxfVERTEX v : this.vertices)
            v.setPolyline(this);
    }

    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfPOLYLINE(this, resolver);
    }

    @Override
    public final boolean visitDouble(
            final short gc,
            final double value,
            final DxfParseContext context)
    {
        switch(gc)
        {
            case 10:
            case 20:
            case 30:
                // Groups 10, 20 and 30 are the x, y and z of the base point.
                setCoordinate(this.basePoint, gc, value);
                break;

            case 40:
                this.elevation2 = value;
                break;

            case 41:
                this.thickness2 = value;
                break;

            default:
                return super.visitDouble(gc, value, context);
        }
        return true;
    }

    @Override
    public final boolean visitShort(
            final short gc,
            final short value,
            final DxfParseContext context)
    {
        switch(gc)
        {
            case 66:
                // Any non-zero value counts as true.
                this.closed = (value != 0);
                break;

            case 70:
                this.flags = value;
                break;

            case 71:
                // Groups 71 to 74 are read as unsigned 16-bit counts, so values above 32767 do not
                // turn negative.
                this.controlPointCount = toUnsigned(value);
                break;

            case 72:
                this.vertexCount = toUnsigned(value);
                break;

            case 73:
                this.approxCount = toUnsigned(value);
                break;

            case 74:
                this.approxCountN = toUnsigned(value);
                break;

            case 75:
                this.smoothType = value;
                break;

            default:
                return super.visitShort(gc, value, context);
        }
        return true;
    }

    /**
     * Maps a short onto 0 to 65535, e.g. -1 becomes 65535 and -32768 becomes 32768.
     */
    private static int toUnsigned(short value)
    {
        return value < 0 ? value + 0x10000 : value;
    }

    /**
     * Vertices are collected and true is returned. A skipped SEQEND is kept as the terminator and
     * false is returned. Any other entity ends parsing with an exception.
     */
    @Override
    public final boolean addChild(final DxfEntity e)
    {
        if (e instanceof DxfVERTEX)
        {
            this.vertices.add(e);
            return true;
        }
        else if (e.isSkipped() && e instanceof DxfSEQEND)
            this.seqEnd = (DxfSEQEND) e;
        else
            throw new ModelBackReferenceLostException("err!VertexAfterPolyline",
                                                      e.getTypeName2(),
                                                      e.getHandle());
        return false;
    }

    /**
     * Add the vertex to this polyline.
     * The vertex will be copied into the polyline.
     * @param v the vertex to be copied and added
     */
    public final void addVertex(final DxfVERTEX v)
    {
        // The vertex is copied, so the caller's instance never gets attached to this polyline.
        addChild((DxfEntity) v.copy());
    }

    /**
     * @return {@code this} if {@link #closed} is set, else {@code null}
     */
    @Override
    public final ObjectHolder getBounds2()
    {
        // Only a polyline with the closed flag set acts as its own holder.
        return this.closed ? this : null;
    }

    /**
     * DxfEntity visitor entry.
     * @param visitor the visitor instance
     * @param what optional context
     */
    @Override
    public final void accept(final EntityVisitor4 visitor, final Object what)
    {
        visitor.visit(this, what);
    }

    public final short getFlags()
    {
        return this.flags;
    }

    public final double getElevation2()
    {
        return this.elevation2;
    }

    public final double getThickness2()
    {
        return this.thickness2;
    }

    public final int getControlPointCount()
    {
        return this.controlPointCount >= 0 ? this.controlPointCount : this.controlPointCount + 0x1000;
    }

    public final int getVertexCount()
    {
        return this.vertexCount >= 0 ? this.vertexCount : this.vertexCount + 0x1000;
    }

    public final int getApproxCount()
    {
        return this.approxCount >= 0 ? this.approxCount : this.approxCount + 0x1000;
    }

    public final int getApproxCountN()
    {
        return this.approxCountN >= 0 ? this.approxCountN : this.approxCountN + 0x1000;
    }

    /**
     * Get the list of child vertices.
     * @return the list as an {@link ObjectContainer}
     */
    public final ObjectContainer getVertexList()
    {
        return this.vertices;
    }

    /**
     * Get the list of sub-entities.
     * Vertices flagged with 0x10 are left out; the others are wrapped together with this polyline
     * if the base point has a non-zero z coordinate that applies.
     * @return the list of sub-entities
     */
    public final Dimensional[] getSubEntities()
    {
        // Examples: flags 0 or 1 use the base point's z. Flags 8 or 9 (3D) ignore it. Flags 0x0A
        // keep it, because bit 2 is set.
        final Collection<Dimensional> subEntities = new LinkedList<>();
        // the base point's z only counts for plain 2D polylines or curve/spline fitted ones
        final boolean elevated;
        if ((this.flags & ~1) != 0 && (this.flags & 6) == 0)
            elevated = false;
        else
            elevated = this.basePoint.z != 0.0;
        for (final DxfVERTEX v : this.vertices.getObjects())
        {
            // Vertices with bit 0x10 set are left out of the result.
            if ((v.getFlags() & 0x10) != 0)
                continue;

            if (elevated)
                subEntities.add(new ElevatedVertex(this, v));
            else
                subEntities.add(v);
        }
        return subEntities.toArray(new Dimensional[subEntities.size()]);
    }

    /**
     * Get the name of the subclass.
     * There should be one of
     * <ul>
     *     <li>"AcDb2dPolyline",</li>
     *     <li>"AcDb3dPolyline",</li>
     *     <li>"AcDbPolygonMesh",</li>
     *     <li>"AcDbPolyFaceMesh".</li>
     * </ul>
     * @return the subclass name of the POLYLINE type
     */
    @Override
    public final String getSubclassName()
    {
        // The bits are checked in priority order: 0x40 beats 0x10, which beats 8. A face mesh flag
        // therefore wins even if other bits are also set.
        if ((this.flags & 0x40) != 0)
            return "AcDbPolyFaceMesh";
        else if ((this.flags & 0x10) != 0)
            return "AcDbPolygonMesh";
        else if ((this.flags & 8) != 0)
            return "AcDb3dPolyline";
        else
            return "AcDb2dPolyline";
    }

    /**
     * Write this object in DXF form to the stream.
     * Nothing is written if there are no vertices.
     * @param f the group file writer
     */
    @Override
    public final void writeDxf(final CountingGroupWriter f)
    {
        // A polyline without vertices writes nothing at all, not even its header or SEQEND.
        if (this.vertices.size2() <= 0)
            return;

        writeEntity(f, true);

        // Group 66 is always written as true, because vertices always follow in the output.
        f.writeBoolean(66, true);
        f.writePoint3(10, this.basePoint);
        // Zero counts and flags are left out. Readers take a missing group as 0.
        f.writeIntIfChanged(70, this.flags, 0);
        f.writeDoubleIfChanged(40, this.elevation2, 0);
        f.writeDoubleIfChanged(41, this.thickness2, 0);
        f.writeIntIfChanged(71, (short) getControlPointCount(), 0);
        f.writeIntIfChanged(72, (short) getVertexCount(), 0);
        f.writeIntIfChanged(73, (short) getApproxCount(), 0);
        f.writeIntIfChanged(74, (short) getApproxCountN(), 0);
        f.writeIntIfChanged(75, this.smoothType, 0);

        f.advance(10);
        writeExtrusion(f);

        writeExtendedData(f);

        // DXF order is fixed: the header groups, then every VERTEX, then the closing SEQEND.
        this.vertices.writeTo(f);

        this.seqEnd.writeDxf(f);
    }

    /**
     * Apply this object to the output processor.
     * @param output the target data sink
     * @param basicTransform a transform to be applied (nested inserts)
     */
    @Override
    public final void applyTransform(final CurveSink output,
                                     final Transform2 basicTransform)
    {
        Transform2 transform = basicTransform;
        // If any of bits 0x10, 0x20 or 0x40 is set, the incoming transform is replaced by
        // transform(basicTransform). Otherwise it is passed on unchanged.
        if ((this.flags & 0x70) != 0)
            transform = transform(transform);

        this.vertices.writeWith(output, transform);
    }

    /**
     * Fill the property model.
     * Here, {@link DxfVERTEX vertices} are listed with their index.
     * @param model the callback
     */
    @Override
    public final void addProperties(final Collection model)
    {
        super.addProperties(model);

        final StringBuilder kind = new StringBuilder();
        // complete is true only for plain 2D and 3D polylines. It selects the keys without the U/M
        // suffix and is the only case where the linetype bit 0x80 is reported.
        boolean complete = false;
        if ((this.flags & 0x40) != 0)
            kind.append(de.torrino.i18n.I18n.getString("valPOLYsub_POLYFACE_MESH"));
        else if ((this.flags & 0x10) != 0)
            kind.append(de.torrino.i18n.I18n.getString("valPOLYsub_FACE"));
        else if ((this.flags & 8) != 0)
        {
            complete = true;
            kind.append(de.torrino.i18n.I18n.getString("valPOLYsub_3DLINE"));
        }
        else
        {
            complete = true;
            kind.append(de.torrino.i18n.I18n.getString("valPOLYsub_2DLINE"));
        }

        if ((this.flags & 1) != 0)
            kind.append(" / ").
                    append(de.torrino.i18n.I18n.getString(complete ? "valPOLY_CLOSED" : "valPOLY_CLOSED_U"));
        if ((this.flags & 2) != 0)
            kind.append(" / ").
                    append(de.torrino.i18n.I18n.getString("valPOLY_CURVE_FIT"));
        if (complete)
            kind.append(" / ").
                    append(de.torrino.i18n.I18n.getString((this.flags & 0x80) != 0 ? "valPOLY_CONT_LTYPE" : "valPOLY_SEGMENT_LTYPE"));
        if ((this.flags & 0x20) != 0)
            kind.append(" / ").
                    append(de.torrino.i18n.I18n.getString("valPOLY_CLOSED_V"));
        // The smooth type is shown only when bit 4 is set. Values other than 5, 6 and 8 add
        // nothing.
        if ((this.flags & 4) != 0)
            switch(this.smoothType)
            {
                case 5:
                    kind.append(" / ").
                            append(de.torrino.i18n.I18n.getString("valPOLY_SMOOTH_B_SPLINE_2"));
                    break;

                case 6:
                    kind.append(" / ").
                            append(de.torrino.i18n.I18n.getString("valPOLY_SMOOTH_B_SPLINE_3"));
                    break;

                case 8:
                    kind.append(" / ").
                            append(de.torrino.i18n.I18n.getString("valPOLY_SMOOTH_BEZIER"));
                    break;
            }

        model.add(DescribedValue.of("infPOLYtype", kind.toString(), new int[]{70, 75}));
        model.add(DescribedValue.of("infPOLYbase", this.basePoint, 10));

        // Each count is listed only when it is non-zero.
        if (this.controlPointCount != 0)
            model.add(DescribedValue.of(complete ? "infPOLYnrCtrl" : "infPOLYnrCtrlU",
                                            this.controlPointCount,
                                            new int[]{71}));
        if (this.vertexCount != 0)
            model.add(DescribedValue.of("infPOLYnrCtrlV",
                                            this.vertexCount,
                                            new int[]{72}));
        if (this.approxCount!= 0)
            model.add(DescribedValue.of(complete ? "infPOLYnrApprox" : "infPOLYnrApproxM",
                                            this.approxCount,
                                            new int[]{73}));
        if (this.approxCountN != 0)
            model.add(DescribedValue.of("infPOLYnrApproxN",
                                            this.approxCountN,
                                            new int[]{74}));

        // Vertices are numbered from 1 in the property list.
        int vertexId = 1;
        for (final DxfVERTEX v : this.vertices.getObjects())
            model.add(new DescribedValue(de.torrino.i18n.I18n.format("infPOLYvertex", vertexId++),
                                         v,
                                         null,
                                         v));
    }

    @Override
    public final Collection getChildren()
    {
        // This is a read-only view. Changes must go through the vertex group so that the listener
        // callbacks fire.
        return Collections.unmodifiableCollection(this.vertices.getObjects());
    }

    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor4.POLYLINE;
    }

    /**
     * Get the type name of this entity (e.g. "POLYLINE").
     * @return "POLYLINE"
     */
    @Override
    public final String getTypeName()
    {
        return "POLYLINE";
    }

    /**
     * Get the transform to be applied to sub-entities when they are extracted.
     * In case of polygon meshes and 3D polylines, the points of sub entities already have final coordinates,
     * so no transform is needed at this point.
     * @return the {@link #getTransform() transform} for 2D polylines
     */
    @Override
    public final Transform2 getBaseTransform()
    {
        // Bits 8, 0x10 and 0x20 give identity, because those vertex coordinates are already final.
        if ((this.flags & 0x38) != 0)
            return Transform2.IDENTITY;
        else
            return getTransform();
    }

    /**
     * Activates the vertices when this object is activated.
     */
    @Override
    protected final void onActivate()
    {
        super.onActivate();
        this.vertices.attach();

        // A SEQEND is created only when none was parsed. It takes this polyline's layer and
        // resolved color, so writeDxf always has a terminator after activation.
        if (this.seqEnd == null)
        {
            this.seqEnd = new DxfSEQEND(getDocument());
            this.seqEnd.setLayer(getLayer());
            this.seqEnd.setColor(Color2.resolve(this));
        }
        this.seqEnd.activate();

        // Vertex listeners are attached only while this entity is listening. onDeactivate removes
        // the same listener.
        if (isListening())
        {
            final PropertyChangeListener listener = getActiveListener();
            for (final DxfVERTEX v : this.vertices)
                v.getChangeSupport().addPropertyChangeListener(listener);
        }
    }

    /**
     * Deactivates the vertices when this object is deactivated.
     */
    @Override
    protected final void onDeactivate()
    {
        // Listeners are removed before the vertices are detached, the reverse of activation. The
        // super call comes last.
        if (isListening())
        {
            final PropertyChangeListener listener = getActiveListener();
            for (final DxfVERTEX v : this.vertices)
                v.getChangeSupport().removePropertyChangeListener(listener);
        }

        this.vertices.detach();

        if (this.seqEnd != null)
            this.seqEnd.deactivate2();

        super.onDeactivate();
    }

    /**
     * Get an object to be used as a "key" object in equality tests.
     * @return this
     */
    @Override
    public final Object getKey()
    {
        // Equality keys use identity, so two polylines with equal data remain distinct.
        return this;
    }

    /**
     * Informs a listener that a {@link DxfVERTEX} has been replaced.
     * @param container the holder of the original vertex
     * @param oldItem the former vertex
     * @param newItem the replacement vertex
     */
    @Override
    public final void onReplaced(final EntityContainer container,
                                 final DxfObjectBase oldItem, final DxfObjectBase newItem)
    {
        final DxfVERTEX old = (DxfVERTEX) oldItem;
        final DxfVERTEX neW = (DxfVERTEX) newItem;

        final DxfPOLYLINE enclosing = this;
        // The listener moves from the old vertex to the new one only while active and listening.
        // The back-references are swapped in every case.
        if (enclosing.isActive() && enclosing.isListening())
        {
            final PropertyChangeListener listener = enclosing.getActiveListener();

            // remove registered listeners from the old item
            old.getChangeSupport().removePropertyChangeListener(listener);
            // register a new one on the copy
            neW.getChangeSupport().addPropertyChangeListener(listener);
        }

        old.setPolyline(null);
        neW.setPolyline(enclosing);

        // Old and new values are null, so listeners must re-read the vertex list.
        enclosing.fireChange("DXF.POLYLINE.vertices", null, null);
    }

    /**
     * Informs a listener that a {@link DxfVERTEX} has been removed.
     * @param container the holder of the original vertex
     * @param oldItem the former vertex
     */
    @Override
    public final void onRemoved(final EntityContainer container, final DxfObjectBase oldItem)
    {
        final DxfVERTEX old = (DxfVERTEX) oldItem;
        final DxfPOLYLINE enclosing = this;
        if (enclosing.isActive() && enclosing.isListening())
            old.getChangeSupport().removePropertyChangeListener(enclosing.getActiveListener());

        // The removed vertex no longer refers to this polyline.
        old.setPolyline(null);

        enclosing.fireChange("DXF.POLYLINE.vertices", null, null);
    }

    /**
     * Informs a listener that a {@link DxfVERTEX} has been added.
     * @param container the holder of the added vertex
     * @param newItem the added vertex
     */
    @Override
    public final void onAdded(final EntityContainer container,
                              final DxfObjectBase newItem)
    {
        final DxfVERTEX neW = (DxfVERTEX) newItem;
        final DxfPOLYLINE enclosing = this;

        // The back-reference is set before the listener is attached and before the change event
        // fires.
        neW.setPolyline(enclosing);
        if (enclosing.isActive() && enclosing.isListening())
            neW.getChangeSupport().addPropertyChangeListener(enclosing.getActiveListener());

        enclosing.fireChange("DXF.POLYLINE.vertices", null, null);
    }
}
