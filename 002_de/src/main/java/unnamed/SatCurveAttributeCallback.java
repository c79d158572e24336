/*
 * Callback that stores the entity passed to accept, cast to SatAttribute, as its curve's
 * attribute.
 */
package unnamed;

final class SatCurveAttributeCallback implements EntityCallback
{
   // Constructor:
   private SatCurve curve;

   SatCurveAttributeCallback(SatCurve c)
   {
      curve = c;
   }

   // Implementation:
   public final void accept(Entity e)
   {
      curve.attribute = (SatAttribute)e;
   }
}
