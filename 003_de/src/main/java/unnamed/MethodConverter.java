package unnamed;

/**
 * Decodes a method without parameters given as class name, a dot and the method name.
 */
final class MethodConverter extends Converter {
   MethodConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      final String name = s.trim();
      final int dot = name.lastIndexOf('.');
      if (dot < 0) {
         return null;
      }
      try {
         return Class.forName(name.substring(0, dot)).getMethod(name.substring(dot + 1));
      } catch (ClassNotFoundException e) {
         return null;
      } catch (NoSuchMethodException e) {
         return null;
      }
   }
}
