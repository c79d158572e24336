package unnamed;

final class CurveEntity implements Supplier {
   @Override
   public final Object get() {
      return new CurveNode();
   }
}
