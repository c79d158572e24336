/*
 * Function mapping a Number to its boxed double value, and null to null.
 */
package unnamed;

final class DoubleValueTransformer
  implements Function
{
  @Override
  public final Object apply(Object item)
  {
    final Number number = (Number) item;
    return (number == null) ? null : number.doubleValue();
  }

}
