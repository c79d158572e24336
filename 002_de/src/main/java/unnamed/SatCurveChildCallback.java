/*
 * Callback that stores the entity passed to accept, cast to SatCurve, as its curve's child.
 */
package unnamed;

final class SatCurveChildCallback implements EntityCallback
{
   // Constructor:
   private SatCurve curve;

   SatCurveChildCallback(SatCurve c)
   {
      curve = c;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      curve.child = (SatCurve)e;
   }
}
