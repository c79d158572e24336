package unnamed;

/**
 * Creates converters for booleans: "true" in any case is true, any other string false.
 */
final class BooleanFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new Converter(id) {
         @Override
         protected Object decodeValue(String s) {
            return Boolean.valueOf(s.trim());
         }
      };
   }
}
