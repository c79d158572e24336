/*
 * Supplies a new ConeSurface on each call to get.
 */
package unnamed;

final class ConeSurfaceSupplier implements Supplier {
   @Override
   public final Object get() {
      return new ConeSurface();
   }
}
