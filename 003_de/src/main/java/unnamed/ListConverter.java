package unnamed;

import java.util.Arrays;

/**
 * Creates converters for lists: the string holds the elements separated by commas, and each is
 * decoded by the converter of the element factory.
 */
final class ListConverter implements HandlerFactory {
   private final HandlerFactory elementFactory;

   ListConverter(HandlerFactory elementFactory) {
      this.elementFactory = elementFactory;
   }

   @Override
   public final Converter create(String id) {
      final Converter element = elementFactory.create(id);
      return new Converter(id) {
         @Override
         protected Object decodeValue(String s) {
            final Object[] elements = ArrayConverter.decodeElements(element, s);
            return elements == null ? null : Arrays.asList(elements);
         }
      };
   }
}
