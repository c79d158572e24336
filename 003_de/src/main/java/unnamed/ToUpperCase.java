package unnamed;

final class ToUpperCase implements Function {
  /**
   * Casts the given object to a String and returns
   * <code>String.toUpperCase()</code> of it.
   * 
   */
   @Override
   public final Object apply (Object o) {
    // A null input throws NullPointerException. The default locale applies.
    return ((String) o).toUpperCase();
  }
}
