package unnamed;

final class ToIntegerFunction implements Function {
  /**
   * Type check on <code>Number</code> and object value cast to simple type.
   * 
   */
  @Override
  public final Object apply(Object o) {
    Number n = (Number) o;
    // Null passes through as null. A long outside the int range wraps around.
    return (n == null) ? null : n.intValue();
  }

}
