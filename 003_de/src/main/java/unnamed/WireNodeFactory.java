/*
 * Supplies a new WireNode on every call; instances are never shared.
 */
package unnamed;

final class WireNodeFactory implements Supplier {
   @Override
   public final Object get() {
      return new WireNode();
   }
}
