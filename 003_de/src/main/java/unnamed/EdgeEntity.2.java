package unnamed;

final class EdgeEntity implements Supplier {
   @Override
   public final Object get() {
      return new EdgeNode();
   }
}
