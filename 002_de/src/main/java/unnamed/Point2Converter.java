package unnamed;

/**
 ** A converter to create {@link Point2Impl} instances.
 **/
final class Point2Converter implements Converter
{
   /**
    * Null yields null. A Point2Impl is returned as it is because it is immutable; other Point2Like
    * values are copied. Anything else fails the cast.
    */
   public final Object convert(Object o)
   {
      Point2Like p;
      if ((p = (Point2Like)o) != null)
         return (p instanceof Point2Impl) ? (Point2Impl)p : new Point2Impl(p);
      else
         return null;
   }
}
