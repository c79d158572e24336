/*
 * Turns a one-character string into a Character; a string of any other length decodes to null.
 */
package unnamed;

/**
 * Decodes a single character.
 */
final class CharacterConverter extends Converter {
   CharacterConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      return s.length() == 1 ? Character.valueOf(s.charAt(0)) : null;
   }
}
