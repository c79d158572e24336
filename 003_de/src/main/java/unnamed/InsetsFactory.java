/*
 * Creates a new InsetsConverter for the given id on every call.
 */
package unnamed;

final class InsetsFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new InsetsConverter(id);
   }
}
