package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.Util;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform2;
import unnamed.Vector32;

/**
 * <p>Representation of an ARC entity.
 */
public class DxfARC extends DxfCircleBase
{
    // Start angle (in degree)
    private double startAngle;
    // End angle (in degree)
    private double endAngle;

    /**
     * Creates a new DxfARC object
     */
    public DxfARC(final DxfFile fileData)
    {
        super(fileData);
    }

    /**
     * Copy constructor.
     *
     * @param that the original object.
     * @param resolver the resolver that resolves symbol table references
     */
    protected DxfARC(final DxfARC that, final DocumentResolver resolver)
    {
        super(that, resolver);
        this.startAngle = that.startAngle;
        this.endAngle = that.endAngle;
    }

    /**
     * Handles double groups: 50 is the start angle, 51 the end angle,
     * everything else is passed to the base class.
     *
     * @param codeType the group code
     * @return true if the group was handled
     */
    @Override
    public final boolean visitDouble(final short codeType, final double val, final DxfParseContext ctx)
    {
        switch (codeType)
        {
            case 50: // start angle
                this.startAngle = val;
                return true;
            case 51: // end angle
                this.endAngle = val;
                return true;
        }
        return super.visitDouble(codeType, val, ctx);
    }

    /**
     * Accept a visitor to this object.
     * This method is needed for proper dispatching.
     *
     * @param f the visitor to accept.
     */
    @Override
    public final void accept(final EntityVisitor4 f, final Object clsArg)
    {
        f.visit(this, clsArg);
    }

    /**
     * Writes this ARC to the given writer.
     */
    @Override
    public final void writeTo(final CountingGroupWriter dxf)
    {
        // The handling flag changes the group order. With it, extrusion and the "AcDbArc" marker
        // come before the angles; without it, extrusion follows the angles.
        writeEntity(dxf, true);
        dxf.writePoint3(10, getCenter());
        dxf.writeDouble(40, getRadius());
        final boolean mode = getDocument().isHandlingFlag();
        if (mode)
        {
            writeExtrusion(dxf);
            writeStringIfPresent(dxf, "AcDbArc");
        }
        // Angles are written in degrees, as stored.
        dxf.writeDouble(50, startAngle);
        dxf.writeDouble(51, endAngle);
        if (!mode)
        {
            writeExtrusion(dxf);
        }
        writeExtendedData(dxf);
        dxf.advance(4);
    }

    /**
     * Return the subclass name for this <CODE>DxfEntity</CODE>.
     *
     * @return the subclass name for this <CODE>DxfArc</CODE>
     *          object; in this case, it's <CODE>AcDbCircle</CODE>.
     */
    @Override
    public final String getSubclassName()
    {
        return "AcDbCircle";
    }

    /**
     * Adds the arc as 17 points from start to end angle to the given sink,
     * each followed by its copy at thickness height if the thickness is not 0.
     *
     * @see unnamed.CurveSink#addPoint
     */
    @Override
    public final void applyTransform(final CurveSink curves,
        final Transform2 transform)
    {
        // get our final transform:
        final Transform2 finalXForm = transform(transform);

        // compute step:
        final int steps = 16;
        // The end angle is moved above the start angle, so the points run counterclockwise. For
        // example, 0° to 90° gives 1.5708 / 16 = 0.0982 radians.
        double end = this.endAngle;
        while (end < this.startAngle) end += 360;
        final double step = Math.toRadians(end - this.startAngle) / steps;
        final double z1 = getThickness();

        // we run through 17 times; this will do the entire arc
        double radians = Math.toRadians(this.startAngle);
        // i runs from 0 to 16 inclusive, giving 17 points. The first is at the start angle and the
        // last at the end angle.
        for (int i = 0; i <= steps; i++, radians += step)
        {
            final Point33 pt = center.copyAdded(new Vector32(
                radius * Math.cos(radians),
                radius * Math.sin(radians),
                0.0));
            curves.addPoint(finalXForm.transformPoint(pt));
            // With a thickness, each point is followed by a copy lifted by the thickness.
            if (z1 != 0.0)
            {
                // add the point at thickness height, too
                pt.z += z1;
                curves.addPoint(finalXForm.transformPoint(pt));
            }
        }
    }

    @Override
    public final void addProperties(final Collection c)
    {
        super.addProperties(c);
        c.add(DescribedValue.of("infARCstartAngle",
            Double.valueOf(this.startAngle), new int[] { 50 }));
        c.add(DescribedValue.of("infARCendAngle",
            Double.valueOf(this.endAngle), new int[] { 51 }));
    }

    /**
     * @return the start angle (group 50) in radians
     */
    public final double getStartAngle()
    {
        return AngleUnit.convert(this.startAngle, AngleUnit.Degrees, AngleUnit.Radians);
    }

    /**
     * @return the end angle (group 51) in radians
     */
    public final double getEndAngle()
    {
        return AngleUnit.convert(this.endAngle, AngleUnit.Degrees, AngleUnit.Radians);
    }

    /**
     * This method returns an 
     * {@link Polyline} 
     * tessellated to about the number specified
     * by the argument <i>tessellation</i>.
     * 
     * @param tessellation the number of segments to get
     * @return the tessellated arc
     */
    @Override
    public final Polyline tessellate(final int tessellation)
    {
        final double dRadius = getRadius();


        double
                dStartAngleRad = AngleUnit.convert(this.startAngle, AngleUnit.Degrees, AngleUnit.Radians),
                dEndAngleRad   = AngleUnit.convert(this.endAngle, AngleUnit.Degrees, AngleUnit.Radians);
        final Point3 center = getCenter();

        final Polyline polyline = new Polyline();

        // A radius that is not positive (including NaN) or equal angles yields a single vertex at
        // the center.
        if (!(dRadius > 0.0 && dEndAngleRad != dStartAngleRad))
        {
            polyline.addVertex(center);
            return polyline;
        }

        // Normalize arc angles
        if (dEndAngleRad < dStartAngleRad)
        {
            // dStartAngleRad used later in tesselation!
            dStartAngleRad = Util.normalizeAngle(dStartAngleRad);
            dEndAngleRad = Util.normalizeAngle(dEndAngleRad);
            if (dEndAngleRad <= dStartAngleRad)
            {
                dEndAngleRad += 6.283185307179586;
            }
        }

        // Get radian difference
        double dRevolution = dEndAngleRad - dStartAngleRad;

        // A sweep of a full circle or more is clamped to one turn, and the result is closed.
        boolean bCircular = (dRevolution >= AngleUnit.RADIANS_FULL_CIRCLE);
        if (bCircular) dRevolution = AngleUnit.RADIANS_FULL_CIRCLE;

        // Number of used lines
        int nNumSegs = (int)Math.ceil(dRevolution * tessellation / AngleUnit.RADIANS_FULL_CIRCLE);
        if (nNumSegs < 2) nNumSegs = 2;

        double dStepRad = dRevolution / nNumSegs;

        // A zero step falls back to a closed full circle of tessellation segments.
        if (dStepRad == 0.0)
        {
            bCircular = true;
            nNumSegs = tessellation;
            dStepRad = AngleUnit.RADIANS_FULL_CIRCLE / tessellation;
        }

        double dAktAngleRad = dStartAngleRad;
        // An open arc gets nNumSegs + 1 points, including both ends (9 segments give 10 points). A
        // circular one gets nNumSegs points, and close() supplies the last edge.
        for (int index = nNumSegs - (bCircular ? 1 : 0); index >= 0; --index)
        {
            // All points share the center's z; thickness and extrusion are not applied here.
            polyline.addPoint(
                center.getX() + dRadius * Math.cos(dAktAngleRad),
                center.getY() + dRadius * Math.sin(dAktAngleRad),
                center.getZ());
            dAktAngleRad += dStepRad;
        }

        if (bCircular)
            polyline.close();

        return polyline;
    }

    /**
     * Returns the entity type of this ARC.
     */
    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor4.ARC;
    }

    /**
     * Return the Type string of the
     * <CODE>EntityProperties</CODE> object.
     */
    @Override
    public final String getTypeName()
    {
        return "ARC";
    }

    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return false;
    }

    /**
     * Makes a copy of this object, associated with the
     * document of the given resolver.
     */
    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfARC(this, resolver);
    }
}
