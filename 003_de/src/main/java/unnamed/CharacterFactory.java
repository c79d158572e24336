/*
 * Creates a new CharacterConverter for the given id on every call.
 */
package unnamed;

final class CharacterFactory implements HandlerFactory {
   @Override
   public final Converter create(String id) {
      return new CharacterConverter(id);
   }
}
