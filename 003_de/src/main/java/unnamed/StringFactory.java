package unnamed;

/**
 * Creates converters that take the string as it is.
 */
final class StringFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new Converter(id) {
         @Override
         protected Object decodeValue(String s) {
            return s;
         }
      };
   }
}
