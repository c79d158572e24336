/*
 * Callback that stores the entity passed to accept, cast to SatAttribute, as the next attribute of
 * its record.
 */
package unnamed;

final class SatAttributeNextCallback implements EntityCallback
{
   // Constructor:
   private SatAttribute attribute;

   SatAttributeNextCallback(SatAttribute a)
   {
      attribute = a;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      attribute.next = (SatAttribute)e;
   }
}
