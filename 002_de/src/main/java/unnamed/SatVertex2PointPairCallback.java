/*
 * Callback that stores the entity passed to accept, cast to PointPair, as the point pair of its
 * SatVertex2.
 */
package unnamed;

final class SatVertex2PointPairCallback implements EntityCallback
{
   // Constructor:
   private SatVertex2 vertex;

   SatVertex2PointPairCallback(SatVertex2 v)
   {
      vertex = v;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      vertex.pointPair = (PointPair)e;
   }
}
