package unnamed;

final class VertexEntity implements Supplier {
   @Override
   public final Object get() {
      return new VertexNode();
   }
}
