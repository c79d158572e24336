package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CurveSink;
import unnamed.AngleUnit;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Transform2;
import unnamed.Point3;
import unnamed.Point32;
import unnamed.Point33;
import unnamed.Vector32;
import unnamed.CountingGroupWriter;

/**
 * <code>DxfCircleBase</code> implements the base class for <b>CIRCLE</b> (Circle) and <b>ARC</b> (Arc) entities.
 * <p>
 * This class contains the center point and radius,
 * as well as a method to export a polyline which approximates the circle.
 */
public abstract class DxfCircleBase extends DxfEntity
{
   /** Center point */
   protected final Point33 center;
   /** Radius */
   protected double radius;

   static
   {
      final double fullCircle = AngleUnit.RADIANS_FULL_CIRCLE;
   }

   /**
    * Constructs a new <code>DxfCircleBase</code> entity.
    *
    * @param document the document
    */
   protected DxfCircleBase(DxfFile document)
   {
      super(document);
      // The center is final and created once. Parsing and setCenter change it in place.
      center = new Point33();
   }

   /**
    * Copy constructor.
    *
    * @param copyFrom the entity to copy
    * @param resolver handle map to resolve references
    */
   protected DxfCircleBase(final DxfCircleBase copyFrom, final DocumentResolver resolver)
   {
      super(copyFrom, resolver);

      // A fresh point keeps the copy from sharing its center with the source.
      this.center = new Point33();
      this.center.setFrom(copyFrom.center);
      this.radius = copyFrom.radius;
   }

   // ====================================================================
   // Data
   // ====================================================================

   /**
    * Visit a double value.
    *
    * @param id the DXF code of the value
    * @param value the value
    * @param parseContext the current parse context
    * @return <code>true</code> if the value was processed; <code>false</code> if
    *         the value ist unknown to this entity
    */
   @Override
   public boolean visitDouble(final short id, final double value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         // Group 40 holds the radius, and groups 10, 20 and 30 hold the center coordinates.
         case 40:
            radius = value;
            return true;
         case 10:
         case 20:
         case 30:
            writeDouble(center, id, value);
            return true;
      }
      return super.visitDouble(id, value, parseContext);
   }

   /**
    * Gets the radius of the circle / arc.
    *
    * @return the radius
    */
   public final double getRadius()
   {
      return radius;
   }

   /**
    * Gets the center point (circular / arc values only).
    *
    * @return the center point
    */
   public final Point3 getCenter()
   {
      return center;
   }

   @Override
   public String getSubclassName()
   {
      return "AcDbCircle";
   }

   @Override
   public void writeTo(final CountingGroupWriter writer)
   {
      writeEntity(writer, true);
      writer.writePoint3(10, center);
      writer.writeDouble(40, radius);
      writer.advance(2);
      writeExtrusion(writer);
      writeExtendedData(writer);
   }

   public final void setCenter(final Point3 aPoint)
   {
      if (GeometryFactory.equal3D(aPoint, center)) return;
      // The old center is snapshotted before it is changed in place.
      final Point32 oldValue = new Point32(center);
      center.setFromPoint3(aPoint);
      fireChange("CIRCLE.center", oldValue, aPoint);
   }

   public final void setRadius(double rad)
   {
      // The comparison is exact, so only a different value fires a change.
      if (rad == radius) return;
      final double oldValue = radius;
      radius = rad;
      fireChange("CIRCLE.radius", Double.valueOf(oldValue), Double.valueOf(rad));
   }

   @Override
   public void applyTransform(final CurveSink accumulator, final Transform2 transform)
   {
      final Transform2 t = transform(transform);
      accumulator.addPoint(t.transformPoint(center.copyAdded(new Vector32(-radius, -radius, 0.0))));
      accumulator.addPoint(t.transformPoint(center.copyAdded(new Vector32(radius, radius, this.getThickness()))));
   }

   @Override
   public void addProperties(final Collection descList)
   {
      super.addProperties(descList);

      // Circle properties
      descList.add(DescribedValue.of("infCIRCLEcenter", center, 10));
      descList.add(DescribedValue.of("infCIRCLEradius", Double.valueOf(radius), new int[] { 40 }));
   }

   /**
    * Tessellate this object (circle / arc) into a polyline with a given number of edges.
    *
    * @param numberOfEdges the number of edges inthe polyline
    * @return the polyline instance
    */
   public Polyline tessellate(int numberOfEdges)
   {
      final double rad = radius;
      final Point3 cnt = center;
      final Polyline rv = new Polyline();
      // A radius of zero or less, or NaN, yields a single vertex at the center.
      if (rad > 0.0)
      {
         double a = 0.0;
         // Vertices start at angle 0 and step by a full circle divided by numberOfEdges, all at
         // the center's Z. For example, n=4, r=1 and center (0,0) give (1,0), (0,1), (-1,0) and
         // (0,-1). A count of 0 or less adds no points before close.
         double part = AngleUnit.RADIANS_FULL_CIRCLE / numberOfEdges;
         for (int i = 0; i < numberOfEdges; ++i)
         {
            rv.addPoint(cnt.getX() + rad * Math.cos(a), cnt.getY() + rad * Math.sin(a), cnt.getZ());
            a += part;
         }
         rv.close();
      }
      else
      {
         rv.addVertex(cnt);
      }
      return rv;
   }
}
