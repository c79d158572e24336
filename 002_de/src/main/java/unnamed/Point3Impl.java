/*
 * Implements an immutable 3D point over Point3Base; add and subtract return new points, vectorTo
 * returns a new vector, and loading the class builds a Point3Converter and a Vector3Converter.
 */
package unnamed;

/**
 ** An immutable 3D point.
 **/

public final class Point3Impl
extends Point3Base
implements Point3, Cloneable
{
 // Static:
 static {
     new Point3Converter();
     new Vector3Converter();
 }

   // Constructors:
   public Point3Impl()
   {
   }

   public Point3Impl(ReadablePoint3D m)
   {
      super(m);
   }

   public Point3Impl(ReadablePoint2D p)
   {
      super(p);
   }

   public Point3Impl(double x, double y, double z)
   {
      super(x, y, z);
   }

    // Operations:
    public final Object toImmutable()
    { return this; }

    public final Point3 add(Vector3 s)
    { return new Point3Impl(x + s.getX(), y + s.getY(), z + s.getZ()); }

    public final Point3 subtract(Vector3 s)
    { return new Point3Impl(x - s.getX(), y - s.getY(), z - s.getZ()); }

    /**
     * Computes this minus q: for this (3, 4, 0) and q (1, 1, 0) the result is (2, 3, 0).
     */
    public final Vector3 vectorTo(Point3 q)
    { return new Vector33(x - q.getX(), y - q.getY(), z - q.getZ()); }

   // General methods:

   // final !
   public final String toString()
   {
      return new StringBuilder().append("[").append(x).append(",").append(y).append(",").append(z).append("]").toString();
   }

   // final !
   protected final Object clone()
   throws CloneNotSupportedException
   {
      // Object.clone copies the three fields; the call succeeds because the class implements
      // Cloneable.
      return super.clone();
   }
}
