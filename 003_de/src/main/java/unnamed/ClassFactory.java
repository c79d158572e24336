/*
 * Creates a new ClassConverter for the given id on every call.
 */
package unnamed;

final class ClassFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new ClassConverter(id);
   }
}
