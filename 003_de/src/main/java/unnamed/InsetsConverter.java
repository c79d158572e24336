/*
 * Turns a top,left,bottom,right string such as "2,4,2,4" into an InsetsUIResource, passing the
 * parts in that order.
 */
package unnamed;

import javax.swing.plaf.InsetsUIResource;

/**
 * Decodes insets given as top,left,bottom,right.
 */
final class InsetsConverter extends Converter {
   InsetsConverter(String id) {
      super(id);
   }

   @Override
   protected final Object decodeValue(String s) {
      final String[] parts = s.split(",");
      // Any count other than four parts, or any part that is not an integer, gives null and apply
      // returns false.
      if (parts.length != 4) {
         return null;
      }
      try {
         return new InsetsUIResource(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                                     Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
