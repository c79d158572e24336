/*
 * Callback that stores the entity passed to accept, cast to SatEdge, as its SatVertex's edge.
 */
package unnamed;

final class VertexEdgeCallback implements EntityCallback
{
   // Constructor:
   private SatVertex vertex;

   VertexEdgeCallback(SatVertex v)
   {
      vertex = v;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      vertex.edge = (SatEdge)e;
   }
}
