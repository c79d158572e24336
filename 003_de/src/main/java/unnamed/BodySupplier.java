/*
 * Supplies a new BodyEntity on each call to get.
 */
package unnamed;

final class BodySupplier implements Supplier {
   @Override
   public final Object get() {
      return new BodyEntity();
   }
}
