/*
 * Keeps one shared selection among the look-and-feels installed in UIManager, stored as an index
 * into a fixed list read once when the class loads. getInstance creates the single object lazily;
 * its constructor matches the active look-and-feel by display name, while load and
 * selectByClassName match class names. Every index change goes through selectIndex, which switches
 * UIManager before recording the index and firing a change event. save and load use a fixed
 * preference key holding the class name.
 */
package de.torrino.util.settings.swing;

import de.torrino.util.debug.Debug;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import unnamed.LocalizedMenu;
import unnamed.ResourceKeySetting;
import unnamed.PersistentSettings;

/**
 * LookAndFeelPreference.java
 * <p/>
 * Preferences for Look&amp;Feel
 */

public final class LookAndFeelPreference extends ResourceKeySetting implements PersistentSettings {

  private static LookAndFeelPreference instance = null;
  private static final List lookAndFeels = Arrays.asList(UIManager.getInstalledLookAndFeels());
  private int selectedIndex;

  public static LookAndFeelPreference getInstance() {
    // Locks on the static list, so concurrent first calls build only one instance.
    synchronized (lookAndFeels) {
      if (instance == null) {
        instance = new LookAndFeelPreference();
      }
      return instance;
    }
  }

  private LookAndFeelPreference() {
    super("PLAF", "ppLookAndFeel");
    final String lf_class = UIManager.getLookAndFeel().getName();
    // selectedIndex starts at 0, so a match at index 0, or no match at all, makes no selectIndex
    // call and fires no event.
    int index = 0;
    for (final UIManager.LookAndFeelInfo lookAndFeel : (List<UIManager.LookAndFeelInfo>)lookAndFeels) {
      if (lf_class.equalsIgnoreCase(lookAndFeel.getName())) {
        selectIndex(index);
        break;
      }
      ++index;
    }
  }

  /**
   * Gets information about the selected LookAndFeel
   * @return LookAndFeelInfo of the selected L&F
   */
  public final UIManager.LookAndFeelInfo getSelectedInfo() {
    return (UIManager.LookAndFeelInfo)lookAndFeels.get(selectedIndex);
  }

  void selectByClassName(String className) {
    int index = 0;
    for (final UIManager.LookAndFeelInfo lookAndFeel : (List<UIManager.LookAndFeelInfo>)lookAndFeels) {
      if (className.equalsIgnoreCase(lookAndFeel.getClassName())) {
        selectIndex(index);
        break;
      }
      ++index;
    }
  }

  private void selectIndex(int aIndex) {
    if (aIndex != selectedIndex) {
      try {
        // If switching throws, the exception goes to Debug.error before the index changes, so
        // selectedIndex and listeners keep the old state.
        UIManager.setLookAndFeel(((UIManager.LookAndFeelInfo)lookAndFeels.get(aIndex)).getClassName());
        int oldSelected = selectedIndex;
        selectedIndex = aIndex;
        // The event uses the fixed name LAF_NAME and carries display names, not class names.
        fireChange("LAF_NAME", ((UIManager.LookAndFeelInfo)lookAndFeels.get(oldSelected)).getName(), ((UIManager.LookAndFeelInfo)lookAndFeels.get(selectedIndex)).getName());
      } catch (Exception e) {
        Debug.error(e);
      }
    }
  }

  /**
   * Load state from preferences
   *
   * @param p Preferences object the preferences can be loaded from
   */
  @Override
  public final void load(Preferences p) {
    final String lf_class = p.get("LookAndFeel", null);
    // A missing key, or a class name not installed, leaves the current selection.
    if (lf_class == null) return;
    selectByClassName(lf_class);
  }

  /**
   * Store preferences in the given preference store
   *
   * @param p Preferences object the preferences should be stored in
   */
  @Override
  public final void save(Preferences p) {
    p.put("LookAndFeel", ((UIManager.LookAndFeelInfo)lookAndFeels.get(selectedIndex)).getClassName());
  }

  // ------------------------------- menu support -----------------------------------

  /**
   * Creates a JMenu for this setting
   *
   * @return selector menu
   */
  public final JMenuItem createMenuItem(Locale locale) {
    LocalizedMenu m = new LocalizedMenu(getResourceKey());
    // The ButtonGroup keeps at most one look-and-feel item selected.
    final ButtonGroup buttonGroup = new ButtonGroup();
    for (final UIManager.LookAndFeelInfo aLookAndFeel : (List<UIManager.LookAndFeelInfo>)lookAndFeels) {
      final LookAndFeelMenuItem lookAndFeelItem = new LookAndFeelMenuItem(this, aLookAndFeel);
      m.add(lookAndFeelItem);
      buttonGroup.add(lookAndFeelItem);
    }
    return m;
  }

}
