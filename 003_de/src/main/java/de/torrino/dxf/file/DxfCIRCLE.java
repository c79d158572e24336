package de.torrino.dxf.file;

import unnamed.Point32;

/**
 * <code>DxfCIRCLE</code> implements the <b>CIRCLE</b> entity (Circle).
 * <p>
 * The base class contains the center point and radius,
 * as well as a method to export a polyline which approximates the circle.
 */
public class DxfCIRCLE extends DxfCircleBase
{
   /**
    * Constructs a new CIRCLE entity.
    *
    * @param document the document
    */
   public DxfCIRCLE(final DxfFile document)
   {
      super(document);
   }

   /**
    * Creates a new CIRCLE instance, using given radius and position.
    *
    * @param document the containing document instance
    * @param rad      radius of the circle
    * @param x        x-coordinate of the center
    * @param y        y-coordinate of the center
    */
   public DxfCIRCLE(DxfFile document, double rad, double x, double y)
   {
      // The circle is placed at elevation 0.
      this(document, rad, x, y, 0.0);
   }

   /**
    * Creates a new CIRCLE instance, using given radius and position.
    *
    * @param document the containing document instance
    * @param rad      radius of the circle
    * @param x        x-coordinate of the center
    * @param y        y-coordinate of the center
    * @param z        z-elevation of the circle
    */
   public DxfCIRCLE(DxfFile document, double rad, double x, double y, double z)
   {
      this(document);
      // Radius and center go through the setters, so each one fires its own change event.
      setRadius(rad);
      setCenter(new Point32(x, y, z));
   }

   /**
    * Copy constructor.
    *
    * @param copyFrom the entity to copy
    * @param resolver handle map to resolve references
    */
   public DxfCIRCLE(final DxfCIRCLE copyFrom, final DocumentResolver resolver)
   {
      super(copyFrom, resolver);
   }

   /**
    * Determines whether the CIRCLE entity is accepted by the given DXF version.
    *
    * @param version the version
    * @return always <code>false</code>
    */
   @Override
   protected final boolean isAccepted(final AcadVersion version)
   {
      // CIRCLE is not accepted for any version.
      return false;
   }

   // ====================================================================
   // Derived methods
   // ====================================================================

   @Override
   public final void accept(final EntityVisitor4 visitor, final Object arg)
   {
      visitor.visit(this, arg);
   }

   @Override
   public final EntityType getEntityType()
   {
      // The visitor type constant for circles.
      return EntityVisitor4.CIRCLE;
   }

   @Override
   public final String getTypeName()
   {
      return "CIRCLE";
   }

   @Override
   protected final DxfObjectBase createCopy(final DocumentResolver resolver)
   {
      return new DxfCIRCLE(this, resolver);
   }
}
