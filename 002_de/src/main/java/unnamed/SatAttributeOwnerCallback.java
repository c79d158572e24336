package unnamed;

/**
 * Nothing is stored; a non-SatCurve owner fails the cast.
 */
final class SatAttributeOwnerCallback implements EntityCallback
{
   // Constructor:
   private SatAttribute attribute;

   SatAttributeOwnerCallback(SatAttribute a)
   {
      attribute = a;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      // Only the type is checked; the value is not kept.
      SatCurve curve = (SatCurve)e;
   }
}
