package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Collection;

/**
 * Ellipse or elliptical arc, given by center, major axis vector, minor/major ratio and start/end
 * parameters in radians. Only written to R13 and newer files.
 */
public class DxfELLIPSE extends DxfEntity
{
    static public final String ENTITY_TYPE = "ELLIPSE";
    static public final String AUTOCAD_CLASS_NAME = "AcDbEllipse";

    /** The center of the ellipse (DXF group code 10, 20, 30). */
    private Point3D center = new Point3D();
    /** The vector from the center to the end of the major axis
     * (DXF group code 11, 21, 31). */
    private Vector3D axisDir = new Vector3D();
    /** The short-to-long-axis ratio (DXF group code 40). */
    private double aspectRatio;
    /** The start parameter (DXF group code 41). */
    private double startAngle;
    /** The end parameter (DXF group code 42). Defaults to 2PI. */
    private double endAngle = 2*Math.PI;

    public DxfELLIPSE ()
    {
    }

    public DxfELLIPSE (DxfELLIPSE original)
    {
        super (original);
        this.center = copy (original.center);
        this.axisDir = copy (original.axisDir);
        this.aspectRatio = original.aspectRatio;
        this.startAngle = original.startAngle;
        this.endAngle = original.endAngle;
    }

    @Override
    public boolean setGroup (short code, double value, DxfFile file)
    {
        switch (code)
        {
            // code / 10 selects the coordinate index: 10, 20, 30 give 1, 2, 3, and so do 11, 21,
            // 31.
            case 10: case 20: case 30:
                setCoord (this.center, code / 10, value);
                return true;
            case 11: case 21: case 31:
                setCoord (this.axisDir, code / 10, value);
                return true;
            case 40: this.aspectRatio = value; break;
            case 41: this.startAngle = value; break;
            case 42: this.endAngle = value; break;
            default:
                return super.setGroup (code, value, file);
        }
        return true;
    }

    /**
     * Convert this object using the given converter.
     *
     * @param converter the converter object.
     * @param file the Dxf file.
     * @param original  an Object that is used to identify further context.
     */
    @Override
    public void convert (Dxf14Converter converter, DxfFile file, Object original)
    {
        converter.convert (this, file, original);
    }

    /**
     * Get the center of the ellipse.
     * @return the center, never <code>null</code>.
     */
    public Point3D getCenter()
    {
        return this.center;
    }

    /**
     * Get the vector from the center to the end of the major axis.
     * @return the direction, never <code>null</code>.
     */
    public Vector3D getAxisDir()
    {
        return this.axisDir;
    }

    /**
     * Get the short-to-long-axis ratio.
     * @return the aspect ratio.
     */
    public double getAspectRatio()
    {
        return this.aspectRatio;
    }

    /**
     * Get the start parameter.
     * @return the start angle.
     */
    public double getStartAngle()
    {
        return this.startAngle;
    }

    /**
     * Get the end parameter.
     * @return the end angle.
     */
    public double getEndAngle()
    {
        return this.endAngle;
    }

    /**
     * Get the class name that is used for the extended entity data header
     * with this this object type.
     * @return the class name.
     */
    public String getMainAutocadClassName ()
    {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Prepare write. If we are writing a file older than R13,
     * we return 0.
     * @param file the dxf file we write to.
     * @return 0 if the file is prior R13, otherwise whatever the default implementation returns plus 5.
     */
    @Override
    public int prepareWrite(DxfFile file)
    {
        // Pre-R13 files get no ELLIPSE, so the count must be 0 here because write skips it as
        // well.
        if (!file.isR13orNewer ())
        {
            // if the file is prior to R13, we don't write anything
            return 0;
        }
        // The 5 must match addWritePoints(5) in write.
        return super.prepareWrite(file) + 5;
    }

    /**
     * Write the entity to the dxf file.
     * @param w the writer to write to.
     * @param file the dxf file we write to.
     * @throws de.torrino.dxf.file.DxfFileException if there are errors signalled by the
     * <code>ExtendedDxfWriter</code> object we write to.
     */
    public void write(ExtendedDxfWriter w, DxfFile file) throws DxfFileException
    {
        if (!file.isR13orNewer ())
        {
            // if this file is prior to R13, we don't write the ellipse at all.
            return;
        }
        // Groups follow a fixed order: center, axis, extrusion, ratio, start, end, then extended
        // data.
        writePreamble (w, file, true);
        w.write (10, getCenter ());
        w.write (11, getAxisDir ());
        w.write (210, getUpwardDirection ());
        w.write (40, getAspectRatio ());
        w.write (41, getStartAngle());
        w.write (42, getEndAngle());
        writeEED (w, file);
        w.addWritePoints (5);
    }

    @Override
    public DxfHandledObject getClone()
    {
        return new DxfELLIPSE (this);
    }

    /**
     * Add our bounding box coordinates to a Bounds object.
     *
     * @param dest       the {@link Bounds} object to add our bounds to.
     * @param t3d        a transformation matrix.
     * @param dxfFileAll the full dxf file object.
     */
    @Override
    public void addBounds(Bounds dest, Transformation3D t3d, DxfFile dxfFileAll)
    {
        final int segments = 32;    // just make something cheap that is reasonably approximated

        // The minor axis is perpendicular to the major axis in the plane normal to the extrusion
        // direction, with length |axis| * ratio. For example, axis length 10 and ratio 0.5 give 5.
        Vector3D yVector = getUpwardDirection().cross(this.axisDir);
        yVector.normalize();
        yVector.scale(this.axisDir.length() * getAspectRatio());

        double end = this.endAngle;
        while (end < this.startAngle)
        {
            end += 2*Math.PI;
        }
        double dw = (end - this.startAngle) / segments;

        final Vector3D vThickness = (getThickness() ==0)?
                                    null
                                    : getUpwardDirection().mult(getThickness());

        double w = this.startAngle;
        final Point3D p = new Point3D();
        double s, c;
        // segments + 1 = 33 samples, so both arc ends are included.
        for (int i = 0; i <= segments; ++i)
        {
            s = Math.sin(w);
            c = Math.cos(w);
            w += dw;
            p.x = this.center.x + c*this.axisDir.x + s*yVector.x;
            p.y = this.center.y + c*this.axisDir.y + s*yVector.y;
            p.z = this.center.z + c*this.axisDir.z + s*yVector.z;

            dest.add(t3d.mult(p));
            // With thickness, each sample is also added shifted along the extrusion direction. p
            // is fully reassigned in the next pass, so the shift does not accumulate.
            if (vThickness != null)
            {
               p.add(vThickness);
               dest.add(t3d.mult(p));
            }
        }
    }

    /**
     * Collect attributes of this entity.
     * @param dxfFile the DXF input file we read from.
     * @param dest the collection to write the attributes to.
     */
    @Override
    public void collectProperties(DxfFile dxfFile, Collection dest)
    {
        super.collectProperties (dxfFile, dest);

        dest.add (EntityPropertyInfo.create("infELLIPSEcenter", this.center, 10));
        dest.add (EntityPropertyInfo.create("infELLIPSEaxis", this.axisDir, 11));
        dest.add (EntityPropertyInfo.create("infELLIPSEaspectRatio", this.aspectRatio, 40));
        dest.add (EntityPropertyInfo.create("infELLIPSEstartAngle", Math.toDegrees(this.startAngle), 41));
        dest.add (EntityPropertyInfo.create("infELLIPSEendAngle", Math.toDegrees(this.endAngle), 42));
    }

    /**
     * Get the enum equivalent of this entity type.
     *
     * @return the ellipse entity type enum.
     */
    @Override
    public DxfConverter.EntityTypeEnum getEntityTypeEnum()
    {
        return Dxf14Converter.ENTITY_TYPE_ELLIPSE;
    }

    /**
     * Get an equivalent {@link ProtoLine} object of this object.
     *
     * @param maxSegments number of line segments to use for approximating
     *                    a full ellipse.
     * @return the equivalent "polyline".
     */
    public ProtoLine toProtoLine(int maxSegments)
    {
        ProtoLine pl = new ProtoLine();

        final Point3D center = getCenter();
        final Vector3D xAxis = getAxisDir();

        Vector3D yAxis = this.getUpwardDirection().cross(xAxis);
        yAxis.normalize();
        yAxis.scale(xAxis.length() * getAspectRatio());

        double start = getStartAngle();
        double end = getEndAngle();
        // Makes end exceed start so the span is positive. For example, start 5.0 and end 1.0
        // become end 1.0 + 2π ≈ 7.28.
        while (end < start)
        {
            end += 2*Math.PI;
        }
        // A zero span, or one of a full turn or more, is drawn as the full ellipse starting at 0.
        if ((start == end) || ((end-start) >= 2*Math.PI))
        {
            start = 0.0;
            end = 2*Math.PI;
        }
        final boolean isFull = (start==0.0) && (end == 2*Math.PI);

        // The segment count scales with the share of a full turn. For example, a span of π with
        // maxSegments 32 gives 16 steps of π/16.
        int nSegments = (int) Math.ceil ((end-start) * maxSegments / 2 / Math.PI);
        double step = (end-start)/nSegments;

        // Falls back to a full turn split into maxSegments steps.
        if (step == 0.0)
        {
            nSegments = maxSegments;
            step = (2*Math.PI)/nSegments;
        }

        double angle = start;
        double sine, cosine;
        // if isFull == true, we don't need to add the last vertex;
        // that is done by closing the ProtoLine
        for (int i=isFull?(nSegments-1):nSegments; i>=0; --i, angle += step)
        {
            sine = Math.sin(angle);
            cosine = Math.cos(angle);

            pl.addVertex(
                    center.x + cosine*xAxis.x + sine*yAxis.x,
                    center.y + cosine*xAxis.y + sine*yAxis.y,
                    center.z + cosine*xAxis.z + sine*yAxis.z);
        }
        if (isFull)
        {
            pl.close();
        }
        return pl;
    }

    /**
     * Finish reading. If the file is prior R13, the ellipse is handed
     * over to the file for special handling.
     */
    @Override
    public boolean finishRead (final DxfFile dxfFile)
    {
        if (!dxfFile.isR13orNewer ())
        {
            // Pre-R13 ellipses are passed to the file for separate handling before the base class
            // finishes.
            dxfFile.handlePreR13Ellipse(this);
        }
        return super.finishRead (dxfFile);
    }

    /**
     * Get the coded entity type, e.g. LINE, ELLIPSE, SPLINE, MTEXT.
     * @return the entity type name.
     */
    @Override
    public String getEntityType()
    {
        return ENTITY_TYPE;
    }

    /**
     * Get the basic insertion transformation.
     * @return the identity transformation.
     */
    @Override
    public Transformation3D getBasicInsertionTransformation()
    {
        return Transformation3D.IDENTITY;
    }
}
