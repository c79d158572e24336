/*
 * Holds a DXF SPLINE entity. The visitShort and visitDouble methods fill its degree, flags, knots,
 * weighted control points, fit points, tangents and tolerances from group codes. writeTo sends the
 * same data back out, dividing the weights out of rational control points. computePath turns the
 * data into a Polyline: it evaluates a SplineCurve from the knots and control points, normalized
 * around the origin and then scaled back, or, when there are none, it joins the fit points
 * directly. The knot and control lists are shared by parsing, writing, property listing and path
 * computation, and each of those handles the control points in their weighted form.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.BoundingBox;
import unnamed.Config;
import unnamed.CurveSink;
import unnamed.GeometryFactory;
import unnamed.Point33;
import unnamed.Point3;
import unnamed.Util;
import unnamed.ReadablePoint3D;
import unnamed.SplineCurve;
import unnamed.Transform2;
import unnamed.Vector32;
import unnamed.Vector4;

public class DxfSPLINE extends DxfEntity {

    /**
     * Both values are read once from configuration, with 0.01 and 20 segments as the fallback
     * arguments. With 20 segments the default segment length is 1/20 = 0.05. computePath uses both
     * values as lower bounds.
     */
    public static final double DEFAULT_PRECISION = Config.getDouble("dxf.spline.precision", 0.01);
    public static final double DEFAULT_SEGMENT_LENGTH = 1.0 / Config.getInt("dxf.spline.segments", 20);

    private short flags;
    private short degree;
    private double knotTolerance = 1e-7;
    private double controlTolerance = 1e-7;
    private double fitTolerance = 1e-10;
    private Vector32 startTangent;
    private Vector32 endTangent;
    /**
     * Knot values as Double objects, in the order their 40 groups arrive.
     */
    private List knots;
    /**
     * Control points as Vector4 in homogeneous form: after a weight w other than 1 and 0 is read,
     * x, y and z hold the coordinates multiplied by w, and w holds the weight.
     */
    private List controlPoints;
    /**
     * Fit points as Point33. The list stays null until a 74 count above zero or the first 11 group
     * arrives. applyTransform prefers this list whenever it is non-null, while computePath uses it
     * only when there are no knots or no control points.
     */
    private List fitPoints;

    /**
     * A new spline has empty knot and control lists, but its fit point list stays null.
     */
    public DxfSPLINE(DxfFile doc) {
        super(doc);
        knots = new ArrayList();
        controlPoints = new ArrayList();
    }

    protected DxfSPLINE(DxfSPLINE original, DocumentResolver cc) {
        super(original, cc);
        flags = original.flags;
        degree = original.degree;
        knotTolerance = original.knotTolerance;
        controlTolerance = original.controlTolerance;
        fitTolerance = original.fitTolerance;
        startTangent = copyOf(original.startTangent);
        endTangent = copyOf(original.endTangent);
        // Each control point gets its own Vector4, so parsing or editing one copy's points leaves
        // the other untouched. The knots are immutable Double objects, so a new list is enough for
        // them.
        knots = original.knots == null ? null : new ArrayList(original.knots);
        controlPoints = new ArrayList(original.controlPoints.size());
        for (final Vector4 aControlPoint : (List<Vector4>) original.controlPoints) {
            controlPoints.add(new Vector4(aControlPoint));
        }
        fitPoints = copyList(original.fitPoints);
    }

    @Override
    protected final boolean isAccepted(final AcadVersion version) {
        return false;
    }

    @Override
    public final boolean visitShort(final short code, final short s, final unnamed.DxfParseContext context) {
        switch (code) {
            case 70:
                flags = s;
                return true;
            case 71:
                degree = s;
                return true;
            // The count groups 72, 73 and 74 only pre-size the lists, and only while they are
            // still empty. The actual elements come from the 40, 10 and 11 groups, so a count that
            // disagrees with the data does not limit how many elements are read.
            case 72:
                if (knots.isEmpty()) {
                    knots = new ArrayList(s);
                }
                return true;
            case 73:
                if (controlPoints.isEmpty()) {
                    controlPoints = new ArrayList(s);
                }
                return true;
            case 74:
                if (fitPoints == null && s > 0) {
                    fitPoints = new ArrayList(s);
                }
                return true;
        }
        return super.visitShort(code, s, context);
    }

    @Override
    public final boolean visitDouble(final short code, final double d, final unnamed.DxfParseContext context) {
        switch (code) {
            case 40:
                knots.add(new Double(d));
                return true;

            // Each 10 group starts a new control point. The 20, 30 and 41 groups that follow
            // modify the last point added, so they return false when no 10 group has come before
            // them.
            case 10:
                controlPoints.add(new Vector4(d, 0.0, 0.0));
                return true;
            case 20:
                if (!controlPoints.isEmpty()) {
                    final Vector4 v = (Vector4) controlPoints.get(controlPoints.size() - 1);
                    v.y = d;
                    return true;
                }
                return false;
            case 30:
                if (!controlPoints.isEmpty()) {
                    final Vector4 v = (Vector4) controlPoints.get(controlPoints.size() - 1);
                    v.z = d;
                    return true;
                }
                return false;
            case 41:
                if (!controlPoints.isEmpty()) {
                    final Vector4 v = (Vector4) controlPoints.get(controlPoints.size() - 1);
                    // Store the control point in homogeneous form (x*w, y*w, z*w, w)
                    if (d != 1.0) {
                        if (d != 0.0) {
                            v.x *= d;
                            v.y *= d;
                            v.z *= d;
                        }
                        v.w = d;
                    }
                    return true;
                }
                return false;

            case 42:
                knotTolerance = d;
                return true;
            case 43:
                controlTolerance = d;
                return true;
            case 44:
                fitTolerance = d;
                return true;

            case 12:
            case 22:
            case 32:
                // Each tangent is created on its first coordinate group and stays null when the
                // file has none, so addProperties lists it only when it is present.
                if (startTangent == null) {             // construct vector on the fly
                    startTangent = new Vector32();
                }
                startTangent.setCoordinate(typeForCode(code), d);
                return true;
            case 13:
            case 23:
            case 33:
                if (endTangent == null) {               // construct vector on the fly
                    endTangent = new Vector32();
                }
                endTangent.setCoordinate(typeForCode(code), d);
                return true;

            // Each 11 group appends a new fit point. The 21 and 31 groups that follow set a
            // coordinate of the last one, and they return false when no fit point exists yet.
            case 11:
                if (fitPoints == null) {
                    fitPoints = new LinkedList();
                }
                fitPoints.add(new Point33(d, 0.0, 0.0));
                return true;
            case 21:
            case 31:
                if (fitPoints == null || fitPoints.isEmpty()) {
                    return false;
                }
                writeDouble((Point33) fitPoints.get(fitPoints.size() - 1), code, d);
                return true;
        }
        return super.visitDouble(code, d, context);
    }

    @Override
    public final void accept(final EntityVisitor v, final Object userData) {
        v.visit(this, userData);
    }

    @Override
    public final String getSubclassName() {
        return "AcDbSpline";
    }

    /**
     * Returns new Vector4 objects, still in weighted form, so callers can change them without
     * changing this spline's list.
     */
    public final Vector4[] getControlPoints() {
        final Vector4[] cp = new Vector4[controlPoints.size()];
        int idx = 0;
        for (final Vector4 controlPoint : (List<Vector4>) controlPoints) {
            cp[idx++] = new Vector4(controlPoint);
        }
        return cp;
    }

    /**
     * True when bit 0x01 of the 70 flags is set, the bit that addProperties shows as closed.
     * computePath closes the polyline in that case.
     */
    private boolean hasDefaultExtrusion() {
        return (flags & 0x01) != 0;
    }

    @Override
    public final void writeTo(final unnamed.CountingGroupWriter fc) {
        final DxfFile doc = getDocument();
        // Nothing is written unless the document's handling flag is set.
        if (doc.isHandlingFlag()) {
            writeEntity(fc, true);
            // The 210 extrusion group is written only when the planar bit 0x08 is set.
            if ((flags & 0x08) != 0) {    // planar curve?
                fc.writePoint3(210, getExtrusion());
            }
            fc.writeShort(70, flags);
            fc.writeShort(71, degree);
            // The counts are written ahead of the data groups, which is the order visitShort
            // relies on to pre-size the lists when the file is read back.
            fc.writeInt(72, knots.size());
            fc.writeInt(73, controlPoints.size());
            fc.writeInt(74, fitPoints == null ? 0 : fitPoints.size());

            fc.writeDouble(42, knotTolerance);
            fc.writeDouble(43, controlTolerance);
            fc.writeDoubleIfChanged(44, fitTolerance, 1e-10);

            fc.writePoint3IfChanged(12, startTangent, null);
            fc.writePoint3IfChanged(13, endTangent, null);

            for (final Object o : knots) {
                final Double e = (Double) o;
                fc.writeDouble(40, e.doubleValue());
            }

            // For a rational spline (bit 0x04), the weight is divided out again. The stored point
            // (1, 2, 3, 0.5) is written as 10=2, 20=4, 30=6 and 41=0.5. For a non-rational spline,
            // no 41 group is written.
            final boolean rational = (flags & 0x04) != 0;
            for (final Object controlPoint : controlPoints) {
                final Vector4 ctrlPt = (Vector4) controlPoint;
                if (rational) {
                    if (ctrlPt.w != 0.0) {
                        fc.writeDouble(10, ctrlPt.x / ctrlPt.w);
                        fc.writeDouble(20, ctrlPt.y / ctrlPt.w);
                        fc.writeDouble(30, ctrlPt.z / ctrlPt.w);
                    } else {
                        fc.writeDouble(10, ctrlPt.x);
                        fc.writeDouble(20, ctrlPt.y);
                        fc.writeDouble(30, ctrlPt.z);
                    }
                    fc.writeDouble(41, ctrlPt.w);
                } else {
                    fc.writeDouble(10, ctrlPt.x);
                    fc.writeDouble(20, ctrlPt.y);
                    fc.writeDouble(30, ctrlPt.z);
                }
            }

            if (fitPoints != null) {
                for (final Object o : fitPoints) {
                    final Point33 ku = (Point33) o;
                    fc.writePoint3(11, ku);
                }
            }

            fc.advance(2 * knots.size() + 3 * controlPoints.size());
            writeExtendedData(fc);
        }
    }

    @Override
    public final void applyTransform(final CurveSink sink, final Transform2 m) {
        // When fit points are present they go to the sink instead of the control points. Control
        // points are reduced to 3D by toVector3 and skipped when it returns null.
        final Transform2 mat = transform(m);
        if (fitPoints != null) {
            for (final Object fitPoint : fitPoints) {
                final Point33 ptf = (Point33) fitPoint;
                sink.addPoint(mat.transformPoint(ptf));
            }
        } else {
            for (final Vector4 controlPoint : (List<Vector4>) controlPoints) {
                final Point33 point = controlPoint.toVector3();
                if (point != null) {
                    mat.transformInPlace(point);
                    sink.addPoint(point);
                }
            }
        }
    }

    @Override
    public final void addProperties(final Collection c) {
        super.addProperties(c);

        int[] codes;

        // A non-zero value marks a rational spline. It selects the four codes 10, 20, 30 and 41
        // and lists each control point in its stored weighted form.
        int projective = 0;
        final StringBuilder sb = new StringBuilder();
        // The type text joins the localized words for the set flag bits with " / ". For example,
        // flags 0x05 give the texts for valPOLY_CLOSED and valSPLINE_RATIONAL.
        sb.append(de.torrino.i18n.I18n.getString((flags & 0x01) != 0 ? "valPOLY_CLOSED" : "valPOLY_OPEN"));
        if ((flags & 0x04) != 0) {
            sb.append(" / ").append(de.torrino.i18n.I18n.getString("valSPLINE_RATIONAL"));
            projective = 1;
        }
        if ((flags & 0x02) != 0) {
            sb.append(" / ").append(de.torrino.i18n.I18n.getString("valSPLINE_PERIODIC"));
        }
        if ((flags & 0x08) != 0) {
            sb.append(" / ").append(de.torrino.i18n.I18n.getString("valSPLINE_PLANAR"));
        }
        if ((flags & 0x10) != 0) {
            sb.append(" / ").append(de.torrino.i18n.I18n.getString("valSPLINE_LINEAR"));
        }

        codes = new int[]{70};
        c.add(DescribedValue.of("infSPLINEtype", sb.toString(), codes));
        codes = new int[]{71};
        c.add(DescribedValue.of("infSPLINEdegree", degree, codes));
        codes = new int[]{42};
        c.add(DescribedValue.of("infSPLINEknotTolerance", knotTolerance, codes));
        codes = new int[]{43};
        c.add(DescribedValue.of("infSPLINEctrlTolerance", controlTolerance, codes));
        codes = new int[]{44};
        c.add(DescribedValue.of("infSPLINEfitTolerance", fitTolerance, codes));

        if (startTangent != null) {
            c.add(DescribedValue.of("infSPLINEstartTangent", startTangent, 12));
        }
        if (endTangent != null) {
            c.add(DescribedValue.of("infSPLINEendTangent", endTangent, 13));
        }

        if (knots != null) {
            // Knots and control points are numbered from 1 in the listing.
            int idx = 1;
            for (Object knot : knots) {
                final Object val = knot;
                codes = new int[]{40};
                c.add(DescribedValue.of("infSPLINEknot", new Object[]{new Integer(idx++)}, val, codes));
            }
        }
        if (controlPoints != null) {
            int idx = 1;
            if (projective != 0) {
                codes = new int[]{10, 20, 30, 41};
                for (final Vector4 val : (List<Vector4>) controlPoints) {
                    c.add(DescribedValue.of("infSPLINEctrl", new Object[]{new Integer(idx++)}, val, codes));
                }
            } else {
                // For a non-rational spline, each control point is shown as the 3D point returned
                // by toVector3, under the codes 10, 20 and 30.
                codes = new int[]{10, 20, 30};
                for (final Vector4 val : (List<Vector4>) controlPoints) {
                    c.add(DescribedValue.of("infSPLINEctrl", new Object[]{new Integer(idx++)}, val.toVector3(), codes));
                }
            }
        }
        if (fitPoints != null) {
            codes = new int[]{11, 21, 31};
            int idx = 1;
            for (final Object val : fitPoints) {
                c.add(DescribedValue.of("infSPLINEfit", new Object[]{new Integer(idx++)}, (Point33) val, codes));
            }
        }
    }

    @Override
    public final EntityType getEntityType() {
        return EntityVisitor.splineType;
    }

    /**
     * Returns null when there are neither knots with control points nor fit points. It returns an
     * empty polyline when no control point yields a usable 3D point.
     */
    public final Polyline computePath() {
        Point33[] path = null;

        // Knots and control points take priority. Fit points are used only when one of those lists
        // is missing or empty.
        if (knots != null && !knots.isEmpty() && controlPoints != null && !controlPoints.isEmpty()) {
            double maxDeviation = DEFAULT_PRECISION;
            double segmentLength = DEFAULT_SEGMENT_LENGTH;

            // Tolerances never drop below the defaults
            if (fitTolerance > 0.0) {
                maxDeviation = Math.max(maxDeviation, fitTolerance);
            }
            if (knotTolerance > 0.0) {
                segmentLength = Math.max(segmentLength, knotTolerance);
            }

            // Compute a transform which centers the control points around the origin and scales them to unit size
            final BoundingBox bounds = new BoundingBox();
            for (final Vector4 controlPoint : (List<Vector4>) controlPoints) {
                final Vector4 v = controlPoint;
                final Point33 v3 = v.toVector3();
                if (v3 != null) {
                    bounds.add(v3);
                }
            }
            // The bounds stay invalid when toVector3 returns null for every control point, and
            // then the path is an empty array.
            if (!bounds.isValid()) {
                path = new Point33[0];
            } else {
                final Point3 minBnd = bounds.getMin();
                final Point3 maxBnd = bounds.getMax();
                final Vector32 ctr = new Vector32(0.5 * (minBnd.getX() + maxBnd.getX()), 0.5 * (minBnd.getY() + maxBnd.getY()), 0.5 * (minBnd.getZ() + maxBnd.getZ()));
                // len is half the diagonal of the bounds. For bounds from (0, 0, 0) to (6, 8, 0),
                // the center is (3, 4, 0), the diagonal is 10 and len is 5, so the normalized
                // points lie within distance 1 of the origin.
                double len = 0.5 * maxBnd.vectorFrom(minBnd).length();
                // A single point, or coinciding points, give len 0, and non-finite bounds give an
                // infinite or NaN len. Both fall back to a scale of 1 so that 1.0 / len stays
                // finite.
                if (len == 0.0 || !Util.isFinite(len)) {
                    len = 1.0;
                }
                if (!ctr.isFinite()) {
                    ctr.setFromPoint3(Point3.ORIGIN);
                }
                // normalize moves the center to the origin and scales by 1 / len, so the precision
                // and segment length act on unit-sized data whatever the drawing's units.
                final Transform2 normalize = GeometryFactory.scaleOf(1.0 / len).concatenate(GeometryFactory.translation3D(-ctr.x, -ctr.y, -ctr.z));

                final Collection cpn = new ArrayList(controlPoints.size());
                for (final Vector4 vx : (List<Vector4>) controlPoints) {
                    cpn.add(normalize.transformRect(vx));
                }
                // The path is computed from the normalized control points. A null result from
                // approximate makes the method return null.
                final SplineCurve crv = new SplineCurve(degree, knots, cpn);
                path = crv.approximate(maxDeviation, segmentLength);
                if (path != null) {
                    if (hasDefaultExtrusion()) {
                        path[0].toVector3(path[path.length - 1]).length();       // Distance between first and last point
                    }
                    // denormalize scales by len and moves the points back to the center, undoing
                    // normalize on each returned point in place.
                    final Transform2 denormalize = GeometryFactory.translation3D(ctr.x, ctr.y, ctr.z).concatenate(GeometryFactory.scaleOf(len));
                    for (int i = path.length - 1; i >= 0; i--) {
                        denormalize.transformInPlace(path[i]);
                    }
                }
            }
        } else if (fitPoints != null && !fitPoints.isEmpty()) {
            // Fit points become the polyline vertices directly, without evaluating any curve.
            path = (Point33[]) fitPoints.toArray(new Point33[fitPoints.size()]);
        }

        if (path != null) {
            final Polyline pl = new Polyline();
            for (final Point33 pp : path) {
                pl.addVertex(pp);
            }
            // The 0x01 flag closes the polyline on both paths, the evaluated curve and the fit
            // points.
            if (hasDefaultExtrusion()) {
                pl.close();
            }
            return pl;
        }
        return null;
    }

    @Override
    public final boolean isValid(final unnamed.DxfParseContext context) {
        // A context without the R13 option makes the document report this spline. Validity is
        // still decided by the superclass.
        if (!context.hasOption(AcadVersion.R13)) {
            context.getDocument().reportFutureEntity(this);
        }
        return super.isValid(context);
    }

    @Override
    public final String getTypeName() {
        return "SPLINE";
    }

    @Override
    public final Transform2 getBaseTransform() {
        return Transform2.IDENTITY;
    }

    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver copyContext) {
        return new DxfSPLINE(this, copyContext);
    }
}
