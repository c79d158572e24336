package unnamed;

final class UpperCaseTransformer
  implements Converter
{

  @Override
  public final Object convert(Object value)
  {
    // The value must be a non-null String; upper-casing uses the default locale.
    return ((String) value).toUpperCase();
  }

}
