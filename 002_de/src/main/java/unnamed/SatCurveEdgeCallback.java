/*
 * Callback that stores the entity passed to accept, cast to SatEdge, as its curve's edge.
 */
package unnamed;

final class SatCurveEdgeCallback implements EntityCallback
{
   // Constructor:
   private SatCurve curve;

   SatCurveEdgeCallback(SatCurve c)
   {
      curve = c;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      curve.edge = (SatEdge)e;
   }
}
