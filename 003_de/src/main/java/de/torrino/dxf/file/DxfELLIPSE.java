package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;

import unnamed.AbstractPoint3D;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform2;
import unnamed.Util;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * ELLIPSE entity: a center, a major axis vector (codes 11/21/31), the ratio of minor to major
 * axis, and start and end parameters in radians.
 */
public class DxfELLIPSE extends DxfEntity {
    private final Point33  center = new Point33();
    private final Vector32 axis = new Vector32();
    private double      aspectRatio;
    private double      startAngle;
    /**
     * Defaults to 2π so an ELLIPSE without group 42 is a complete ellipse.
     */
    private double      endAngle = 2 * Math.PI;

    /**
     * A DxfELLIPSE object.
     *
     * @param doc the {@link DxfFile} containing this ELLIPSE.
     */
    public DxfELLIPSE(final DxfFile doc) {
        super(doc);
    }

    protected DxfELLIPSE(final DxfELLIPSE source, final DocumentResolver ctx) {
        super(source, ctx);

        // Coordinates are copied into this object's own point and vector instances.
        center.setFrom((AbstractPoint3D) source.center);
        axis.setFrom((AbstractPoint3D) source.axis);
        aspectRatio = source.aspectRatio;
        startAngle = source.startAngle;
        endAngle = source.endAngle;
    }

    /**
     * Returns whether this entity is accepted for the given version.
     *
     * @return <code>false</code>
     */
    protected final boolean isAccepted(final AcadVersion theTarget) {
        return false;
    }

    /**
     * Handles a floating point value.
     *
     * @param code The code of the group.
     * @param val The value of the group.
     * @param ctx The current conversion context.
     * @return A boolean flag indicating, whether the group was handled
     *          or not.
     */
    public final boolean visitDouble(short code, double val,
        DxfParseContext ctx) {
        switch (code) {
            case 10:
            case 20:
            case 30:
                writeDouble(center, code, val);
                return true;
            case 11:
            case 21:
            case 31:
                // The component index is derived from the code, so 11, 21 and 31 set x, y and z.
                axis.setCoordinate(typeForCode(code), val);
                return true;
            case 40:
                aspectRatio = val;
                return true;
            case 41:
                startAngle = val;
                return true;
            case 42:
                endAngle = val;
                return true;
            default:
                return super.visitDouble(code, val, ctx);
        }
    }

    /**
     * Accepts a visitor.
     *
     * @param ev  The {@link EntityVisitor} visiting this entity.
     * @param arg an argument to pass to the visitor.
     */
    public final void accept(final EntityVisitor ev, Object arg) {
        ev.visit(this, arg);
    }

    /**
     * Returns the String marker for a subclass.
     * This is one part of the object type for topmost entities
     * in R13+ files. The format of the tag is<PRE>
     *      100
     * AcDbEllipse</PRE>
     *
     * @return the <CODE>String</CODE> marker
     */
    public final String getSubclassName() {
        return "AcDbEllipse";
    }

    /**
     * Writes the values of this EntityBase to the given writer.
     *
     * @param gw the <CODE>CountingGroupWriter</CODE> to write to.
     */
    public final void writeTo(final CountingGroupWriter gw) {
        // Written only in handle mode. Otherwise nothing is written, because an ELLIPSE has no
        // pre-R13 form.
        if (getDocument().isHandlingFlag()) {
            writeEntity(gw, true);
            gw.writePoint3(10, center);
            gw.writePoint3(11, axis);
            gw.writePoint3(210, getExtrusion());
            gw.writeDouble(40, aspectRatio);
            gw.writeDouble(41, startAngle);
            gw.writeDouble(42, endAngle);
            writeExtendedData(gw);
            gw.advance(5);
        } else {
            // we're handling a pre-R13 DXF file
            Debug.warning("Cannot write ELLIPSE to pre-R13 DXF!");
        }
    }

    /**
     * Applies a transformation to this ellipse and sends
     * the result to a <CODE>CurveSink</CODE>.
     * <p>
     * Note that the point passed to the <CODE>CurveSink</CODE> is
     * re-used for subsequent points, so it has to be
     * <B>copied</B> in the <CODE>CurveSink</CODE> if it
     * is to be stored.
     *
     * @param sink   the <CODE>CurveSink</CODE> to pass the points to.
     * @param transf the transformation to apply to all points.
     */
    public final void applyTransform(CurveSink sink, Transform2 transf) {
        // Extrusion × axis gives the perpendicular direction in the ellipse plane, scaled to
        // |axis|·aspectRatio. For example, an axis of length 4 with ratio 0.5 gives length 2.
        Vector32 majorAxis = new Vector32(getExtrusion().cross(axis));
        majorAxis.normalizeInPlace();
        majorAxis.scale3(axis.length() * aspectRatio);

        // polyline approx with 32 segments
        final int nPoints = 32;
        // An end below the start is moved up by full turns, so the points run from start to end.
        double end = endAngle;
        while (end < startAngle) end += AngleUnit.RADIANS_FULL_CIRCLE;
        double delta = (end - startAngle) / (double) nPoints;
        // With non-zero thickness, each point is followed by a copy shifted by this vector. Zero
        // thickness emits the curve points only.
        final Vector32 extrusion = (getThickness() != 0 ? new Vector32(getExtrusion().divide(getThickness())) : null);
        double curAngle = startAngle;
        Point33 tmp = new Point33();
        // Using <= emits 33 points, which includes both end points.
        for (int i = 0; i <= nPoints; i += 1, curAngle += delta) {
            double s = Math.sin(curAngle);
            double c = Math.cos(curAngle);
            tmp.x = center.x + c * axis.x + s * majorAxis.x;
            tmp.y = center.y + c * axis.y + s * majorAxis.y;
            tmp.z = center.z + c * axis.z + s * majorAxis.z;
            sink.addPoint(transf.transformPoint(tmp));
            if (extrusion != null) {
                tmp.addInPlace(extrusion);
                sink.addPoint(transf.transformPoint(tmp));
            }
        }
    }

    /**
     * Adds the property values to the given collection.
     *
     * @param values the collection to add to.
     */
    public final void addProperties(final Collection values) {
        super.addProperties(values);

        values.add(DescribedValue.of("infELLIPSEcenter", center, 10));
        values.add(DescribedValue.of("infELLIPSEaxis", axis, 11));
        values.add(DescribedValue.of("infELLIPSEaspectRatio", Double.valueOf(aspectRatio), new int[]{40}));
        values.add(DescribedValue.of("infELLIPSEstartAngle", Double.valueOf(AngleUnit.Degrees.convertTo(startAngle, AngleUnit.Radians)), new int[]{41}));
        values.add(DescribedValue.of("infELLIPSEendAngle", Double.valueOf(AngleUnit.Degrees.convertTo(endAngle, AngleUnit.Radians)), new int[]{42}));
    }

    /**
     * Gets the entity type of this ellipse's clip path.
     *
     * @return an <CODE>EntityType</CODE> value.
     *
     * @see EntityType
     */
    public final EntityType getEntityType() {
        return EntityVisitor.ellipseType;
    }

    /**
     * `normalAngle` is the number of segments used for a full turn.
     */
    public final Polyline getPolyline(int normalAngle) {
        Polyline res = new Polyline();

        Point3 center = this.center;
        Vector3 majorAxis = this.axis;
        Vector32 minorAxis = new Vector32(getExtrusion().cross(majorAxis));
        minorAxis.normalizeInPlace();
        minorAxis.scale3(majorAxis.length() * aspectRatio);

        double from = this.startAngle;
        double to = this.endAngle;
        // Only when the end does not exceed the start are both angles normalized, and the end is
        // lifted by a full circle. For example, 5.5 to 0.5 becomes 5.5 to about 6.78, a span of
        // about 1.28.
        if (to <= from) {
            from = Util.normalizeAngle(from);
            to = Util.normalizeAngle(to);
            if (to < from) {
                to += AngleUnit.RADIANS_FULL_CIRCLE;
            }
        }
        double angle = to - from;
        boolean closed = false;
        // Spans of a full turn or more are clamped to one turn and closed.
        if (angle >= AngleUnit.RADIANS_FULL_CIRCLE) {
            angle = AngleUnit.RADIANS_FULL_CIRCLE;
            closed = true;
        } else if (angle >= AngleUnit.RADIANS_FULL_CIRCLE) {
            closed = true;
        }
        // polyline approx with segments
        int nPoints = (int) Math.ceil(angle * normalAngle / AngleUnit.RADIANS_FULL_CIRCLE);
        if (nPoints < 2) {
            nPoints = 2;
        }
        double delta = angle / (double) nPoints;
        // A zero step (equal angles after normalizing) is taken as a full ellipse with
        // `normalAngle` segments.
        if (delta == 0) {
            nPoints = normalAngle;
            delta = AngleUnit.RADIANS_FULL_CIRCLE / (double) (nPoints);
            closed = true;

        }
        double curAngle = from;
        // A closed polyline skips the last point, which would repeat the first; close() marks the
        // join instead.
        for (int i = 0, cnt = nPoints - (closed ? 1 : 0); i <= cnt; i += 1, curAngle += delta) {
            double s = Math.sin(curAngle);
            double c = Math.cos(curAngle);
            res.addPoint(center.getX() + c * majorAxis.getX() + s * minorAxis.x,
                center.getY() + c * majorAxis.getY() + s * minorAxis.y,
                center.getZ() + c * majorAxis.getZ() + s * minorAxis.z);
        }
        if (closed) {
            res.close();
        }

        return res;

    }

    /**
     * Checks whether this object is valid.
     *
     * @param ctx The DxfParseContext this object was read in.
     *
     * @return A boolean flag indicating whether this object is valid.
     *          If this returns false, an appopriate attempt should
     *          be made to fix the object.
     */
    public final boolean isValid(final DxfParseContext ctx) {
        // Before R13 an ELLIPSE is not part of the format, so the document is told about it.
        if (!ctx.hasOption(AcadVersion.R13)) {
            ctx.getDocument().reportFutureEntity(this);
        }
        return super.isValid(ctx);
    }

    public final String getTypeName() {
        return "ELLIPSE";
    }

    public final Transform2 getBaseTransform() {
        // Points are computed directly from the stored coordinates, with no extra base transform.
        return Transform2.IDENTITY;
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(final DocumentResolver ctx) {
        return new DxfELLIPSE(this, ctx);
    }
}
