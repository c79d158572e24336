/*
 * Creates a new FontConverter for the given id on every call.
 */
package unnamed;

final class FontFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new FontConverter(id);
   }
}
