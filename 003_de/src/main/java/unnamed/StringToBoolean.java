package unnamed;

/**
 * A function that converts a String with {@link Boolean#valueOf(String)},
 * returning <code>null</code> on input <code>null</code>.
 * 
 */
final class StringToBoolean implements Function {
  /**
   * Function interface to return this boolean as an <code>Boolean</code>
   * object.
   * 
   * @param o a String or null
   * @return {@link Boolean#valueOf(String)} of the object or null
   */
  @Override
  public final Object apply(Object o) {
    // Throws ClassCastException for a non-String input. Boolean.valueOf is true only for "true",
    // ignoring case.
    String s = (String) o;
    return s != null ? Boolean.valueOf(s) : null;
  }
}
