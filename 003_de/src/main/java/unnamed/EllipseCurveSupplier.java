/*
 * Supplies a fresh EllipseCurve record on each call to get.
 */
package unnamed;

final class EllipseCurveSupplier implements Supplier {
   @Override
   public final Object get() {
      return new EllipseCurve();
   }
}
