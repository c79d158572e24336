package unnamed;

final class ConeEntity implements Supplier {
   @Override
   public final Object get() {
      return new ConeSurface();
   }
}
