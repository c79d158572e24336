/*
 * Creates a new IntegerConverter for the given id on every call.
 */
package unnamed;

final class IntegerFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new IntegerConverter(id);
   }
}
