package unnamed;

/**
 ** A converter to create {@link Point2Impl} instances.
 **/
final class Point2Converter implements Function
{
   /**
    * Null yields null. A Point2Impl is returned as it is because it is immutable; other ReadablePoint2D
    * values are copied. Anything else fails the cast.
    */
   public final Object apply(Object o)
   {
      ReadablePoint2D p;
      if ((p = (ReadablePoint2D)o) != null)
         return (p instanceof Point2Impl) ? (Point2Impl)p : new Point2Impl(p);
      else
         return null;
   }
}
