package unnamed;

final class BodyEntity implements Supplier {
   @Override
   public final Object get() {
      return new BodyBuilder();
   }
}
