/*
 * Creates a new FloatConverter for the given id on every call.
 */
package unnamed;

final class FloatFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new FloatConverter(id);
   }
}
