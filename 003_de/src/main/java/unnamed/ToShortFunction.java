package unnamed;

final class ToShortFunction implements Function {
  /**
   * Type check on <code>Number</code> and object value cast to simple type.
   * 
   */
  @Override
  public final Object apply(Object o) {
     Number n = (Number) o;
     // Null passes through as null. The value narrows, so the Integer 70000 becomes 4464.
     return (n == null) ? null : n.shortValue();
  }
}
