package de.torrino.util.settings.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.CollectionUtils;

/**
 * A group of settings
 */
public class SettingsGroup implements Setting
{
  /**
   * The children of the group
   */
  protected final Collection children = CollectionUtils.cachedView(new LinkedList());
  /**
   * The name of the group - used as key in the preferences tree
   */
  protected final String name;
  /**
   * Determines if the content panel should be tabbed (true) or if all elements should be
   * displayed in a row (false)
   */
  protected final boolean tabbed;
  /**
   * The index of the selected tab, only if group is tabbed
   */
  private int selectedTab = 0;

  /**
   * Creates a new SettingsGroup
   *
   * @param name   the name of the group
   * @param tabbed if the group should be tabbed
   */
  public SettingsGroup(String name, boolean tabbed)
  {
    // selectedTab starts at 0, the first tab.
    this.name = name;
    this.tabbed = tabbed;
  }

  /**
   * Creates a new SettingsGroup
   *
   * @param name     the name of the group
   * @param tabbed   if the group should be tabbed
   * @param children the children of the group
   */
  public SettingsGroup(String name, boolean tabbed, Setting... children)
  {
    // Delegates first so name and tabbed are set before any child is added.
    this(name, tabbed);
    if(children != null)
    {
      // A null array adds nothing; the children are appended in the given order.
      this.children.addAll(CollectionUtils.listOf(children));
    }
  }

  /**
   * Returns the name of the group
   * @return the name of the group
   */
  final String getName()
  {
    return name;
  }

  /**
   * @return an iterator over all children
   */
  final Iterator iterator()
  {
    return children.iterator();
  }

  /**
   * Creates the editor
   *
   * @param lcl the locale to use for the editor
   */
  public final Editor createEditor(Locale lcl)
  {
    // The tabbed flag fixed at construction picks the panel type.
    if(tabbed)
    {
      return new TabbedGroupPanel(this, lcl);
    }
    else
    {
      return new GroupPanel(this, lcl);
    }
  }

  /**
   * Adds a child to the group.
   *
   * @param s the Setting to add
   */
  /**
   * A plain group stores nothing itself; {@link TabbedSettingsGroup} loads and stores its children.
   */
  public void load(Preferences prefs)
  {
  }

  public void save(Preferences prefs)
  {
  }

  protected final void addChild(Setting s)
  {
    this.children.add(s);
  }

  /**
   * @return Returns the selectedTab.
   */
  final int getSelectedTab()
  {
    return selectedTab;
  }

  /**
   * @param selectedTab The selectedTab to set.
   */
  final void setSelectedTab(int selectedTab)
  {
    // Not range-checked; the value is stored as given, including one read from preferences.
    this.selectedTab = selectedTab;
  }

}
