package unnamed;

import java.awt.Color;

/**
 * Decodes colors given as numbers, e.g. {@code #ff8000}, {@code 0xff8000} or {@code 16744448}.
 */
public final class ColorParser {
   private ColorParser() {
   }

   /**
    * Returns null when the string is no valid color.
    */
   public static Color parse(String s) {
      try {
         return Color.decode(s.trim());
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
