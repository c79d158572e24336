/*
 * Supplies a new TransformNode on each call to get.
 */
package unnamed;

final class TransformNodeFactory implements Supplier {
   @Override
   public final Object get() {
      return new TransformNode();
   }
}
