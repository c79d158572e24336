/*
 * Decodes a trimmed float such as " 1.5 "; unparseable text gives null, which apply reports as
 * false.
 */
package unnamed;

/**
 * Decodes a Float.
 */
final class FloatConverter extends Converter {
   FloatConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      try {
         return Float.valueOf(s.trim());
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
