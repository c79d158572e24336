package unnamed;

/**
 * Maps an object of any type to a String with toString(), and null to null.
 * 
 */
final class ToStringFunction implements Function {

  @Override
  public final Object apply(Object o) {
    // Null maps to null instead of throwing.
    return o == null ? null : o.toString();
  }
}
