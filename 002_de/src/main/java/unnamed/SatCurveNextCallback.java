/*
 * Callback that stores the entity passed to accept, cast to SatCurve, as its curve's next.
 */
package unnamed;

final class SatCurveNextCallback implements EntityCallback
{
   // Constructor:
   private SatCurve curve;

   SatCurveNextCallback(SatCurve c)
   {
      curve = c;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      curve.next = (SatCurve)e;
   }
}
