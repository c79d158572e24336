package unnamed;

final class WireEntity implements Supplier {
   @Override
   public final Object get() {
      return new WireNode();
   }
}
