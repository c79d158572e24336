package unnamed;

/**
 ** A converter to create {@link Point32} instances.
 **/
final class Point3Converter implements Function
{
   /**
    * Null yields null; an existing Point32 is reused as it is; any other ReadablePoint3D is copied.
    */
   public final Object apply(Object o)
   {
      ReadablePoint3D m;
      if ((m = (ReadablePoint3D)o) != null)
         return (m instanceof Point32) ? (Point32)m : new Point32(m);
      else
         return null;
   }
}
