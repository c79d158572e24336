package unnamed;

final class SurfaceEntity implements Supplier {
   @Override
   public final Object get() {
      return new SurfaceNode();
   }
}
