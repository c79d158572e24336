package unnamed;

final class ToStringTransformer
  implements Converter
{

  @Override
  public final Object convert(Object value)
  {
    // Null passes through as null; any other value becomes its toString().
    return (value == null) ? null : value.toString();
  }

}
