package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.CurveSink;
import unnamed.AngleUnit;
import unnamed.Areas;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Vector22;

/**
 * Elliptical Arc edge of a HATCH entity.
 */
final class EllipseArcEdge implements HatchBoundary
{

    private final Point22 center;
    private final Vector22 majorAxis;
    private double axisRatio;
    private double startAngle;
    private double endAngle;
    private boolean counterClockwise;

    private CompoundHatchBoundary owner;


    /**
     * Create new ellipse arc edge. Initially an edge of radius 0 at (0/0)
     * with 0 start and end angle, clock-wise.
     *
     * @param owner the owning {@link CompoundHatchBoundary}
     */
    public EllipseArcEdge(final CompoundHatchBoundary owner)
    {
        this.owner = owner;
        center = new Point22();
        majorAxis = new Vector22();
    }

    /**
     * Copy constructor.
     *
     * @param owner the owning {@link CompoundHatchBoundary}
     * @param other the {@link EllipseArcEdge} to be copied
     */
    private EllipseArcEdge(final CompoundHatchBoundary owner, final EllipseArcEdge other)
    {
        this.owner = owner;
        center = new Point22(other.center);
        majorAxis = new Vector22(other.majorAxis);
        axisRatio = other.axisRatio;
        startAngle = other.startAngle;
        endAngle = other.endAngle;
        counterClockwise = other.counterClockwise;
    }

    //==================================================================================================================
    // Parse interface

    public final boolean visitDouble(final short code, final double value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 10:  // center x position
            center.x = value;
            break;
        case 11:  // long axis endpoint x position (relative to center)
            majorAxis.x = value;
            break;
        case 20:  // center y position
            center.y = value;
            break;
        case 21:  // long axis endpoint, y position (relative to center)
            majorAxis.y = value;
            break;
        case 40:  // axis ratio
            axisRatio = value;
            break;
        case 50:  // start angle
            startAngle = value;
            break;
        case 51:  // end angle
            endAngle = value;
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean visitShort(final short code, final short value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 73:  // counter-clock-wise
            // Any nonzero 73 means counter-clockwise.
            counterClockwise = value != 0;
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean visitInt(final short code, final int value, final unnamed.DxfParseContext state)
    {
        return false;
    }

    public final boolean visitLong(final short code, final long value, final unnamed.DxfParseContext state)
    {
        return false;
    }

    public final boolean visitString(final short code, final String value, final unnamed.DxfParseContext state)
    {
        return false;
    }

    public final boolean visitBytes(final short code, final byte[] value, final unnamed.DxfParseContext state)
    {
        return false;
    }

    public final boolean visitObject(final unnamed.DxfParseContext context)
    {
        return true;
    }

    //==================================================================================================================
    // Write interface

    public final int getBoundaryType()
    {
        return -32768;
    }

    public final void writeTo(final unnamed.CountingGroupWriter writer)
    {
        // 72 = 3 marks an elliptic arc edge. advance(7) counts the seven groups, with the point
        // and the vector counted as one each.
        writer.writeInt(72, 3);
        writer.writePoint2(10, center);
        writer.writePoint2(11, majorAxis);
        writer.writeDouble(40, axisRatio);
        writer.writeDouble(50, startAngle);
        writer.writeDouble(51, endAngle);
        writer.writeBoolean(73, counterClockwise);
        writer.advance(7);
    }

    //==================================================================================================================
    // PropertyContributor interface

    public void addProperties(final Collection properties)
    {
        properties.add(DescribedValue.of("infHATCHboundsEdgeType", I18n.getString("valHATCHboundsEllArc"), new int[]{72}));  //$NON-NLS-1$ //$NON-NLS-2$
        properties.add(DescribedValue.of("infHATCHboundsArcCenter", center, 10));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcLongAxis", majorAxis, 11));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcAspectRatio", Double.valueOf(axisRatio), new int[]{40}));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcStartAngle", Double.valueOf(startAngle), new int[]{50}));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcEndAngle", Double.valueOf(endAngle), new int[]{51}));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcCCW", counterClockwise, 73));  //$NON-NLS-1$
    }

    //==================================================================================================================
    // HatchBoundary interface

    public final HatchBoundary transform(final DocumentResolver context)
    {
        return new EllipseArcEdge(owner, this);
    }

    /**
     * Returns the {@link Shape} of this ellipse arc edge. In a HATCH, coordinates of edges are
     * relative to the plane's coordinate system. Thus we won't make any transformation.
     *
     * @return the {@link Shape}
     */
    public final Shape getShape()
    {
        final double majAxis, start, end;
        final double circStart, circEnd;
        double  sa, ea;

        // The major axis vector runs from the center to the axis endpoint, so its length is the
        // semi-major radius; the semi-minor radius is that times axisRatio.
        majAxis = majorAxis.length();
        // Math.sin and Math.cos below take these values as radians.
        start = AngleUnit.Radians.convertTo(startAngle, AngleUnit.Degrees);
        end = AngleUnit.Radians.convertTo(endAngle, AngleUnit.Degrees);
        // compute start and end radians for the circular axes
        circStart = Math.atan2(Math.sin(start) / axisRatio, Math.cos(start));
        circEnd = Math.atan2(Math.sin(end) / axisRatio, Math.cos(end));
        // Example: ratio 0.5 and start π/4 give atan2(0.707 / 0.5, 0.707) ≈ 63.4°. Both angles lie
        // in -180..180 degrees, so the raw sweep lies strictly between -360 and 360.
        sa = Math.toDegrees(circStart);
        ea = Math.toDegrees(circEnd - circStart);

        // no sweep = nothing to draw
        if (ea == 0.0) return null;

        // Counter-clockwise sweeps are brought into 0..360, and clockwise ones, after both angles
        // are negated, into -360..0. Unlike ArcEdge there is no full-circle snap, and a zero sweep
        // has already returned null, so start equal to end draws nothing.
        if (counterClockwise)
        {
            while (ea < 0) ea += 360;
            while (ea > 360) ea -= 360;
        }
        else
        {
            // cw - flip angles
            sa = -sa;
            ea = -ea;
            while (ea > 0) ea -= 360;
            while (ea < -360) ea += 360;
        }

        // create axis-aligned arc, Java2D counts angles the other way round
        final Arc2D arc = new Arc2D.Double(center.x - majAxis, center.y - majAxis * axisRatio, 2 * majAxis, 2 * majAxis * axisRatio, -sa, -ea, Arc2D.OPEN);

        // rotate the arc into the direction of the major axis
        final LinePath test = Areas.newPath(Path2D.WIND_EVEN_ODD);
        // Rotates about the center by the direction of the major axis, e.g. axis (0, 2) gives 90
        // degrees and a semi-major radius of 2.
        final AffineTransform t = AffineTransform.getRotateInstance(Math.atan2(majorAxis.y, majorAxis.x), center.x, center.y);
        final PathIterator it = arc.getPathIterator(t);
        // The rotated arc is copied into a path because an Arc2D frame is always axis-aligned.
        test.append(it, false);
        test.trimToSize();

        return test;
    }

    public final void draw(final CurveSink accu, final unnamed.Transform2 layout)
    {
        // getShape returns null for a zero sweep, and addShapePoints receives that as is.
        DxfHATCH.addShapePoints(accu, getShape(), layout);
    }

}
