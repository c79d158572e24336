package unnamed;

final class FaceEntity2 implements Supplier {
   @Override
   public final Object get() {
      return new FaceEntity();
   }
}
