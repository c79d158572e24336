package unnamed;

final class IntcurveEntity implements Supplier {
   @Override
   public final Object get() {
      return new IntcurveCurveEntity();
   }
}
