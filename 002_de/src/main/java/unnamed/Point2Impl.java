/*
 * An immutable final 2D point on Point2Base; loading the class builds one Point2Converter and one
 * Point2FromPoint3Converter, and toImmutable returns the instance itself.
 */
package unnamed;

/**
 ** Implementation of 2D point.
 **/
public final class Point2Impl
extends Point2Base
implements Point22
{
 static {
     new Point2Converter();
     new Point2FromPoint3Converter();
 }

   // Constructor:
   Point2Impl() {}

   public Point2Impl(ReadablePoint2D p)
   {
      super(p);
   }

   public Point2Impl(double x, double y)
   {
      super(x, y);
   }

   // Alternative forms:
   public final Object toImmutable() { return this; }

   // General methods:
   public final String toString()
   {
      // Wraps the coordinates in brackets, as [1.0,2.0].
      return new StringBuilder().append("[").append(x).append(",").append(y).append("]").toString();
   }
}
