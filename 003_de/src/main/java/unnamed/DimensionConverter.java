/*
 * Turns a width,height string such as " 640 , 480 " into a DimensionUIResource of 640 by 480.
 */
package unnamed;

import javax.swing.plaf.DimensionUIResource;

/**
 * Decodes a dimension given as width,height.
 */
final class DimensionConverter extends Converter {
   DimensionConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      final String[] parts = s.split(",");
      // Exactly two parts are needed, so "640" or "1,2,3" gives null and apply reports false.
      if (parts.length != 2) {
         return null;
      }
      try {
         return new DimensionUIResource(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
