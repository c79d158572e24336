package unnamed;

/**
 * Creates converters for arrays: the string holds the elements separated by commas, and each is
 * decoded by the converter of the element factory.
 */
final class ArrayConverter implements HandlerFactory {
   private final HandlerFactory elementFactory;

   ArrayConverter(HandlerFactory elementFactory) {
      this.elementFactory = elementFactory;
   }

   @Override
   public final Converter create(String id) {
      final Converter element = elementFactory.create(id);
      return new Converter(id) {
         @Override
         protected Object decodeValue(String s) {
            return decodeElements(element, s);
         }
      };
   }

   /**
    * Returns null when one element is no valid value.
    */
   static Object[] decodeElements(Converter element, String s) {
      final String[] parts = s.split(",");
      final Object[] result = new Object[parts.length];
      for (int i = 0; i < parts.length; ++i) {
         if ((result[i] = element.decodeValue(parts[i].trim())) == null) {
            return null;
         }
      }
      return result;
   }
}
