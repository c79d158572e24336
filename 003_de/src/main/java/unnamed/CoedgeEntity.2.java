package unnamed;

final class CoedgeEntity implements Supplier {
   @Override
   public final Object get() {
      return new CoedgeNode();
   }
}
