/*
 * Cache key for rendered color icons. Two keys match when their colors are equal, with two null
 * colors counting as equal, and their title flags match. hashCode combines the same two fields,
 * which keeps it consistent with equals.
 */
package unnamed;

import java.awt.Color;

final class IconKey {
      private final Color color;
      private final boolean useTitle;

      IconKey(Color color, boolean useTitle) {
        this.color = color;
        this.useTitle = useTitle;
      }

      @Override
      public final boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        final IconKey iconKey = (IconKey) o;

        return useTitle == iconKey.useTitle &&
            !(color != null ? !color.equals(iconKey.color) : iconKey.color != null);
      }

      @Override
      public final int hashCode() {
        int result;
        result = (color != null ? color.hashCode() : 0);
        result = 31 * result + (useTitle ? 1 : 0);
        return result;
      }
    }
