/*
 * Models a DXF LINE entity. Its two endpoints are parsed from groups 10/20/30 and 11/21/31,
 * written back as groups 10 and 11, and changed through setters that fire a change event only when
 * a coordinate actually differs. applyTransform feeds both endpoints to a curve sink, and when the
 * thickness is non-zero it also feeds copies shifted by a vector derived from the extrusion and
 * the thickness.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Point3;
import unnamed.Point32;
import unnamed.Point33;
import unnamed.Transform2;
import unnamed.Vector3;

public class DxfLINE extends DxfEntity
{
    /**
     * Both points are final and are mutated in place; the getters return these same objects, so a
     * caller that edits them directly bypasses the change events.
     */
    private final Point33 startPoint, endPoint;

    public DxfLINE(DxfFile document)
    {
        super(document);
        this.startPoint = new Point33();
        this.endPoint = new Point33();
    }

    protected DxfLINE(DxfLINE source, DocumentResolver context)
    {
        super(source, context);
        // copyOf gives the copy its own endpoint objects, so later edits do not reach the source.
        this.startPoint = copyOf(source.startPoint);
        this.endPoint = copyOf(source.endPoint);
    }

    @Override
    protected boolean isAccepted(AcadVersion version)
    {
        return false;
    }

    @Override
    public boolean visitDouble(short gc, double value, DxfParseContext context)
    {
        switch (gc)
        {
            case 10:
            case 20:
            case 30:
                // writeDouble chooses the x, y or z coordinate from the group code.
                writeDouble(this.startPoint, gc, value);
                return true;
            case 11:
            case 21:
            case 31:
                writeDouble(this.endPoint, gc, value);
                return true;
            default:
                return super.visitDouble(gc, value, context);
        }
    }

    @Override
    public void accept(EntityVisitor4 visitor, Object data)
    {
        visitor.visit(this, data);
    }

    public final Point3 getStartPoint()
    {
        return startPoint;
    }

    public final Point3 getEndPoint()
    {
        return endPoint;
    }

    public void setStartPoint(Point3 p)
    {
        double nx = p.getX();
        double ny = p.getY();
        double nz = p.getZ();

        // An event fires only when at least one coordinate differs. The old value is snapshotted
        // into a new Point32 before the in-place update, so listeners receive the previous
        // coordinates.
        if (nx != this.startPoint.x
                || ny != this.startPoint.y
                || nz != this.startPoint.z)
        {
            Point32 old = new Point32(this.startPoint);
            this.startPoint.setXYZ(nx, ny, nz);
            fireChange("LINE.startPoint", old, this.startPoint);
        }
    }

    public void setEndPoint(Point3 p)
    {
        double nx = p.getX();
        double ny = p.getY();
        double nz = p.getZ();

        if (nx != this.endPoint.x
                || ny != this.endPoint.y
                || nz != this.endPoint.z)
        {
            Point32 old = new Point32(this.endPoint);
            this.endPoint.setXYZ(nx, ny, nz);
            fireChange("LINE.endPoint", old, this.endPoint);
        }
    }

    @Override
    public String getSubclassName()
    {
        return "AcDbLine";
    }

    @Override
    public void writeDxf(CountingGroupWriter f)
    {
        writeEntity(f, true);
        f.writePoint3(10, this.startPoint);
        f.writePoint3(11, this.endPoint);
        // The endpoints are written before the extrusion and the extended data.
        f.advance(2);
        writeExtrusion(f);
        writeExtendedData(f);
    }

    @Override
    public void applyTransform(CurveSink consumer, Transform2 matrix)
    {
        consumer.addPoint(matrix.transformPoint(this.startPoint));
        consumer.addPoint(matrix.transformPoint(this.endPoint));
        // offset
        double thickness;
        // For a non-zero thickness, two more points are added so bounds also cover the shifted
        // edge.
        if (((thickness = getThickness())) != 0.0)
        {
            Vector3 v = getExtrusion().divide(thickness);
            consumer.addPoint(matrix.transformPoint(new Point33(this.startPoint.translate(v))));
            consumer.addPoint(matrix.transformPoint(new Point33(this.endPoint.translate(v))));
        }
    }

    @Override
    public void addProperties(Collection result)
    {
        super.addProperties(result);
        result.add(DescribedValue.of("infLINEpoint1", startPoint, 10));
        result.add(DescribedValue.of("infLINEpoint2", endPoint, 11));
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityVisitor4.LINE;
    }

    public Polyline getPoints()
    {
        // Builds a new two-vertex polyline on each call, start point first.
        Polyline result = new Polyline();
        result.addVertex(this.startPoint);
        result.addVertex(this.endPoint);
        return result;
    }

    @Override
    public String getTypeName()
    {
        return "LINE";
    }

    @Override
    public Transform2 getBaseTransform()
    {
        return Transform2.IDENTITY;
    }


    @Override
    protected DxfObjectBase createCopy(DocumentResolver context)
    {
        return new DxfLINE(this, context);
    }
}
