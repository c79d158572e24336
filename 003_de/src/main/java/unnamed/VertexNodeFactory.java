/*
 * Supplies a new VertexNode on every call; instances are never shared.
 */
package unnamed;

final class VertexNodeFactory implements Supplier {
   @Override
   public final Object get() {
      return new VertexNode();
   }
}
