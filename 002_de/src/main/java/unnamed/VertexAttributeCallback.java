/*
 * Callback that stores the entity passed to accept, cast to SatAttribute, as the attribute of its
 * SatVertex.
 */
package unnamed;

final class VertexAttributeCallback implements EntityCallback
{
   // Constructor:
   private SatVertex vertex;

   VertexAttributeCallback(SatVertex v)
   {
      vertex = v;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      vertex.attribute = (SatAttribute)e;
   }
}
