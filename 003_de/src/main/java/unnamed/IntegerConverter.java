package unnamed;

/**
 * Decodes an Integer, also in hexadecimal (0x...) or octal form.
 */
final class IntegerConverter extends Converter {
   IntegerConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      try {
         return Integer.decode(s.trim());
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
