/*
 * Callback that stores the entity passed to accept, cast to SatFin, as its SatVertex's fin.
 */
package unnamed;

final class VertexFinCallback implements EntityCallback
{
   // Constructor:
   private SatVertex vertex;

   VertexFinCallback(SatVertex v)
   {
      vertex = v;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      vertex.fin = (SatFin)e;
   }
}
