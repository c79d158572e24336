/*
 * Builds, from a UIDefaults table, a converter for each resource whose value type is known. The
 * converter is chosen by the value's class, array element class or list contents. A string value
 * can then be applied by id, or to every id that matches a glob pattern. The original key objects
 * are kept so that putByName can write back into the same UIDefaults.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Maintains a set of resources used in the user interface.
 * Technically, the resources are based on the keys of a
 * {@link javax.swing.UIDefaults} object. The string form of each key
 * serves as the {@code id} by which its value can be changed from a string.
 */
public final class UiResourceMap {
   /**
    * Value class names already reported as having no handler. It is static, so each type is warned
    * about at most once across all instances.
    */
   private static final Set warnedTypes = new HashSet();

   /** Map of the ids to their keys. */
   private final Map keyByName = new HashMap();

   /** Map of the ids to entries (Converters). */
   private final Map handlers = new HashMap();

   private final UIDefaults defaults;

   /**
    * Used for lists that match ObjectConverter's constructor parameters element by element rather
    * than by a common type.
    */
   private static final HandlerFactory listFactory = new ArrayHandlerFactory();

   /**
    * Keyed by exact class; findFactory extends the lookup to subtypes through interfaces and
    * superclasses.
    */
   private static final Map factories;
   static {
      factories = new HashMap();
      factories.put(Integer.class, new IntegerFactory());
      factories.put(Long.class, new LongFactory());
      factories.put(Color.class, new ColorFactory());
      factories.put(Class.class, new ClassFactory());
      factories.put(Method.class, new MethodFactory());
      factories.put(Border.class, new BorderFactory2());
      factories.put(String.class, new StringFactory());
      factories.put(Boolean.class, new BooleanFactory());
      factories.put(Character.class, new CharacterFactory());
      factories.put(Font.class, new FontFactory());
      factories.put(Insets.class, new InsetsFactory());
      factories.put(Dimension.class, new DimensionFactory());
      factories.put(Float.class, new FloatFactory());
   }

   /**
    * Tries the exact class, then each interface (last to first, recursively), then the superclass
    * chain. For example, ColorUIResource has no entry of its own, but reaches ColorFactory through
    * its superclass Color. The result is null if nothing up to Object matches.
    */
   private static HandlerFactory findFactory(Class type) {
      HandlerFactory f = (HandlerFactory)factories.get(type);
      if (f != null) {
         return f;
      }

      Class[] interfaces;

      interfaces = type.getInterfaces();
      for (int i = interfaces.length - 1; i >= 0; --i) {
         if ((f = findFactory(interfaces[i])) != null) {
            return f;
         }
      }

      Class superclass = type.getSuperclass();
      if (superclass != null && (f = findFactory(superclass)) != null) {
         return f;
      }
      return null;
   }

   /**
    * Returns the exact runtime class shared by all non-null elements, not a common supertype: a
    * Color mixed with a ColorUIResource yields null. An empty or all-null array also yields null.
    */
   private static Class commonElementClass(Object array) {
      Class common = null;
      int length = Array.getLength(array);
      for (int i = 0; i < length; ++i) {
         Object element = Array.get(array, i);
         if (element != null) {
            if (common == null) {
               common = element.getClass();
            } else if (common != element.getClass()) {
               common = null;
               break;
            }
         }
      }
      return common;
   }

   private static Converter createHandler(String id, Object resourceValue) {
      final Class valueClass;
      HandlerFactory factory = null;

      if (resourceValue == null) {
         return null;
      }

      valueClass = resourceValue.getClass();

      if (valueClass.isArray()) {
         Class elementClass;

         // A mixed or empty array gets no handler, since no single factory can convert its
         // elements.
         if ((elementClass = commonElementClass(resourceValue)) != null && (factory = findFactory(elementClass)) != null) {
            return new ArrayConverter(factory).create(id);
         }
         return null;

      } else if (resourceValue instanceof List) {
         Class elementClass;
         final List list = (List)resourceValue;

         // A list with a common element class gets a ListConverter, or nothing if that class has
         // no factory. The constructor-parameter match below is not tried in that case.
         if ((elementClass = commonElementClass(list.toArray())) != null) {
            if ((factory = findFactory(elementClass)) != null) {
               return new ListConverter(factory).create(id);
            }
            return null;

         } else if (list.size() == ObjectConverter.constructorParams.length) {
            boolean matching = true;
            for (int i = 0; i < ObjectConverter.constructorParams.length; ++i) {
               final Object listElement = list.get(i);
               // Each position must be non-null and assignable to the parameter type at the same
               // index, so the list can be converted as a single object.
               if (listElement == null || !ObjectConverter.constructorParams[i].getType().isAssignableFrom(listElement.getClass())) {
                  matching = false;
                  break;
               }
            }

            if (matching) {
               factory = listFactory;
            }
         }
         return factory != null ? factory.create(id) : null;
      }

      if ((factory = findFactory(valueClass)) != null) {
         return factory.create(id);
      }
      return null;
   }

   public UiResourceMap() {
      this(UIManager.getDefaults());
   }

   private UiResourceMap(UIDefaults defaults) {
      this.defaults = defaults;
      Converter entry;
      Object key, resourceValue;
      String id;
      String valueClassName;
      Enumeration keys = defaults.keys();
      // Ids are the keys' string forms. If two keys share a string, the one enumerated later
      // replaces the earlier in both maps.
      while (keys.hasMoreElements()) {
         key = keys.nextElement();

         resourceValue = defaults.get(key);
         id = key.toString();

         if (resourceValue != null) {
            // Every non-null key is recorded, even without a handler, so putByName can still write
            // to it.
            keyByName.put(id, key);
            if ((entry = createHandler(id, resourceValue)) != null) {
               handlers.put(id, entry);
            } else {
               valueClassName = resourceValue.getClass().toString();
               if (!warnedTypes.contains(valueClassName)) {
                  warnedTypes.add(valueClassName);
                  Debug.warning("No handler for %0 (id: %1)",
                        valueClassName, id);
               }
            }
         } else {
            // Null values are reported on every occurrence, unlike the once-per-type warning
            // above.
            Debug.warning("Cannot determine class for UI resource values " +
                  "with key " + key + ": null value");
         }
      }
   }

   public final boolean applyValue(String id, String newValue) {
      Converter entry;
      if ((entry = (Converter)handlers.get(id)) != null) {
         // The converter receives this map, so it can store its parsed value through it.
         return entry.apply(this, newValue);
      } else {
         Debug.warning("No resource handler for id " + id);
      }
      return false;
   }

   /**
    * Only ids that have a handler are matched. The return value counts the successful applies, and
    * failures are logged but not counted.
    */
   public final int applyMatching(String pattern, String value) {
      int counter = 0;
      GlobMatcher matcher = new GlobMatcher(pattern);
      Iterator it = handlers.keySet().iterator();
      while (it.hasNext()) {
         final String id = (String)it.next();
         if (matcher.matches(id)) {
            if (applyValue(id, value)) {
               Debug.trace("Matching key '%0' set to '%1'", id, value);
               ++counter;
            } else {
               Debug.warning("Invalid value '%1' for key '%0'", id, value);
            }
         }
      }
      return counter;
   }

   final boolean putByName(String id, Object value) {
      Object key;
      if ((key = keyByName.get(id)) != null) {
         // Stores under the original key object rather than the id string, because UIDefaults keys
         // need not be strings.
         defaults.put(key, value);
         return true;
      } else {
         Debug.warning("No key for id %0", id);
      }
      return false;
   }

}
