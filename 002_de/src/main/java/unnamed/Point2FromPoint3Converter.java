package unnamed;

/**
 ** A converter to create {@link Point2Impl} instances.
 **/
final class Point2FromPoint3Converter implements Converter
{
   /**
    * Null yields null; otherwise a new Point2Impl is always built.
    */
   public final Object convert(Object o)
   {
      Coordinate m;
      if ((m = (Coordinate)o) != null)
         return new Point2Impl(m);
      else
         return null;
   }
}
