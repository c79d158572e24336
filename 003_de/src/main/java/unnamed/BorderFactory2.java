/*
 * Creates a new BorderParser for the given id on every call.
 */
package unnamed;

final class BorderFactory2 implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new BorderParser(id);
   }
}
