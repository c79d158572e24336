package unnamed;

final class EllipseEntity implements Supplier {
   @Override
   public final Object get() {
      return new EllipseCurve();
   }
}
