/*
 * Supplier that builds a new SurfaceNode on every get() call.
 */
package unnamed;

final class SurfaceNodeFactory implements Supplier {
   @Override
   public final Object get() {
      return new SurfaceNode();
   }
}
