package de.torrino.dxf.file;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Class mapping to a DXF TABLE's item via a DXF keyword (if a style
 * name is given for example) - abstracts the mapping from implementation
 * to avoid HashMap uses all over the place to keep calling programs clean
 *
 * DXF keywords are are stored in uppercase internally - so key comparisons,
 * retrievals and puts are case insensitive and implicitely convert keys to
 * uppercase!
 *
 */
public class KeywordMapping
{
  /*package*/ final HashMap map;

  public KeywordMapping()
  {
    map = new HashMap();
  }

  public KeywordMapping(KeywordMapping k)
  {
    map = new HashMap(k.map);
  }

  /**
   * Returns the canonical form of the given keyword name
   */
  public static String canonizeKey(String p)
  {
    // toUpperCase uses the default locale, so the canonical form can depend on it, e.g. "i" under
    // a Turkish locale. A null name throws NullPointerException.
    return p.toUpperCase();
  }

  /**
   * Associates the given value with the given name
   */
  public void put(String p, Object v)
  {
    // Names differing only in case overwrite each other.
    map.put(canonizeKey(p), v);
  }

  /**
   * Returns the item associated with the given name<br>
   * or <code>null</code> if not existant
   */
  public Object get(String p)
  {
    return map.get(canonizeKey(p));
  }

  /**
   * Gets the assignated elements
   */
  public Collection elements()
  {
    return map.values();
  }

  /**
   * Gets the keys
   */
  public Set keys()
  {
    // The keys are in canonical uppercase form, not as the caller passed them.
    return map.keySet();
  }
}
