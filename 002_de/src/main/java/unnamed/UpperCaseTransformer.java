/*
 * Function returning a String in upper case using the default locale; a non-String throws.
 */
package unnamed;

final class UpperCaseTransformer
  implements Function
{

  @Override
  public final Object apply(Object value)
  {
    return ((String) value).toUpperCase();
  }

}
