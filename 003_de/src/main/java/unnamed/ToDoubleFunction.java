package unnamed;

final class ToDoubleFunction implements Function {
  /**
   * Type check on <code>Number</code> and object value cast to simple type.
   * 
   */
  @Override
  public final Object apply(Object o) {
    Number n = (Number) o;
    // Null passes through as null. A non-Number input throws ClassCastException.
    return (n == null) ? null : n.doubleValue();
  } 
}
