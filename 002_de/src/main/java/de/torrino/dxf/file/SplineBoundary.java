/*
 * Collects one spline edge of a hatch boundary from DXF groups that arrive one at a time through
 * the visit methods, then writes it back out as groups, lists it as properties, or turns it into a
 * shape or a point sequence. The count groups 95, 96 and 97 create the knot, control point and fit
 * point lists, so each must come before the values it counts; otherwise the values are added to a
 * null list. Control point coordinates are stored multiplied by their weight, and writeTo divides
 * them again for rational splines.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.BoundingBox;
import unnamed.ControlPoint;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.DxfParseContext;
import unnamed.SplineBuilder;
import unnamed.Vector22;
import unnamed.Vector4;

/**
 * "Derived boundary path" for a spline type edge.
 */
final class SplineBoundary implements HatchBoundary {

    private int degree;
    private boolean rational;
    private boolean periodic;

    /**
     * Count announced by group 95; writeTo and addProperties report knots.size() instead.
     */
    private int knotCount;
    private Collection knots;   // List<Double>
    private List controlPoints;   // List<ControlPoint>

    private List fitPoints;     // List<Point22>
    private Vector22 startTangent;
    private Vector22 endTangent;

    /**
     * Used by writeTo to check the hatch version before writing fit data; copies share the same
     * owner.
     */
    private CompoundBoundary owner;

    public SplineBoundary(CompoundBoundary own) {
        owner = own;
    }

    /**
     * Builds new ControlPoint, Point22 and Vector22 objects from the source elements, so later
     * changes to the copy's points or tangents do not reach the source.
     */
    private SplineBoundary(CompoundBoundary own, SplineBoundary src) {
        owner = own;
        degree = src.degree;
        rational = src.rational;
        periodic = src.periodic;

        knotCount = src.knotCount;
        if (src.knots != null) {
            knots = new ArrayList(src.knots);
        }

        // control points
        if (src.controlPoints != null) {
            controlPoints = new ArrayList(src.controlPoints.size());
            for (Iterator pi = src.controlPoints.iterator(); pi.hasNext(); ) {
                ControlPoint p = (ControlPoint)pi.next();
                controlPoints.add(new ControlPoint(p));
            }
        }

        // fit points
        if (src.fitPoints != null) {
            fitPoints = new ArrayList(src.fitPoints.size());
            for (Iterator pi = src.fitPoints.iterator(); pi.hasNext(); ) {
                Point22 p = (Point22)pi.next();
                fitPoints.add(new Point22(p));
            }
        }
        if (src.startTangent != null) startTangent = new Vector22(src.startTangent);
        if (src.endTangent != null) endTangent = new Vector22(src.endTangent);
    }

    // code 10, 20 - control points (x/y); 20 applies to the last control point
    // code 42 - weight of the last control point
    // code 11, 21 - fit points (x/y)
    // code 12, 22 - start tangent
    // code 13, 23 - end tangent
    // code 40 - knot values
    @Override
    public final boolean visitDouble(short code, double value, DxfParseContext pl) {
        // Groups 20, 42 and 21 change the most recently added point, so each must follow its own
        // 10 or 11 group; a 20 or 42 with no control point yet throws from get(-1).
        switch(code) {
            case 10:
                // The y coordinate stays 0 until the following group 20 sets it.
                controlPoints.add(new ControlPoint(value, 0.0));
                return true;
            case 20:
                {
                    ControlPoint cp = (ControlPoint)controlPoints.get(controlPoints.size() - 1);
                    cp.y = value;
                }
                return true;
            case 42:
                {
                    ControlPoint cp = (ControlPoint)controlPoints.get(controlPoints.size() - 1);
                    // Keeps the point in weighted form: for example (2, 4) with weight 0.5 is
                    // stored as (1, 2), and writeTo writes 1/0.5 = 2 and 2/0.5 = 4 when rational
                    // is set.
                    cp.x *= value;
                    cp.y *= value;
                    cp.weight = value;       // weight
                }
                return true;

            case 11:
                fitPoints.add(new Point22(value, 0.0));
                return true;
            case 21:
                {
                    Point22 fp = (Point22)fitPoints.get(fitPoints.size() - 1);
                    fp.y = value;
                }
                return true;

            case 12:
                startTangent = new Vector22(value, 0.0);
                return true;
            case 22:
                // A 22 group needs an earlier 12 group, which creates the tangent; the same holds
                // for 23 after 13.
                startTangent.y = value;
                return true;
            case 13:
                endTangent = new Vector22(value, 0.0);
                return true;
            case 23:
                endTangent.y = value;
                return true;

            case 40:
                // The knot list exists only after a group 95 with a positive count.
                knots.add(new Double(value));
                return true;
        }

        return false;
    }

    @Override
    public final boolean visitShort(short code, short value, DxfParseContext pl) {
        switch(code) {
            // Any nonzero value sets a flag, so 1 and -1 both mean true.
            case 73:
                rational = value != 0;
                return true;
            case 74:
                periodic = value != 0;
                return true;
        }

        return false;
    }

    @Override
    public final boolean visitInt(short code, int value, DxfParseContext pl) {
        switch(code) {
            case 94:
                degree = value;
                return true;
            case 95: // number of knots
                // A count of zero or less is still reported as handled, but the list is left as it
                // was.
                if (value <= 0)
                    return true;
                knotCount = value;
                // A new list replaces any knots read before, so a repeated 95 group drops earlier
                // values.
                knots = new ArrayList();
                return true;
            case 96: // number of control points
                if (value <= 0)
                    return true;
                controlPoints = new ArrayList();
                return true;
            case 97: // number of fit points
                if (value <= 0)
                    return true;
                fitPoints = new ArrayList();
                return true;
        }

        return false;
    }

    @Override
    public final boolean visitLong(short code, long value, DxfParseContext pl) {
        return false;
    }

    @Override
    public final boolean visitString(short code, String str, DxfParseContext pl) {
        return false;
    }

    @Override
    public final boolean visitBytes(short code, byte[] bytes, DxfParseContext pl) {
        return false;
    }

    @Override
    public final boolean visitObject(DxfParseContext pl) {
        return true;    // done with this boundary
    }

    @Override
    public final int getBoundaryType() {
        return -32768;
    }

    @Override
    public final void writeTo(CountingGroupWriter gw) {
        // Edge type 4 marks this edge as a spline.
        gw.writeShort(72, 4);  // edge type: spline
        gw.writeInt(94, degree);
        gw.writeBoolean(73, rational);
        gw.writeBoolean(74, periodic);

        // Both counts come from the list sizes and are written before the values; a null list
        // counts as 0.
        gw.writeInt(95, (knots != null ? knots.size() : 0));  // number of knots
        gw.writeInt(96, (controlPoints != null ? controlPoints.size() : 0));  // number of control points
        // write the knots
        if (knots != null) {
            for (Iterator ki = knots.iterator(); ki.hasNext(); ) {
                Double k = (Double)ki.next();
                gw.writeDouble(40, k.doubleValue());
            }
            gw.advance(knots.size());  // count the knots
        }

        // write the controlPoints
        // rational control points are kept multiplied by their weight,
        // so divide by the weight before writing them
        if (controlPoints != null) {
            for (Iterator pi = controlPoints.iterator(); pi.hasNext(); ) {
                ControlPoint p = (ControlPoint)pi.next();
                if (rational) {
                    gw.writeDouble(10, p.x / p.weight);
                    gw.writeDouble(20, p.y / p.weight);
                    gw.writeDouble(42, p.weight);
                } else {
                    gw.writeDouble(10, p.x);
                    gw.writeDouble(20, p.y);
                }
            }
            gw.advance(controlPoints.size());  // count the control points
        }

        // write fit points, start and end tangent
        if (owner.hatch.getVersion().hasOption(AcadVersion.R2000)) {
            if (fitPoints == null) {
                gw.writeInt(97, 0);
            } else {
                gw.writeInt(97, fitPoints.size());
                for (Iterator pi = fitPoints.iterator(); pi.hasNext(); ) {
                    Point22 p = (Point22)pi.next();
                    gw.writePoint2(11, p);
                }
                gw.writeVector(12, startTangent, null);
                gw.writeVector(13, endTangent, null);
            }
        }

        // Six matches the six header groups written at the start of this method (72, 94, 73, 74,
        // 95, 96).
        gw.advance(6);
    }

    @Override
    public final void addProperties(Collection c) {
        // Knot and control point counts are taken from the lists, with 0 shown for a missing list.
        c.add(DescribedValue.of("infHATCHboundsEdgeType", I18n.getString("valHATCHboundsSpline"), new int[]{72}));
        c.add(DescribedValue.of("infHATCHboundsSplineDegree", Integer.valueOf(degree), new int[]{94}));
        c.add(DescribedValue.of("infHATCHboundsSplineRational", this.rational, 73));
        c.add(DescribedValue.of("infHATCHboundsSplinePeriodic", this.periodic, 74));
        if (knots != null)
            c.add(DescribedValue.of("infHATCHboundsSplineNrKnots", Integer.valueOf(knots.size()), new int[]{95}));
        else
            c.add(DescribedValue.of("infHATCHboundsSplineNrKnots", Integer.valueOf(0), new int[]{95}));
        if (controlPoints != null)
            c.add(DescribedValue.of("infHATCHboundsSplineNrCP", Integer.valueOf(controlPoints.size()), new int[]{96}));
        else
            c.add(DescribedValue.of("infHATCHboundsSplineNrCP", Integer.valueOf(0), new int[]{96}));
    }

    @Override
    public final HatchBoundary copy(DocumentResolver oc) {
        // The resolver is not used; the copy keeps this boundary's owner.
        return new SplineBoundary(owner, this);
    }

    @Override
    public final Shape toShape() {
        // A shape needs both knots and control points; without either the method returns null.
        if (knots != null && controlPoints != null) {
            SplineBuilder sp = new SplineBuilder(degree);
            sp.setKnots(knots);
            CurveSink bb = new BoundingBox();
            // Control points go to the builder in reading order, still in their weighted form.
            for (Iterator i = controlPoints.iterator(); i.hasNext(); ) {
                ControlPoint cp = (ControlPoint)i.next();
                sp.addControlPoint(cp);
                bb.addPoint(cp.toPoint());
            }
            // The periodic flag and PolylineBuilder.TOLERANCE control how the builder turns the
            // spline into a shape.
            return sp.buildShape(periodic, PolylineBuilder.TOLERANCE);
        }

        return null;
    }

    @Override
    public final void draw(CurveSink dx, Transform2 m) {
        // just draw a polygon through the control points
        if (controlPoints == null)
            return;
        // Sends each transformed control point to the sink in order, giving a polygon through the
        // control points rather than the curve itself.
        for (Iterator i = controlPoints.iterator(); i.hasNext(); ) {
            ControlPoint cp = (ControlPoint)i.next();
            dx.addPoint(m.transformRect(new Vector4(cp)).dehomogenize());
        }
    }
}
