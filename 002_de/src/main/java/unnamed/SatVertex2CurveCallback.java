/*
 * Callback that stores the entity passed to accept, cast to SatPointRecord, as the curve of its
 * SatVertex2.
 */
package unnamed;

final class SatVertex2CurveCallback implements EntityCallback
{
   // Constructor:
   private SatVertex2 vertex;

   SatVertex2CurveCallback(SatVertex2 v)
   {
      vertex = v;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      vertex.curve = (SatPointRecord)e;
   }
}
