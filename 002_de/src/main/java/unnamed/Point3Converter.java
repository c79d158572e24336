package unnamed;

/**
 ** A converter to create {@link Point3Impl} instances.
 **/
final class Point3Converter implements Function
{
   /**
    * Null yields null; an existing Point3Impl is reused as it is; any other ReadablePoint3D is copied.
    */
   public final Object apply(Object o)
   {
      ReadablePoint3D m;
      if ((m = (ReadablePoint3D)o) != null)
         return (m instanceof Point3Impl) ? (Point3Impl)m : new Point3Impl(m);
      else
         return null;
   }
}
