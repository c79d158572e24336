package unnamed;

/**
 * Decodes a class given by its full name.
 */
final class ClassConverter extends Converter {
   ClassConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      try {
         return Class.forName(s.trim());
      } catch (ClassNotFoundException e) {
         return null;
      }
   }
}
