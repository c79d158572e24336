/*
 * Reads the comma-separated setting dxf.excluded.entities and turns each listed name into the
 * matching EntityType from EntityVisitor.allTypes. Names are trimmed and upper-cased before
 * comparison, and unknown names are logged as warnings rather than rejected.
 */
package unnamed;

import de.torrino.dxf.file.EntityType;
import de.torrino.dxf.file.EntityVisitor;
import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * Base class giving access to the entity types excluded by setting.
 */
public abstract class ExcludedEntities extends EntityTypeFilter implements EntityVisitor {
  private static final Pattern separatorPattern = Pattern.compile(",");

  /**
   * Retrieves the {@link EntityType}s defined in the
   * {@code dxf.excluded.entities} setting.
   * @return entity types, may be empty.
   */
  public static Collection getExcludedEntities() {
    final String key = "dxf.excluded.entities";
    final Collection result = new LinkedList();
    String value;
    // A missing setting yields an empty collection.
    if ((value = Config.getString(key, (String) null)) != null) {
      final String[] texts = separatorPattern.split(value);
      // Names are walked from last to first, so the result is in reverse order: "line, Circle"
      // yields the CIRCLE type, then LINE, if types with those names exist.
      for (int i = texts.length - 1; i >= 0; i--) {
        final String upper = texts[i].trim().toUpperCase();
        boolean found = false;
        // Stops at the first type with that name; a name listed twice is added twice.
        for (final Iterator types = EntityVisitor.allTypes.iterator();
             !found && types.hasNext();) {
          final EntityType type = (EntityType)types.next();
          if (type.getName().equals(upper)) {
            result.add(type);
            found = true;
          }
        }
        // An unknown name is skipped after the warning and does not stop the loop.
        if (!found) {
          Debug.warning("Unkown entity type '%0' in setting '%1'",
              upper, key);
        }
      }
    }
    return result;
  }
}
