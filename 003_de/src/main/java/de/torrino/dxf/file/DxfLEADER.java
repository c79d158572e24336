/*
 * Represents a DXF LEADER entity. The visit methods fill the flags, annotation sizes, vertex list,
 * direction vectors, dimension style and annotation handle from parsed group codes, and writeDxf
 * writes them back in group order. Rendering helpers read dimension variables such as DIMASZ,
 * DIMSCALE, DIMGAP, DIMTAD and DIMTVP through createDimContext. computeArrowSize decides whether
 * an arrowhead fits on the first segment, and both the arrowhead transforms and createLeaderPath
 * depend on that result. createLeaderPath turns the vertices into a polyline, either the control
 * polygon or a spline approximation, shortens it for the arrowhead and appends a hook line toward
 * the annotation.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.AbstractPoint3D;
import unnamed.AffineMatrix3D;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.ControlPointShape;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Point33;
import unnamed.Point3;
import unnamed.ReadablePoint3D;
import unnamed.SplineCurve;
import unnamed.Transform2;
import unnamed.Vector32;
import unnamed.Vector3;

/**
 * DXF LEADER entity implementation.
 */
public class DxfLEADER extends DxfEntity
{
    private boolean arrowHead = true; // group 71
    private boolean splinePath; // group 72
    /**
     * The default 3 is the value addProperties reports as created without annotation; while it
     * holds 3, the annotation handle and both offsets are left out of the property list.
     */
    private short creationFlag = 3; // group 73
    private boolean hookLineParallel = true; // group 74
    private boolean hasHookline = true; // group 75
    private double annotationHeight; // group 40
    private double annotationWidth; // group 41
    private List<Point33> vertices; // group 10 * n points
    /**
     * 256 is the default, and writeDxf omits group 77 while the field holds it.
     */
    private short specialColor = 256; // group 77

    /**
     * Group 340 assigns this field directly in visitString, so parsing does not register a reactor
     * on the annotation's owner the way setAnnotationHandle does.
     */
    DxfHandle annotationHandle;

    /**
     * Starts as the X unit vector, and groups 211/221/231 overwrite its coordinates one at a time.
     * It orients the two-vertex spline, the arrowhead basis and the hook line.
     */
    private final Vector32 horizontalDir = new Vector32(Vector3.UNIT_X);
    /**
     * Filled from groups 212/222/232. Like annotationOffset below, it is only parsed, copied,
     * written and listed as a property.
     */
    private final Vector32 blockRefOffset = new Vector32();
    private final Vector32 annotationOffset = new Vector32();

    /**
     * Group 3 assigns this directly during parsing, without the reference counting and listener
     * registration that setDimStyle performs.
     */
    DxfDIMSTYLE dimStyle;

    public DxfLEADER(DxfFile document)
    {
        super(document);
    }

    /**
     * Copies the source's scalar fields and vertices, but hands both references to the copy
     * context instead of sharing the source's objects.
     */
    protected DxfLEADER(DxfLEADER source, DocumentResolver copyContext)
    {
        super(source, copyContext);
        if (source.dimStyle != null)
        {
            // The style is not assigned here: its handle goes to the copy context together with a
            // LeaderDimStyleSetter bound to this copy.
            copyContext.emitTo(source.dimStyle.getHandle2(), CreateMode.SharedCreate,
                    new LeaderDimStyleSetter(this));
        }

        arrowHead = source.arrowHead;
        splinePath = source.splinePath;
        creationFlag = source.creationFlag;
        hookLineParallel = source.hookLineParallel;
        hasHookline = source.hasHookline;
        annotationHeight = source.annotationHeight;
        annotationWidth = source.annotationWidth;
        if (source.vertices != null)
        {
            // Each vertex is rebuilt with new Point33, so the copy and the source do not share
            // mutable point objects.
            this.vertices = new ArrayList<>(source.vertices.size());
            for (Point33 p : source.vertices)
            {
                this.vertices.add(new Point33(p));
            }
        }
        specialColor = source.specialColor;
        if (source.annotationHandle != null)
        {
            copyContext.emitTo(source.annotationHandle, CreateMode.SharedCreate,
                    new LeaderSetter(this));
        }
        // The casts select the setFrom overload taking a point; all three vectors are final and
        // are overwritten in place.
        this.horizontalDir.setFrom((AbstractPoint3D) source.horizontalDir);
        this.blockRefOffset.setFrom((AbstractPoint3D) source.blockRefOffset);
        this.annotationOffset.setFrom((AbstractPoint3D) source.annotationOffset);
    }

    @Override
    protected boolean isAccepted(AcadVersion version)
    {
        return false;
    }

    /**
     * Sets the dimension style for this leader.
     *
     * @param dimStyle the new dimension style, can be {@code null}
     */
    public void setDimStyle(DxfDIMSTYLE dimStyle)
    {
        // The identity check stops a repeated call with the same style from decrementing and then
        // re-incrementing its reference count and re-registering the listener.
        if (dimStyle == this.dimStyle)
        {
            return;
        }
        DxfDIMSTYLE old;
        if ((old = this.dimStyle) != null)
        {
            old.decrementReference();
            stopListeningTo(old);
        }
        this.dimStyle = dimStyle;
        if (dimStyle != null)
        {
            dimStyle.incrementReference();
            listenTo(dimStyle);
        }
        // The event fires after the field is updated; old and the new value may each be null.
        fireChange("DXF.DIMSTYLE", old, dimStyle);
    }

    /**
     * Returns whether this leader has an arrowhead.
     * Corresponds to group 71.
     */
    public boolean hasDefaultExtrusion()
    {
        return arrowHead;
    }

    public boolean isSplinePath()
    {
        return splinePath;
    }

    public boolean isHookLineParallel()
    {
        return hookLineParallel;
    }

    public boolean isHasHookline()
    {
        return hasHookline;
    }

    /**
     * Returns the vertices of this leader.
     *
     * @return an unmodifiable view of the vertices.
     */
    public List<Point33> getVertices()
    {
        // Callers get an empty list instead of null. The unmodifiable view is live, so later
        // changes to the vertex list show through it.
        if (this.vertices == null)
        {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(this.vertices);
    }

    @Override
    public Color2 getEffectiveColor()
    {
        // DIMCLRD is resolved through the dimension context. A value of 0 falls back to the
        // entity's own color; for example, 1 yields Color2.ofIndexValue(1).
        HeaderValueReader hr = createDimContext();
        short c;
        if ((c = hr.readShort("DIMCLRD")) == 0)
        {
            return getColor();
        }

        return Color2.ofIndexValue(c);
    }

    /**
     * Returns a handle to the associated annotation.
     *
     * @return the annotation for this leader, might be {@code null}.
     */
    public DxfHandle getAnnotationHandle()
    {
        return this.annotationHandle;
    }

    /**
     * Sets the annotation for this leader.
     *
     * @param newHandle the new annotation for this leader, might be {@code null}.
     */
    public void setAnnotationHandle(DxfHandle newHandle)
    {
        if (newHandle == this.annotationHandle)
        {
            return; // no change
        }
        DxfHandle oldHandle = this.annotationHandle;
        // This leader is removed from the old annotation owner's reactors before the field
        // switches, and is then added to the new owner's reactors, if there is a new owner.
        if (this.annotationHandle != null)
        {
            // We are no longer the reactor for the old value
            this.annotationHandle.getOwner().removeReactor(getHandle2());
        }
        this.annotationHandle = newHandle;
        if (newHandle != null)
        {
            newHandle.getOwner().addReactor(getHandle2());
        }
        fireChange("DXF.LEADER.annotationHandle", oldHandle, newHandle);
    }

    public Vector3 getHorizontalDir()
    {
        return this.horizontalDir;
    }

    @Override
    public boolean visitString(short gc, String value, DxfParseContext context)
    {
        switch (gc)
        {
            case 3:
                // The style name is trimmed before the document lookup.
                this.dimStyle = getDocument().getDimStyle(value.trim());
                return true;
            case 340:
                Long handle = DxfHandle.parseHandle(value);
                // A handle of 0 means no annotation. A handle not yet known to the parse context
                // is registered with a LeaderDeferredSetter so the annotation can be set once that
                // object is read.
                if (handle.longValue() != 0L)
                {
                    DxfHandle obj = context.getObject(handle);
                    if (obj != null)
                    {
                        this.annotationHandle = obj;
                    } else
                    {
                        context.addReference(handle, new LeaderDeferredSetter(this));
                    }
                }
                return true;
            default:
                return super.visitString(gc, value, context);
        }
    }

    @Override
    public boolean visitShort(short gc, short value, DxfParseContext context)
    {
        switch (gc)
        {
            case 71:
                this.arrowHead = (value != 0);
                return true;
            case 72:
                this.splinePath = (value != 0);
                return true;
            case 73:
                this.creationFlag = value;
                return true;
            case 74:
                this.hookLineParallel = (value != 0);
                return true;
            case 75:
                this.hasHookline = (value != 0);
                return true;
            case 76:
                // The vertex count only presizes the list; a zero or negative count leaves
                // vertices null. The points themselves are appended by group 10.
                if (value > 0)
                {
                    this.vertices = new ArrayList<>(value);
                }
                return true;
            case 77:
                this.specialColor = value;
                return true;
            default:
                return super.visitShort(gc, value, context);
        }
    }

    @Override
    public boolean visitDouble(short gc, double value, DxfParseContext context)
    {
        switch (gc)
        {
            // Group 10 always starts a new vertex, and groups 20 and 30 fill the most recent one.
            // For example, the sequence 10=1, 20=2, 30=3, 10=4, 20=5 yields (1,2,3) and (4,5,0).
            case 10:
                if (this.vertices == null)
                {
                    this.vertices = new ArrayList<>();
                }
                this.vertices.add(new Point33(value, 0d, 0d));
                return true;
            case 20:
                // A y value with no preceding x still creates a vertex, holding only that
                // coordinate.
                if (this.vertices != null && !this.vertices.isEmpty())
                {
                    Point33 point = this.vertices.get(this.vertices.size() - 1);
                    point.y = value;
                } else
                {
                    if (this.vertices == null)
                    {
                        this.vertices = new ArrayList<>();
                    }
                    this.vertices.add(new Point33(0, value, 0));
                }
                return true;
            case 30:
                if (this.vertices != null && !this.vertices.isEmpty())
                {
                    Point33 point = this.vertices.get(this.vertices.size() - 1);
                    point.z = value;
                } else
                {
                    if (this.vertices == null)
                    {
                        this.vertices = new ArrayList<>();
                    }
                    this.vertices.add(new Point33(0, 0, value));
                }
                return true;
            case 40:
                this.annotationHeight = value;
                return true;
            case 41:
                this.annotationWidth = value;
                return true;
            case 211:
            case 221:
            case 231:
                // typeForCode maps the group code to the coordinate to set, so the three codes of
                // each vector share one branch.
                this.horizontalDir.setCoordinate(typeForCode(gc), value);
                return true;
            case 212:
            case 222:
            case 232:
                this.blockRefOffset.setCoordinate(typeForCode(gc), value);
                return true;
            case 213:
            case 223:
            case 233:
                this.annotationOffset.setCoordinate(typeForCode(gc), value);
                return true;
            default:
                return super.visitDouble(gc, value, context);
        }
    }

    @Override
    public void applyTransform(CurveSink consumer, Transform2 matrix)
    {
        // Only the vertices are fed to the consumer; the arrowhead and the hook line do not add
        // points.
        if (this.vertices != null)
        {
            for (Point33 p : this.vertices)
            {
                consumer.addPoint(matrix.transformPoint(p));
            }
        }
    }

    @Override
    public String getSubclassName()
    {
        return "AcDbLeader";
    }

    @Override
    public void writeDxf(CountingGroupWriter f)
    {
        // Nothing at all is written while the document's handling flag is off.
        if (getDocument().isHandlingFlag())
        {
            writeEntity(f, true);

            if (dimStyle != null)
            {
                // Group 3 carries the style's name and is omitted when no style is set.
                f.writeString(3, dimStyle.getClashName());
            }

            f.writeBoolean(71, arrowHead);
            f.writeBoolean(72, splinePath);
            f.writeInt(73, creationFlag);
            f.writeBoolean(74, hookLineParallel);
            f.writeBoolean(75, hasHookline);
            f.writeDouble(40, annotationHeight);
            f.writeDouble(41, annotationWidth);

            // Group 76 holds the vertex count and is always written; a count of 0 is written when
            // vertices is null.
            if (vertices == null)
            {
                f.writeInt(76, 0);
            } else
            {
                f.writeInt(76, vertices.size());
                for (Point33 p : vertices)
                {
                    f.writePoint3(10, p);
                }
                f.advance(vertices.size());
            }

            // Groups 77 and 340 are written only when they differ from their defaults, 256 and
            // null.
            f.writeIntIfChanged(77, specialColor, 256);

            f.writeHandleIfChanged(340, annotationHandle, null);

            writeExtrusion(f);

            // The three direction and offset vectors are always written, even when they still hold
            // their defaults.
            f.writePoint3(211, horizontalDir);
            f.writePoint3(212, blockRefOffset);
            f.writePoint3(213, annotationOffset);
            f.advance(11);

            writeExtendedData(f);
        }
    }

    @Override
    public void accept(EntityVisitor visitor, Object data)
    {
        visitor.visit(this, data);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityVisitor.leaderType;
    }

    @Override
    public void addProperties(Collection result)
    {
        super.addProperties(result);
        result.add(DescribedValue.of("infLEADERdimStyle",
                dimStyle != null ? dimStyle.getClashName() : "", dimStyle, 3));
        result.add(DescribedValue.of("infLEADERarrowHead", arrowHead, 71));
        result.add(DescribedValue.of("infLEADERsplinePath", splinePath, 72));
        String desc;
        // Values 0 to 3 select a localized description; any other value is shown as unknown.
        switch (creationFlag)
        {
            case 0:
                desc = "valLEADER_CREATED_WITH_TEXT_ANNOTATION";
                break;
            case 1:
                desc = "valLEADER_CREATED_WITH_TOLERANCE_ANNOTATION";
                break;
            case 2:
                desc = "valLEADER_CREATED_WITH_BLOCK_REFERENCE_ANNOTATION";
                break;
            case 3:
                desc = "valLEADER_CREATED_WITHOUT_ANNOTATION";
                break;
            default:
                desc = "valUNKNOWN";
        }
        result.add(DescribedValue.of("infLEADERcreationFlag", I18n.getString(desc), 73));
        result.add(DescribedValue.of("infLEADERhasHookline", hasHookline, 75));
        result.add(DescribedValue.of("infLEADERhookLineDir", I18n.getString(hookLineParallel
                ? "valLEADERhooklineParallelHorizontal"
                : "valLEADERhooklineOppositeHorizontal"), 74));
        result.add(DescribedValue.of("infLEADERannotationHeight", annotationHeight, 40));
        result.add(DescribedValue.of("infLEADERannotationWidth", annotationWidth, 41));
        result.add(DescribedValue.of("infLEADERnrVertices",
                (vertices == null ? 0 : vertices.size()), 76));
        if (vertices != null)
        {
            for (Point33 p : vertices)
            {
                result.add(DescribedValue.of("infLEADERvertex", p, 10));
            }
        }
        result.add(DescribedValue.of("infLEADERspecialColor", specialColor, 77));
        result.add(DescribedValue.of("infLEADERhorizontalDir", horizontalDir, 211));
        // With creationFlag 3 the leader has no annotation, so the handle and offsets are not
        // listed.
        if (creationFlag != 3)
        {
            result.add(DescribedValue.of("infLEADERannotationHandle", annotationHandle, 340));
            result.add(DescribedValue.of("infLEADERblockRefOffset", blockRefOffset, 212));
            result.add(DescribedValue.of("infLEADERannotationOffset", annotationOffset, 213));
        }
    }

    /**
     * Creates the shape of the arrowhead for this leader.
     *
     * @param context the header context for the current drawing
     * @return the shape, or {@code null}, if no arrowhead should be rendered
     */
    public Shape createArrowhead(HeaderValueReader context)
    {
        // These are the same preconditions as in computeArrowSize: an enabled arrowhead and at
        // least two vertices.
        if (!arrowHead || vertices == null || vertices.size() < 2)
        {
            return null;
        }

        // The arrowhead may cover at most half the first segment; a size that is too large or not
        // positive yields no shape.
        double totalLen = 0.5 * vertices.get(0).toVector3(vertices.get(1)).length();
        double arrowSize;
        if ((arrowSize = computeArrowSize(context)) <= 0.0 || arrowSize > totalLen)
        {
            return null;
        }
        // create default arrowhead
        double sizeX;
        // With ALPHA at 0, s is 1 and c is 0, so for arrowSize 1.8 the contour points are (0,0),
        // (-1.8,-0.3) and (-1.8,0.3). This is a triangle whose tip is at the origin and whose base
        // lies at x = -1.8.
        double sizeY = sizeX = arrowSize;
        final double ALPHA = 0.0;

        double x = 0;
        double y = 0;
        ControlPointShape result = Areas.newContour(3);
        double s = Math.cos(ALPHA);
        double c = Math.sin(ALPHA);
        // Half the base width is one sixth of the size.
        double wy = sizeY / 6.0;
        result.moveTo(x, y); // tip of arrowhead
        result.moveTo(x - sizeX * s - wy * c, y + sizeX * c - wy * s);
        result.moveTo(x - sizeX * s + wy * c, y + sizeX * c + wy * s);
        return result;
    }

    /**
     * Creates a transform rendering the arrowhead as configured for this leader.
     *
     * @param scale the applied scale. Must be > 0
     * @return the transform, or {@code null}, if no arrowhead should be rendered
     */
    public Transform2 arrowTransform(double scale)
    {
        // Is there an arrowhead at all?
        if (scale <= 0.0 || !arrowHead || vertices == null || vertices.size() < 2)
        {
            return null;
        }

        // The basis uses the horizontal direction as local X, the extrusion as local Z, and their
        // cross product as local Y. Both inputs are normalized, but they are not forced to be
        // perpendicular.
        Vector32 horizontalVector = new Vector32((ReadablePoint3D) horizontalDir);
        Vector32 extrusion = new Vector32(getExtrusion());
        horizontalVector.normalizeInPlace();
        extrusion.normalizeInPlace();
        Vector32 other = extrusion.cross(horizontalVector);
        other.normalizeInPlace();

        // ltf maps from horizontal, other and extrusion to WCS
        AffineMatrix3D ltf = new AffineMatrix3D(
                horizontalVector.x, other.x, extrusion.x,
                horizontalVector.y, other.y, extrusion.y,
                horizontalVector.z, other.z, extrusion.z);

        // get the direction of the first leader line
        Point33 startPoint = vertices.get(0);
        // The first segment is taken from vertex 0 toward vertex 1 and is mapped into the local
        // basis to measure its angle.
        Vector32 d = startPoint.toVector3(vertices.get(1));
        // Below an absolute dot product of 1e-6 the transpose serves as the inverse; otherwise the
        // matrix is inverted, and if that fails d stays in world coordinates.
        if (Math.abs(horizontalVector.dot(extrusion)) < 1e-6)
        {
            // orthogonal basis: the transpose is the inverse
            ltf.transposed().transformInPlace(d);
        } else
        {
            Transform2 invLtf;
            if ((invLtf = ltf.invert()) != null)
            {
                invLtf.transformInPlace(d);
            }
        }
        // The angle is measured in the local XY plane; for example, a local direction of (1,1,0)
        // gives π/4.
        double angle = Math.atan2(d.y, d.x);

        // The result combines a translation to the first vertex, the uniform scale, the
        // local-to-world basis and the rotation by the segment angle, so a unit arrowhead drawn
        // along +X ends up aligned with the first segment.
        return GeometryFactory.translation3Of(startPoint)
                .concatenate(GeometryFactory.scaleOf(scale)
                        .concatenate(ltf.concatenate(GeometryFactory.rotationZOf(angle))));
    }

    /**
     * Creates a {@link Transform2 transform} rendering a unit arrowhead as configured for this leader.
     *
     * @return the transform, or {@code null}, if no arrowhead should be rendered
     */
    public Transform2 unitArrowTransform()
    {
        return arrowTransform(1.0);
    }

    /**
     * Creates a {@link Transform2 transform} rendering a scaled arrowhead as configured for this leader.
     *
     * @param context the header context for the current drawing
     * @return the transform, or {@code null}, if no arrowhead should be rendered
     */
    public Transform2 scaledArrowTransform(HeaderValueReader context)
    {
        // When computeArrowSize returns 0, arrowTransform sees a non-positive scale and returns
        // null.
        return arrowTransform(computeArrowSize(context));
    }

    /**
     * Computes the size of the arrowhead.
     *
     * @param context the context providing access to the header variables
     * @return the size of the arrowhead, or {@code 0} if there is none
     */
    private double computeArrowSize(HeaderValueReader context)
    {
        if (!arrowHead || vertices == null || vertices.size() < 2)
        {
            return 0;
        }

        // The size is DIMASZ times DIMSCALE, and it must fit within half the first segment. For
        // example, with DIMASZ 0.18 and DIMSCALE 10 the size is 1.8: it is accepted for a segment
        // of length 5 (limit 2.5) and gives 0 for a segment of length 3 (limit 1.5).
        double totalLen = 0.5 * vertices.get(0).toVector3(vertices.get(1)).length();
        double size = context.readDoubleZero("DIMASZ");
        double dimScale;
        // A DIMSCALE of 0 is treated as 1, so it never wipes out the size.
        if ((dimScale = context.readDouble("DIMSCALE", 1.0)) == 0.0)
        {
            dimScale = 1.0;
        }
        double arrowSize;
        if ((arrowSize = size * dimScale) > 0.0 && arrowSize <= totalLen)
        {
            return arrowSize;
        }

        return 0;
    }

    /**
     * Creates a dimstyle reader as defined by this leader,
     * but with access to the document wide set of dimension variables.
     *
     * @return the dim context reader
     */
    public HeaderValueReader createDimContext()
    {
        // The reader combines the leader's style, which may be null, with the entity's extended
        // data and the document version.
        return new DimStyleExtension(dimStyle, this.getExtendedData(), getVersion());
    }


    @Override
    public String getTypeName()
    {
        return "LEADER";
    }

    @Override
    public Transform2 getBaseTransform()
    {
        return Transform2.IDENTITY;
    }

    @Override
    protected void onActivate()
    {
        super.onActivate();
        // The listener is added only when the entity is locked. onDeactivate removes it under the
        // same condition, so the locked state must not change in between or the two calls get out
        // of step.
        if (isLocked())
        {
            getDocument().getTables().getDimstyleTable().addObserver(new DimStyleChangeListener(this));
        }
    }

    @Override
    protected void onDeactivate()
    {
        if (isLocked())
        {
            getDocument().getTables().getDimstyleTable().removeListenersFor(this);
        }
        super.onDeactivate();
    }

    /**
     * Creates a polyline describing the leader line in this leader.
     *
     * @return the created path
     */
    public Polyline createLeaderPath()
    {
        // With no vertices there is no path at all. A single vertex falls through to an empty
        // point list and an empty polyline.
        if (this.vertices == null || this.vertices.isEmpty())
        {
            return null;
        }
        List<Point33> rawPath;
        if (this.vertices != null && this.vertices.size() >= 2)
        {
            rawPath = this.vertices;
            HeaderValueReader context = createDimContext();
            double arrowSize = computeArrowSize(context);
            // Two vertices with the spline flag become four cubic control points: both ends, p1
            // shifted by a third of v12, and p2 offset by a third of the segment length along
            // horizontalDir. That offset is scaled by -1 when the hook line is parallel.
            if (rawPath.size() == 2 && this.splinePath)
            {
                List<Point33> controlPoints = new ArrayList<>(4);
                Point33 p1 = this.vertices.get(0);
                Point33 p2 = this.vertices.get(1);
                Vector32 v12 = p2.toVector3(p1);
                double len = v12.length();
                controlPoints.add(p1);
                controlPoints.add(p1.copyAdded(v12.scaled(1d / 3d)));
                Vector32 mv12 = this.horizontalDir.scaled(len * (1 / 3d));
                if (this.hookLineParallel)
                {
                    mv12.scale3(-1.0);
                }
                controlPoints.add(p2.copySubtracted(mv12));
                controlPoints.add(p2);
                rawPath = controlPoints;
            }

            // Whether to shorten is decided against the original first segment, even when rawPath
            // now holds the spline control points.
            if (rawPath.size() >= 2
                    && this.arrowHead && arrowSize > 0.0
                    && arrowSize <= 0.5 * this.vertices.get(1).toVector3(this.vertices.get(0)).length())
            {
                DxfBLOCK referencedBlock;
                // When the dimension context provides an arrow block, the path keeps its original
                // vertices, and for a two-vertex spline leader this also drops the generated
                // control points.
                if ((referencedBlock = context.getDimBlock(getDocument())) == null)
                {
                    // shorten the first segment by the arrowhead size
                    Vector32 v = rawPath.get(1).toVector3(rawPath.get(0));
                    double vl = v.length();
                    if (vl >= arrowSize)
                    {
                        List<Point33> points = new ArrayList<>(rawPath.size());
                        // The first point is moved along the first segment by arrowSize, and all
                        // later points are kept. For example, a first segment of length 10 with an
                        // arrow of 1.8 starts the path 1.8 units in.
                        points.add(rawPath.get(0).copyAdded(v.scaled(arrowSize / vl)));
                        for (int i = 1; i < rawPath.size(); i++)
                        {
                            points.add(rawPath.get(i));
                        }
                        rawPath = points;
                    } else
                    {
                        rawPath = this.vertices;
                    }
                } else
                {
                    rawPath = this.vertices;
                }
            } else
            {
                rawPath = this.vertices;
            }
        } else
        {
            rawPath = Collections.emptyList();
        }

        List<Point33> points = rawPath;
        Polyline path = null;
        // hkl reserves one extra polyline slot for the hook vertex when a hook line is enabled.
        int hkl = this.hasHookline ? 1 : 0;
        // Spline approximation needs at least four points; with two or three points the plain
        // control polygon is used.
        if (this.splinePath && points.size() >= 4)
        {
            // compute bounding box first
            BoundingBox bb = new BoundingBox();
            for (Point33 p : points)
            {
                bb.add(p);
            }

            // generate affine transform translating bounding box center into the origin
            Point3 lo, up;
            lo = bb.getMin();
            up = bb.getMax();
            Vector32 center = new Vector32(
                    0.5 * (lo.getX() + up.getX()),
                    0.5 * (lo.getY() + up.getY()),
                    0.5 * (lo.getZ() + up.getZ()));
            Vector3 v = up.vectorFrom(lo);
            // Points are moved and scaled into a box around the origin before approximation. For
            // example, bounds (0,0,0) to (4,2,4) give the center (2,1,2) and the radius 3, half
            // the diagonal of 6; a single repeated point would give radius 0, which is replaced by
            // 1 to avoid dividing by zero.
            double radius = 0.5 * v.length();
            if (radius == 0)
            {
                // degenerated path, probably only the same point
                radius = 1.0;
            }

            Transform2 ltf = GeometryFactory.scaleOf(1.0 / radius)
                    .concatenate(GeometryFactory.translation3D(-center.x, -center.y, -center.z));

            // create a spline in unit cube coordinates
            SplineCurve curve = new SplineCurve(3);
            for (Point33 p : points)
            {
                curve.addPoint(ltf.transformMatrix((Point3) p));
            }
            // This builds a clamped cubic knot vector of length n + 4. Four points give
            // [0,0,0,0,1,1,1,1], and five points give [0,0,0,0,1,2,2,2,2].
            double[] knots = new double[points.size() + 4];
            for (int i = 0; i < 4; i++)
            {
                knots[i] = 0;
            }
            for (int i = 4; i < knots.length - 4; i++)
            {
                knots[i] = i - 3;
            }
            for (int i = knots.length - 4; i < knots.length; i++)
            {
                knots[i] = knots.length - 7;
            }
            curve.setKnots(knots);
            // use the standard precision
            Point33[] approximated;
            // If the approximation returns null, path stays null and the control polygon below is
            // used instead.
            if ((approximated = curve.approximate(DxfSPLINE.DEFAULT_PRECISION,
                    DxfSPLINE.DEFAULT_SEGMENT_LENGTH)) != null)
            {
                path = new Polyline(approximated.length + hkl);
                // transform back
                Transform2 inverse = GeometryFactory.translation3D(center.x, center.y, center.z)
                        .concatenate(GeometryFactory.scaleOf(radius));
                for (Point33 p : approximated)
                {
                    path.addVertex(inverse.transformPoint(p));
                }
            }
        }
        if (path == null)
        {
            // ...otherwise use the control polygon polyline
            path = new Polyline(points.size() + hkl);
            for (Point33 p : points)
            {
                path.addVertex(p);
            }
        }

        // A hook line is added only when the path has points and the annotation handle resolves
        // to an entity.
        if (this.hasHookline && !points.isEmpty())
        {
            HeaderValueReader context = createDimContext();
            DxfEntity annotation;
            if ((annotation = (DxfEntity) DxfHandle.findIn(this.annotationHandle, DxfEntity.class))
                    != null)
            {
                // last point coming from the path points
                Point33 referencePoint = points.get(points.size() - 1);
                Vector3 direction = new Vector32(this.horizontalDir);
                if (this.hookLineParallel)
                {
                    direction = direction.divide(-1.0);
                }
                // create a bounding box for the annotation
                BoundingBox bb = new BoundingBox();
                // The annotation is bounded in a frame that is translated so the reference point
                // is at the origin and oriented by a transposed rotation of 0 around the hook
                // direction.
                annotation.applyTransform(bb,
                        new AffineMatrix3D(GeometryFactory.rotationAroundAxis(direction, 0.0))
                                .transposed()
                                .concatenate(GeometryFactory.negativeTranslation3Of(referencePoint)));
                if (!bb.isEmpty())
                {
                    // The Z extents of that frame serve as the annotation's vertical extents; cy
                    // is their midpoint.
                    double miny = bb.getMin().getZ();
                    double maxy = bb.getMax().getZ();
                    double cy = 0.5 * (miny + maxy); // center y
                    final int lineAtTop = context.readShort("DIMTAD") != 0 ? 1 : 0;
                    double textVerticalPos = context.readDoubleZero("DIMTVP");
                    // Text counts as centered when DIMTAD is 0 and DIMTVP lies within ±0.7. In
                    // that case the length is the lower extent minus the scaled gap, clamped at 0.
                    boolean inTheMiddle = (lineAtTop == 0)
                            && textVerticalPos >= -0.7
                            && textVerticalPos <= 0.7;
                    double dimScale;
                    if ((dimScale = context.readDouble("DIMSCALE", 1.0)) == 0.0)
                    {
                        dimScale = 1.0;
                    }
                    // DIMGAP is scaled by DIMSCALE, with 0 again treated as 1.
                    final double gap = context.readDoubleZero("DIMGAP") * dimScale;

                    double length;
                    if (inTheMiddle)
                    {
                        length = Math.max(miny - gap, 0.0);
                    } else
                    {
                        // determine the line direction using the general arrangement
                        // of the annotation shape
                        if (cy >= 0.0) // determines line direction
                        {
                            length = maxy;
                        } else
                        {
                            length = miny;
                        }
                    }
                    // The hook vertex is derived from the reference point, the hook direction and
                    // the computed length.
                    path.addVertex(referencePoint.translate(direction.divide(length)));
                }
            }
        }

        return path;
    }

    @Override
    protected DxfObjectBase createCopy(DocumentResolver copyContext)
    {
        return new DxfLEADER(this, copyContext);
    }
}
