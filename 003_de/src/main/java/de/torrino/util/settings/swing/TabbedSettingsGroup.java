package de.torrino.util.settings.swing;

import java.util.Collection;
import java.util.prefs.Preferences;

import unnamed.PersistentSettings;

/**
 * A group of settings
 */
public class TabbedSettingsGroup extends SettingsGroup implements PersistentSettings
{
  /**
   * Creates a new SettingsGroup
   *
   * @param name   the name of the group
   * @param tabbed if the group should be tabbed
   */
  public TabbedSettingsGroup(String name, boolean tabbed)
  {
    super(name, tabbed);
  }

  /**
   * Creates a new SettingsGroup
   *
   * @param name     the name of the group
   * @param tabbed   if the group should be tabbed
   * @param children the children of the group
   */
  public TabbedSettingsGroup(String name, boolean tabbed, Setting... children)
  {
    super(name, tabbed, children);
  }

  public final void load(Preferences prefs)
  {
    // All children must implement PersistentSettings; the cast is unchecked, so a plain Setting
    // fails with ClassCastException inside the loop.
    for(PersistentSettings item : (Collection<PersistentSettings>) this.children)
    {
      item.load(prefs);
    }
    if(tabbed)
    {
      // Tab index is stored under name plus "-TABIDX", e.g. "view-TABIDX"; the current tab stays
      // when the key is absent.
      setSelectedTab(prefs.getInt(name + "-TABIDX", getSelectedTab()));
    }
  }

  public final void save(Preferences prefs)
  {
    for(PersistentSettings item : (Collection<PersistentSettings>) this.children)
    {
      item.save(prefs);
    }
    if(tabbed)
    {
      // Only tabbed groups store a tab index.
      prefs.putInt(name + "-TABIDX", getSelectedTab());
    }
  }
}
