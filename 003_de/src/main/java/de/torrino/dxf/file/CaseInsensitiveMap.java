package de.torrino.dxf.file;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import unnamed.CollectionUtils;

/**
 * A special map which allows access in a case insensitive way.
 * We use a {@link HashMap} internally to store all values, and
 * an uppercased internal name to find the data.
 *
 */
public final class CaseInsensitiveMap
               implements LayoutMode
{
  /**
   * The map to execute the actual task
   */
  private final Map map;
  private final Collection listeners = CollectionUtils.cachedView(new LinkedList());

  public CaseInsensitiveMap()
  {
    map = new HashMap();
  }

  /**
   * Conversion constructor.
   *
   * @param from the CaseInsensitiveMap to convert.
   */
  public CaseInsensitiveMap(final CaseInsensitiveMap from)
  {
    // Entries are copied into a new HashMap; listeners are not copied.
    map = new HashMap(from.map);
  }

  public final void put(final String name, final Object value)
  {
    // notify about names which are replaced
    final String u = name.toUpperCase();
    // Keys are stored uppercased; listeners hear of a replacement before the new value is stored,
    // and get the name in its given case.
    if (map.containsKey(u))
    {
      notifyListeners(name);
    }
    map.put(name.toUpperCase(), value);
    for (Object listener : listeners)
    {
    }
  }

  public final Object get(final String name)
  {
    // The name is uppercased first, so "Layer" and "LAYER" find the same entry; a null name throws
    // NullPointerException.
    return map.get(name.toUpperCase());
  }

  public final Collection values()
  {
    return map.values();
  }

  /**
   * Returns the live set of uppercased keys, not the names as passed to put.
   */
  public final Set keys()
  {
    return map.keySet();
  }

  public final boolean containsKey(final String name)
  {
    return map.containsKey(name.toUpperCase());
  }

  final Object remove(final String name)
  {
    Object result;
    result = map.remove(name.toUpperCase());
    // Removing an absent name, or one mapped to null, notifies nobody.
    if (result != null)
    {
      notifyListeners(name);
    }
    return result;
  }

  private void notifyListeners(String name)
  {
    for (Object listener : listeners)
    {
    }
  }
}
