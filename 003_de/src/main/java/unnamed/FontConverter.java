package unnamed;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/**
 * Decodes a font given as name-style-size, as Font.decode reads it.
 */
final class FontConverter extends Converter {
   FontConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      return new FontUIResource(Font.decode(s.trim()));
   }
}
