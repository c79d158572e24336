package de.torrino.util.settings.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import de.torrino.i18n.I18n;
import unnamed.DisplayFrameButton;
import unnamed.PersistentSettings;
import unnamed.LocalizedLabel;

/**
 * Setting holding a number of urls, lastly retrieved or loaded.
 */
public final class RecentListSetting extends BaseSetting implements PersistentSettings
{
  final FileAcceptor filter;
  private List items;

  /**
   * Creates a new instance of RecentListSetting
   *
   * @param resourceKey the key to lookup the resource
   * @param iconKey     the key to lookup the icon
   * @param initial     the initial contents of the list
   * @param filter      validates file names while choosing
   */
  public RecentListSetting(String resourceKey, String iconKey, Collection initial, FileAcceptor filter)
  {
    super(resourceKey, iconKey);
    this.filter = filter;
    // Copies the initial collection so later changes by the caller do not alter this list.
    if(initial != null)
    {
      items = new ArrayList(initial);
    }
    else
    {
      items = new ArrayList();
    }
  }

  /**
   * Creates the editor
   *
   * @param locale the locale to use for the editor
   */
  public final Editor createEditor(Locale locale)
  {
    return new RecentListPanel(this, locale, filter);
  }

  public final void load(Preferences prefs)
  {
    String prefix = getName();
    // Preferences layout: prefix+"NR" holds the count, prefix+"0" up to prefix+(count-1) the
    // entries, e.g. "recentNR"=2, "recent0", "recent1". A count of -1 means nothing saved, and the
    // current items stay.
    int nr = prefs.getInt(prefix + "NR", -1);
    if(nr != -1)
    {
      List oldItems = new ArrayList(items);
      items = new ArrayList(nr);
      for(int i = 0; i < nr; i++)
      {
        String item = prefs.get(prefix + i, null);
        // Missing entries are skipped, so the loaded list can be shorter than the stored count.
        if(item != null)
        {
          items.add(item);
        }
      }
      // An event is fired only if the size or any element differs, compared in order.
      boolean changed = oldItems.size() != items.size();
      if(!changed)
      {
        Iterator oit = oldItems.iterator();
        Iterator it = items.iterator();
        while(oit.hasNext() && it.hasNext())
        {
          if(!oit.next().equals(it.next()))
          {
            changed = true;
            break;
          }
        }
        if(!changed)
        {
          changed = oit.hasNext() ^ it.hasNext();
        }
      }
      if(changed)
      {
        fireChange(prefix, oldItems, items);
      }
    }
  }

  public final void save(Preferences prefs)
  {
    String prefix = getName();
    if(items == null)
    {
      prefs.putInt(prefix + "NR", 0);
    }
    else
    {
      prefs.putInt(prefix + "NR", items.size());
      int cnt = 0;
      for(Object item : items)
      {
        String str;
        if((str = (String) item) != null)
        {
          prefs.put(prefix + cnt, str);
        }
        cnt++;
      }
    }
  }

  /**
   * Adds an item to the list
   *
   * @param fileOrUrl  the name of the file or url
   * @param maxEntries the maximum number of entries
   */
  public final void addRecent(String fileOrUrl, int maxEntries)
  {
    // Snapshot taken before the insertion so listeners get the previous contents as old value.
    ArrayList oldItems = new ArrayList(items);
    // The newest entry goes to the front.
    items.add(0, fileOrUrl);
    fireChange(getName(), oldItems, items);
  }

  /**
   * Removes an element from the list by its position starting with 0.
   *
   * @param position the position of the element within the list.
   */
  public final void removeItem(int position)
  {
    // Out-of-range positions are ignored and fire no event.
    if((position >= 0) && (position < items.size()))
    {
      ArrayList oldValue = new ArrayList(items);
      items.remove(position);
      fireChange(getName(), oldValue, items);
    }
  }

  /**
   * Returns an unmodifiable view of the collection
   *
   * @return the collection of items
   */
  public final Collection getItems()
  {
    // Read-only view, so changes must go through addRecent, removeItem or setItems, which fire the
    // events.
    return Collections.unmodifiableCollection(items);
  }

  /**
   * Replaces the list with a copy of items, which must not be null; the event fires only when size
   * or order of elements differ.
   */
  final void setItems(Collection items)
  {
    boolean changed = items.size() != this.items.size();
    if(!changed)
    {
      Iterator oit = this.items.iterator();
      Iterator it = items.iterator();
      while(oit.hasNext() && it.hasNext())
      {
        if(!oit.next().equals(it.next()))
        {
          changed = true;
          break;
        }
      }
      if(!changed)
      {
        changed = oit.hasNext() ^ it.hasNext();
      }
    }
    // The old list is handed out as old value without a copy, as it is replaced, not changed.
    List oldItems = this.items;
    this.items = new ArrayList(items);
    if(changed)
    {
      fireChange(getName(), oldItems, this.items);
    }
  }

  /**
   * Returns the title of the dialog
   */
  final String getDialogTitle()
  {
    try
    {
      // Title comes from the resource key plus "#diTitle", falling back to the general "tiFontUrl"
      // resource when that is missing.
      return I18n.getString(getResourceKey() + "#diTitle");
    }
    catch(MissingResourceException nsee)
    {
      return I18n.getString("tiFontUrl");
    }
  }

  /**
   * Creates a button for editing
   */
  final JButton createButton()
  {
    JButton button;
    try
    {
      // Same fallback scheme as the title: specific "#diButton" resource first, then "btFontUrl".
      button = new DisplayFrameButton(getResourceKey() + "#diButton");
    }
    catch(java.util.MissingResourceException nsee)
    {
      button = new DisplayFrameButton("btFontUrl");
    }
    return button;
  }

  /**
   * Create the label of the add content dialog
   */
  final JLabel createLabel()
  {
    LocalizedLabel label;
    try
    {
      label = new LocalizedLabel(getResourceKey() + "#diLabel");
    }
    catch(java.util.MissingResourceException nsee)
    {
      label = new LocalizedLabel("lbFontUrl");
    }
    return label;
  }

  /**
   * Create a file filter for the file chooser
   */
  final FileFilter createFileFilter()
  {
    try
    {
      // The filter resource lists patterns separated by "|", e.g. "*.txt|*.csv" gives two
      // patterns; the whole string becomes the description. An empty or missing resource means no
      // filter.
      String fs = I18n.getString(getResourceKey() + "#diFilter");
      if(fs.isEmpty())
      {
        return null;
      }
      String[] exts = fs.split("\\|");
      return new FileExtensionFilter(this, exts, fs);
    }
    catch(MissingResourceException mrue)
    {
      return null;
    }
  }
}
