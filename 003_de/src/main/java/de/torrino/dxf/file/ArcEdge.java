/*
 * Models one circular arc edge inside a compound hatch boundary. CompoundHatchBoundary routes DXF
 * groups 10, 20, 40, 50, 51 and 73 to it for filling. It is written back under the same codes
 * after edge type 2 and is also listed as properties. getShape turns the degree angles and
 * direction into an open Java2D arc in the boundary's own coordinates. draw passes that shape to
 * DxfHATCH for flattening into a sink.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.CurveSink;
import unnamed.AngleUnit;
import unnamed.Point22;

/**
 * (Circular) Arc edge of a HATCH entity.
 */
final class ArcEdge implements HatchBoundary
{

    private final Point22 center;
    private double radius;
    private double startAngle;
    private double endAngle;
    /**
     * Stays false, meaning clockwise, until a group 73 with a nonzero value is parsed.
     */
    private boolean counterClockwise;

    /**
     * Only passed on to the copy made by transform.
     */
    private CompoundHatchBoundary owner;


    /**
     * Create new ARC edge. Initially an edge of radius 0 at (0/0)
     * with 0 start and end angle, clock-wise.
     *
     * @param owner the owning {@link CompoundHatchBoundary}
     */
    public ArcEdge(final CompoundHatchBoundary owner)
    {
        this.owner = owner;
        center = new Point22();
    }

    /**
     * Copy constructor.
     *
     * @param owner the owning {@link CompoundHatchBoundary}
     * @param other the {@link ArcEdge} to be copied
     */
    private ArcEdge(final CompoundHatchBoundary owner, final ArcEdge other)
    {
        this.owner = owner;
        center = new Point22(other.center);
        radius = other.radius;
        startAngle = other.startAngle;
        endAngle = other.endAngle;
        counterClockwise = other.counterClockwise;
    }

    //==================================================================================================================
    // Parse interface

    public final boolean visitDouble(final short code, final double value, final unnamed.DxfParseContext state)
    {
        // Unknown codes return false. Once its edge count is reached, CompoundHatchBoundary uses
        // that rejection to stop routing groups to this edge.
        switch (code)
        {
        case 10:  // center x position
            center.x = value;
            break;
        case 20:  // center y position
            center.y = value;
            break;
        case 40:  // radius
            radius = value;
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
            counterClockwise = value != 0;
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Int, long, string and byte groups are never part of an arc edge, so each of these visitors
     * rejects every code.
     */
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
        // An arc holds no references to resolve, so it always lets the owner continue with the
        // next edge.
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
        // Type 2 in group 72 is the value CompoundHatchBoundary.visitShort maps back to ArcEdge,
        // so a written edge parses into the same class. The group count passed to advance follows
        // the six values written after it.
        writer.writeInt(72, 2);
        writer.writePoint2(10, center);
        writer.writeDouble(40, radius);
        writer.writeDouble(50, startAngle);
        writer.writeDouble(51, endAngle);
        writer.writeBoolean(73, counterClockwise);
        writer.advance(6);
    }

    //==================================================================================================================
    // PropertyContributor interface

    public void addProperties(final Collection properties)
    {
        // Mirrors writeTo with one described value per written group. The edge type is shown as a
        // localized label instead of the number 2.
        properties.add(DescribedValue.of("infHATCHboundsEdgeType", I18n.getString("valHATCHboundsCircArc"), new int[]{72}));  //$NON-NLS-1$ //$NON-NLS-2$
        properties.add(DescribedValue.of("infHATCHboundsArcCenter", center, 10));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcRadius", Double.valueOf(radius), new int[]{40}));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcStartAngle", Double.valueOf(startAngle), new int[]{50}));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcEndAngle", Double.valueOf(endAngle), new int[]{51}));  //$NON-NLS-1$
        properties.add(DescribedValue.of("infHATCHboundsArcCCW", counterClockwise, 73));  //$NON-NLS-1$
    }

    //==================================================================================================================
    // HatchBoundary interface

    public final HatchBoundary transform(final DocumentResolver context)
    {
        // The copy gets its own Point22 center. The resolver is not consulted because an arc holds
        // no handles.
        return new ArcEdge(owner, this);
    }

    /**
     * Returns the {@link Shape} of this arc edge. In a HATCH, coordinates of edges are
     * relative to the plane's coordinate system. Thus we won't make any transformation.
     *
     * @return the {@link Shape}
     */
    public final Shape getShape()
    {
        // Both angles stay in degrees. ea starts as the raw sweep, end minus start, before it is
        // normalised.
        double as = AngleUnit.Degrees.convertTo(startAngle, AngleUnit.Degrees);
        double ea = AngleUnit.Degrees.convertTo(endAngle, AngleUnit.Degrees) - as;

        if (counterClockwise)
        {
            // Snapping a sweep within 1e-8 of 360 to exactly 360 stops the loop below from
            // reducing a full circle to a near-zero sweep. Otherwise the sweep is brought into [0,
            // 360]. For example, start 30 and end 10 gives -20, which becomes 340.
            if (Math.abs(ea - 360) < 1.0e-8)
            {
                ea = 360;
            }
            else
            {
                while (ea < 0) ea += 360.0;
                while (ea > 360) ea -= 360.0;
            }
        }
        else
        {
            // clock-wise - flip angles
            as = -as;
            ea = -ea;
            // Example: start 30 and end 10, clockwise, gives as = -30 and ea = 20. The loop
            // reduces ea to -340, so Arc2D receives start 30 and extent 340. A sweep within 1e-8
            // of -360 is snapped for the same full-circle reason as in the counter-clockwise
            // branch.
            if (Math.abs(ea + 360) < 1.0e-8)
            {
                ea = -360;
            }
            else
            {
                while (ea > 0) ea -= 360.0;
                while (ea < -360) ea += 360.0;
            }
        }

        // Java2D counts angles the other way round
        return new Arc2D.Double(center.x-radius, center.y-radius, 2*radius, 2*radius, -as, -ea, Arc2D.OPEN);
    }

    public final void draw(final CurveSink accu, final unnamed.Transform2 layout)
    {
        // The layout is applied by the shared helper while it walks the shape, not inside
        // getShape.
        DxfHATCH.addShapePoints(accu, getShape(), layout);
    }

}
