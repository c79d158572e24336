/*
 * Callback that stores the entity passed to accept, uncast, as the target of its SatAttribute.
 */
package unnamed;

final class SatAttributeTargetCallback implements EntityCallback
{
   // Constructor:
   private SatAttribute attribute;

   SatAttributeTargetCallback(SatAttribute a)
   {
      attribute = a;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      attribute.target = e;
   }
}
