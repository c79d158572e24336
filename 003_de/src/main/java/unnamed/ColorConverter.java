package unnamed;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * Decodes a color given as a number such as #ff8000.
 */
final class ColorConverter extends Converter {
   ColorConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      final Color color = ColorParser.parse(s);
      return color == null ? null : new ColorUIResource(color);
   }
}
