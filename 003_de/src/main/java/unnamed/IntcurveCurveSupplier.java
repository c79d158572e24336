/*
 * Supplies a fresh IntcurveCurveEntity on each call to get.
 */
package unnamed;

final class IntcurveCurveSupplier implements Supplier {
   @Override
   public final Object get() {
      return new IntcurveCurveEntity();
   }
}
