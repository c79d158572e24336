/*
 * Creates a new LongConverter for the given id on every call.
 */
package unnamed;

final class LongFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new LongConverter(id);
   }
}
