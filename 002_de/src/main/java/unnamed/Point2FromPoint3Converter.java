package unnamed;

/**
 ** A converter to create {@link Point2Impl} instances.
 **/
final class Point2FromPoint3Converter implements Function
{
   /**
    * Null yields null; otherwise a new ConcretePoint2 is always built.
    */
   public final Object apply(Object o)
   {
      ReadablePoint3D m;
      if ((m = (ReadablePoint3D)o) != null)
         return new ConcretePoint2(m);
      else
         return null;
   }
}
