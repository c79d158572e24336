/*
 * Creates a new MethodConverter for the given id on every call.
 */
package unnamed;

final class MethodFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new MethodConverter(id);
   }
}
