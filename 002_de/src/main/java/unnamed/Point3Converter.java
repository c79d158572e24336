package unnamed;

/**
 ** A converter to create {@link Point3Impl} instances.
 **/
final class Point3Converter implements Converter
{
   /**
    * Null yields null; an existing Point3Impl is reused as it is; any other Coordinate is copied.
    */
   public final Object convert(Object o)
   {
      Coordinate m;
      if ((m = (Coordinate)o) != null)
         return (m instanceof Point3Impl) ? (Point3Impl)m : new Point3Impl(m);
      else
         return null;
   }
}
