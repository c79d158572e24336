package unnamed;

/**
 * Decodes a Long, also in hexadecimal (0x...) or octal form.
 */
final class LongConverter extends Converter {
   LongConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      try {
         return Long.decode(s.trim());
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
