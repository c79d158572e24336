package unnamed;

final class ToLongFunction implements Function {
  /**
   * Type check on <code>Number</code> and object value cast to simple type.
   * 
   */
  @Override
  public final Object apply(Object o) {
    Number n= (Number) o;
    // Null passes through as null. The fraction of a floating value is dropped.
    return (n == null) ? null : n.longValue();
    } 
}
