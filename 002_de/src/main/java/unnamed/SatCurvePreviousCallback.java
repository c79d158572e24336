/*
 * Callback that stores the entity passed to accept, cast to SatCurve, as its curve's previous.
 */
package unnamed;

final class SatCurvePreviousCallback implements EntityCallback
{
   // Constructor:
   private SatCurve curve;

   SatCurvePreviousCallback(SatCurve c)
   {
      curve = c;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      curve.previous = (SatCurve)e;
   }
}
