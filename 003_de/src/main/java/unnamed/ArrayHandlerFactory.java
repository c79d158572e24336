/*
 * Creates a new ObjectConverter for the given id on every call.
 */
package unnamed;

final class ArrayHandlerFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new ObjectConverter(id);
   }
}
