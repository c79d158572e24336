/*
 * Callback that stores the entity passed to accept, cast to ShapeNode, as the node of its
 * SatAttribute.
 */
package unnamed;

final class SatAttributeNodeCallback implements EntityCallback
{
   // Constructor:
   private SatAttribute attribute;

   SatAttributeNodeCallback(SatAttribute a)
   {
      attribute = a;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      attribute.node = (ShapeNode)e;
   }
}
