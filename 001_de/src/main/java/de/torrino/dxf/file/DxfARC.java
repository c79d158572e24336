package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Collection;

/**
 * This class represents an arc.
 */

public class DxfARC extends DxfCIRCLE {
    public static final String ENTITY_TYPE = "ARC";

    public static final String AUTOCAD_CLASS_NAME = "AcDbArc";

    /**
     * Angles are kept in radians. Groups 50 and 51 arrive in degrees.
     */
    private double startAngleRad;
    private double endAngleRad;


/**
 * Initializes an arc.
 */
    public DxfARC() {
    }

/**
 * Initializes an arc based on the contents of another.
 * @param	other	The other arc.
 */
    public DxfARC(final DxfARC other) {
        super(other);
        startAngleRad = other.startAngleRad;
        endAngleRad = other.endAngleRad;
    }

/**
 * Sets a group value for a group value pair with a double value.
 * @param	code		The number of the group in the DXF file
 * @param	val		The group value
 * @param	file		The file on which commands are to be performed
 * @return	True if success, false if the group is not supported for the object type.
 */
    public boolean setGroup(short code, double val, DxfFile file) {
        switch (code) {
            case 50:
                // Degrees to radians. For example, 90 becomes PI/2.
                startAngleRad = Math.PI * val / 180.0;
                return true;
            case 51:
                endAngleRad = Math.PI * val / 180.0;
                return true;
        }
        return super.setGroup(code, val, file);
    }


/**
 * Converts the object according to a specific converter's interface.
 * @param	conv		The converter to use
 * @param	file		The file on which commands are to be performed
 * @param	o			Optional data for use by the converter, may be null
 */
    public void convert(DxfConverter conv, DxfFile file, Object o) {
        conv.convert(this, file, o);
    }

/**
 * Returns the start angle.
 * @return	angle in RAD
 */
    public final double getStartAngle() { return startAngleRad; }

/**
 * Returns the end angle.
 * @return	angle in RAD
 */
    public final double getEndAngle() { return endAngleRad; }

/**
 * Sets the start angle.
 * @param	angleRad	angle in RAD.
 */
    public void setStartAngle(double angleRad) { startAngleRad = angleRad; }

/**
 * Sets the end angle.
 * @param	angleRad	angle in RAD.
 */
    public void setEndAngle(double angleRad) { endAngleRad = angleRad; }

    public int prepareWrite(DxfFile file) {
        // Four more write points than the circle, which matches addWritePoints(4) in write.
        return super.prepareWrite(file) + 4;
    }

    public void write(ExtendedDxfWriter out, DxfFile file) throws DxfFileException {
        writePreamble(out, file, true);

        out.write(10, getCenter());
        out.write(40, getRadius());

        // R13 and newer put the upward vector and the AcDbArc marker between the circle groups and
        // the angles. Older files put the upward vector after the angles.
        boolean isR13 = file.isR13orNewer();
        if (isR13) {
            writeUpward(out);
            this.writeSubclassMarker(out, AUTOCAD_CLASS_NAME);
        }

        out.writeAngle(50, getStartAngle());
        out.writeAngle(51, getEndAngle());

        if (!isR13) {
            writeUpward(out);
        }

        writeEED(out, file);
        out.addWritePoints(4);
    }

/**
 * Gets the main AUTOCAD class name for this object.
 * @return	the AUTOCAD class name, such as "AcDbText", or null
 */
    public String getMainAutocadClassName() { return "AcDbCircle"; }

/**
 * Returns a clone of this object.
 */
    public DxfHandledObject getClone() {
        return new DxfARC(this);
    }

/**
 * Adds the minimum and the maximum bounds (in world coodrinates) of this object
 * to a {@link Bounds} object. Intermediate segments are created for correct approximation
 *
 * @param b The Bounds obect
 * @param t The transformation to apply to the original coordinates
 * @param file		The current file being processed
 * @see de.torrino.geom.Bounds
 * @see de.torrino.trafo.Transformation3D
 */
    public void addBounds(Bounds b, Transformation3D t, DxfFile file) {
        Transformation3D t1 = transformWithArbitraryAxisTransformation(t);

        // 17 points spaced evenly from the start angle to the end angle. Bounds include only these
        // samples, not the exact extremes between them.
        final int count = 16;
        double a = startAngleRad;
        double ea = endAngleRad;
        while (ea < startAngleRad) ea += 2 * Math.PI;
        double aInc = (ea - startAngleRad) / count;
        double z = getThickness();
        for (int i = 0; i <= count; i++, a += aInc) {
            Point3D p = center.plus(new Vector3D(radius * Math.cos(a), radius * Math.sin(a), 0.0));
            b.add(t1.mult(p));
            // A nonzero thickness also adds each point lifted by the thickness.
            if (z != 0) {
                p.z += z;
                b.add(t1.mult(p));
            }
        }
    }

    public void collectProperties(DxfFile file, Collection col) {
        super.collectProperties(file, col);
        // Angles are shown in degrees.
        col.add(EntityPropertyInfo.create("infARCstartAngle", Math.toDegrees(startAngleRad), 50));
        col.add(EntityPropertyInfo.create("infARCendAngle", Math.toDegrees(endAngleRad), 51));
    }

/**
 * Creates a proto line representation of this object.
 * @param	nbSlices		The number of slices in a full turn
 * @return	the object converted to a proto line object.
 */
    public ProtoLine toProtoLine(int nbSlices) {
        double r = getRadius();
        double sa = getStartAngle();
        double ea = getEndAngle();
        Point3D c = getCenter();

        ProtoLine pl = new ProtoLine();
        // Zero radius or equal angles give a single vertex at the center. Otherwise the end angle
        // is moved into (start, start + 2PI], with a 1e-5 tolerance so that a full turn lost to
        // rounding is kept.
        if (r > 0 && ea != sa) {
            while (ea < sa) ea += 2 * Math.PI;
            while (ea - sa > 2 * Math.PI + 1.0E-5) ea -= 2 * Math.PI;

            // compute the number of segments
            int nb = (int)Math.ceil((ea - sa) * nbSlices / 2 / Math.PI);
            // Segments scale with the span. For example, 90 degrees with 36 slices gives ceil(0.25
            // * 36) = 9 segments. There are never fewer than 2.
            if (nb < 2) nb = 2;
            double da = (ea - sa) / nb;

            // Closed only when the span reaches a full turn.
            boolean closed = (ea - sa) >= 2 * Math.PI;
            // A zero span remains when the end angle lies a whole number of turns below the start.
            // That case is drawn as a full circle with nbSlices segments.
            if (da == 0.0) {
                closed = true;
                nb = nbSlices;
                da = 2 * Math.PI / nb;
            }

            double a = sa;

            // Writes nb + 1 vertices, so the end angle itself is included.
            for (int i = 0; i <= nb; i++, a += da) {
                // All vertices lie at the center's z. Thickness is not included.
                pl.addVertex(c.x+r*Math.cos(a), c.y+r*Math.sin(a), c.z);
            }
            if (closed) pl.close();
        } else {
            pl.addVertex(c);
        }

        return pl;
    }

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_ARC;
    }

    public String getEntityType() { return ENTITY_TYPE; }
}
