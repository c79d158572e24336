package unnamed;

final class DoubleValueTransformer
  implements Converter
{
  @Override
  public final Object convert(Object item)
  {
    final Number number = (Number) item;
    // Null stays null; any other Number is returned as a boxed Double.
    return (number == null) ? null : number.doubleValue();
  }

}
