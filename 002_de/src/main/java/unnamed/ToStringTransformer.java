/*
 * Function mapping a value to its toString(), and null to null.
 */
package unnamed;

final class ToStringTransformer
  implements Function
{

  @Override
  public final Object apply(Object value)
  {
    return (value == null) ? null : value.toString();
  }

}
