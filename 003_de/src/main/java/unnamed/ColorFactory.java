/*
 * Creates a new ColorConverter for the given id on every call.
 */
package unnamed;

final class ColorFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new ColorConverter(id);
   }
}
