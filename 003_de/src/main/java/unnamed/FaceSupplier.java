/*
 * Supplies a fresh FaceEntity on each call to get.
 */
package unnamed;

final class FaceSupplier implements Supplier {
   @Override
   public final Object get() {
      return new FaceEntity();
   }
}
