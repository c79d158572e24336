package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Collection;

/**
 * This class represents a DXF input {@link DxfEntitySet} Section entity
 * of type <tt>DxfCIRCLE</tt>.
 */
public class DxfCIRCLE extends DxfEntity {
    public static final String ENTITY_TYPE = "CIRCLE";
    public static final String AUTOCAD_CLASS_NAME = "AcDbCircle";

    /**
     * Center point (in OCS)                               <br>
     * Group codes 10, 20, and 30                          <br>
     * 3D point, OCS                                       <br>
     *
     * @dxf.codes 10, 20, 30
     */
    protected Point3D center = new Point3D();

    /**
     * Radius
     * Group code 40
     * Double, number of drawing units
     *
     * @dxf.code 40
     */
    protected double radius;


    /**
     * Default constructor
     */
    public DxfCIRCLE() {
    }

    /**
     * Copy constructor
     *
     * @param other the orginal circle
     */
    public DxfCIRCLE(DxfCIRCLE other) {
        super(other);
        // The center is copied, so copies never share a point with the original.
        center = new Point3D(other.center);
        radius = other.radius;
    }

    /**
     * Implements the AutoCAD&reg; DXF import Interface method {@link #setGroup(short, double, DxfFile)}
     *
     * @param groupCode the group code
     * @param value     the value as {@code double}
     * @return {@code true} if the group code was handled, {@code false} if the group code is not handled
     */
    @Override
    public boolean setGroup(short groupCode, double value, DxfFile dxfFile) {
        switch (groupCode) {
            case 10:    //Center point  (X coords, in OCS)
            case 20:
            case 30:
                // Dividing the group code by 10 gives the axis index: 10, 20 and 30 become 1, 2
                // and 3.
                setCoord(center, groupCode / 10, value);
                return true;
            case 40:
                radius = value;
                return true;
        }
        return super.setGroup(groupCode, value, dxfFile);
    }

    @Override
    public void convert(DxfConverter conv, DxfFile dxfFile, Object object) {
        conv.convert(this, dxfFile, object);
    }

    /**
     * Gets the radius of the circle.
     *
     * @return the radius of the circle
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Gets the center point (in OCS)
     *
     * @return the center point (in OCS)
     */
    public Point3D getCenter() {
        // Returns the live point. Changing it moves the circle, although setCenter copies its
        // argument.
        return center;
    }

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Implements the AutoCAD&reg; DXF export Interface method {@link #prepareWrite(DxfFile)}
     *
     * @param dxfFile the non-null dxfFile instance to use
     * @return the number of entities in the interface
     */
    @Override
    public int prepareWrite(DxfFile dxfFile) {
        // The 2 counts the center and radius groups and must stay equal to addWritePoints(2) in
        // write.
        return super.prepareWrite(dxfFile) + 2;
    }

    /**
     * Implements the AutoCAD&reg; DXF export Interface method {@link #write(ExtendedDxfWriter, DxfFile)}
     *
     * @param writer  the writer to write with
     * @param dxfFile the non-null dxfFile instance to use
     * @throws DxfFileException on an error
     */
    public void write(ExtendedDxfWriter writer, DxfFile dxfFile) throws DxfFileException {
        writePreamble(writer, dxfFile, true);
        writer.write(10, getCenter());
        writer.write(40, getRadius());
        writer.addWritePoints(2);
        writeUpward(writer);
        writeEED(writer, dxfFile);
    }

    /**
     * Sets the center of the circle
     *
     * @param center the new center of the circle
     */
    public void setCenter(Point3D center) {
        // The argument is copied, so later changes by the caller do not affect the circle.
        this.center = new Point3D(center);
    }

    /**
     * Sets the radius of the circle
     *
     * @param radius the new radius of the circle
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Get a copy of this object
     *
     * @return a copy of this object
     */
    @Override
    public DxfHandledObject getClone() {
        return new DxfCIRCLE(this);
    }

    /**
     * Returns the bounds of this entity, transformed by the
     * given <tt>transform</tt>
     *
     * @param bounds    the bounds to enlarge
     * @param transform the transformation to apply
     * @param dxfFile the non-null dxfFile instance to use
     */
    @Override
    public void addBounds(Bounds bounds, Transformation3D transform, DxfFile dxfFile) {
        // ENTITIES have an arbitrary axis transformation
        transform = transformWithArbitraryAxisTransformation(transform);
        // The box corners are center - (r, r, 0) and center + (r, r, thickness). With center
        // (0,0,0), r 2 and thickness 1 they are (-2,-2,0) and (2,2,1).
        bounds.add(transform.mult(center.minus(new Vector3D(radius, radius, 0))));
        bounds.add(transform.mult(center.plus(new Vector3D(+radius, +radius, getThickness()))));
    }

    /**
     * Collects relevant {@link EntityPropertyInfo}s for direct editing
     *
     * @param dxfFile         for collecting associated properties such as tables
     * @param propertyCollect the collection to add to
     */
    @Override
    public void collectProperties(DxfFile dxfFile, Collection propertyCollect) {
        super.collectProperties(dxfFile, propertyCollect);
        propertyCollect.add(EntityPropertyInfo.create("infCIRCLEcenter", getCenter(), 10));
        propertyCollect.add(EntityPropertyInfo.create("infCIRCLEradius", getRadius(), 40));
    }

    @Override
    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_CIRCLE;
    }

    public ProtoLine toProtoLine(int circlePoints) {

        // get data from entity
        final double radius = getRadius();
        final Point3D center = getCenter();

        final ProtoLine result = new ProtoLine();

        // Any radius that is not positive, including a negative one, yields a single dot at the
        // center.
        if (radius > 0) {
            // compute points
            final double angleIncr = Math.PI * 2 / circlePoints;
            double angle = 0.0;
            for (int i = 0; i < circlePoints; i++, angle += angleIncr) {
                final double x = center.x + radius * Math.cos(angle);
                final double y = center.y + radius * Math.sin(angle);
                // All vertices lie at center.z in OCS. Thickness is not used here.
                result.addVertex(x, y, center.z);
            }
            // Closing joins the last vertex back to the first, so the segment back to angle 0 is
            // not added as a vertex.
            result.close();
        } else {
            // circles with radius 0 are single dots
            result.addVertex(center);
        }

        return result;
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }
}
