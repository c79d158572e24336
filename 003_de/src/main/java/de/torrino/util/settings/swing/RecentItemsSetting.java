package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import unnamed.ResourceKeySetting;
import unnamed.PersistentSettings;

/**
 * RecentItemsSetting.java
 * <p/>
 * A special setting for storing recently items
 */

public final class RecentItemsSetting extends ResourceKeySetting implements PersistentSettings {
  /**
   * Most recent item first.
   */
  private List items = new LinkedList();
  private final int maxSize;

  /**
   * Constructor
   *
   * @param name  a name for the setting
   * @param tooltip the tooltip for the name of this setting
   */
  public RecentItemsSetting(String name, String tooltip) {
    this(name, tooltip, 10);
  }

  /**
   * Constructor, the history size is always 10
   *
   * @param name  a name for the setting
   * @param tooltip the tooltip for the name of this setting
   * @param maxCount ignored
   */
  private RecentItemsSetting(final String name, final String tooltip, int maxCount) {
    super(name, tooltip);
    // Always 10, whatever maxCount was passed.
    maxSize = 10;
  }

  /**
   * Adds an item and maintains history order
   *
   * @param item new item
   */
  public final void addItem(String item) {
    // A snapshot of the list before the change, used as the old value of the event.
    final List copiedItems = new ArrayList(items);
    for (final ListIterator iter = items.listIterator(); iter.hasNext();) {
      final String value = (String)iter.next();
      // item must be non-null because equals is called on it. At most one duplicate is removed.
      if (item.equals(value)) {
        iter.remove();
        break;
      }
    }

    // Evicts the oldest entry only when the list is still full after the duplicate was removed, so
    // re-adding a listed item never drops another.
    if (items.size() == maxSize) {
      items.remove(maxSize - 1);
    }

    items.add(0, item);
    // Fires on every call, even when the item was already first.
    fireChange(getName(), Collections.unmodifiableCollection(copiedItems), Collections.unmodifiableCollection(items));
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    final String itemPrefPrefix = getName();
    // -1 means no stored count; the list is then left untouched.
    final int size = p.getInt(itemPrefPrefix + "NR", -1);
    if (size == -1) return;
     int count = size;
    // Reads at most 10 entries, so with 15 stored only indexes 0..9 are read.
    if (count > maxSize) count = maxSize;

    final List copiedItems = new ArrayList(items);

    // Replaces the list object, so earlier views from getItems keep showing the old items.
    items = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      final String value = p.get(itemPrefPrefix + Integer.toString(i), null);
      // A missing entry is skipped, so the list can end up shorter than the stored count.
      if (value == null) continue;
      items.add(value);
    }
    // Fires only when the loaded list differs from the old one in size or in an element.
    boolean hasItemChanged = copiedItems.size() != items.size();
    if (!hasItemChanged) {
      final Iterator ci = copiedItems.iterator();
      final Iterator ni = items.iterator();
      while (ci.hasNext() && ni.hasNext()) {
        if (!ci.next().equals(ni.next())) {
          hasItemChanged = true;
          break;
        }
      }
      hasItemChanged |= ci.hasNext() ^ ni.hasNext();
    }

    if (hasItemChanged) {
      fireChange(getName(), Collections.unmodifiableCollection(copiedItems), Collections.unmodifiableCollection(items));
    }
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    final String itemPrefPrefix = getName();
    // The count goes under prefix + "NR" and the items under prefix + index, so prefix "r" gives
    // "rNR", "r0", "r1"… Higher indexes from an earlier, longer save stay, but load reads only
    // count entries.
    p.putInt(itemPrefPrefix + "NR", items.size());
    int index = 0;
    for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
      String item = (String)iterator.next();
      p.put(itemPrefPrefix + Integer.toString(index++), item);
    }
  }

  public final List getItems() {
    // A read-only view of the current list object.
    return Collections.unmodifiableList(items);
  }

  // ------------- menu stuff ------------------

  /**
   * Creates a JMenu reflecting this setting
   *
   * @param listener An SelectionListener to handle requests for recent items
   * @return Recent items menu
   */
  public final JMenuItem createMenuItem(SelectionListener listener, final Locale locale) {
    RecentFilesMenu m = new RecentFilesMenu(listener, getResourceKey());
    m.setLocale(locale);
    // Fills the new menu through a change event with null as the old value, before it is
    // registered.
    m.propertyChange(new PropertyChangeEvent(this, getName(), null, items));
    addWeakListener(m);
    return m;
  }
}
