/*
 * Supplies a fresh CurveNode on each call to get.
 */
package unnamed;

final class CurveSupplier implements Supplier {
   @Override
   public final Object get() {
      return new CurveNode();
   }
}
