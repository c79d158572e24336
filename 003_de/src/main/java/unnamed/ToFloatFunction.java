package unnamed;

final class ToFloatFunction implements Function {
  /**
   * Type check on <code>Number</code> and object value cast to simple type.
   * 
   */
  @Override
  public final Object apply(Object o) {
    Number n = (Number) o;
    // Null passes through as null. A double can lose precision as a float.
    return (n == null) ? null : n.floatValue();
  }
}
