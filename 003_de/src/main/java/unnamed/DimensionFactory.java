/*
 * Creates a new DimensionConverter for the given id on every call.
 */
package unnamed;

final class DimensionFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new DimensionConverter(id);
   }
}
