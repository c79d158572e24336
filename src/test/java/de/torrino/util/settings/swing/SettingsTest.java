/*
 * Tests the viewer's setting classes. It covers the recent-items menu (its order, its cap of ten
 * and its Preferences round trip) and the list editor, whose move and remove buttons change only
 * its own model until apply. It also checks that the settings dialog applies its editor only on Ok
 * and keeps the window bounds, that a colour keeps its alpha through save and load, and that the
 * proxy is taken from system properties. Last, it checks listeners on view settings. Preferences
 * are written to test nodes that are removed in finally.
 */
package de.torrino.util.settings.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import unnamed.DisplayFrameButton;
import unnamed.ObservableViewSettings;
import unnamed.WindowBoundsSetting;

/** The viewer's settings: the recent files menu, the editor of the local font directories, the settings dialog. */
class SettingsTest {

  static {
    // as the viewer's start does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
  }

  /**
   * Collects the item labels in menu order.
   */
  static List<String> texts(JMenu menu) {
    List<String> result = new ArrayList<>();
    for (int i = 0; i < menu.getItemCount(); i++) result.add(menu.getItem(i).getText());
    return result;
  }

  @Test
  void recentFilesMenuListsTheNewestFirstAndOpensTheChosenOne() throws Exception {
    RecentItemsSetting recent = new RecentItemsSetting("RECENT_TEST", "ppRecentFiles");
    List<String> chosen = new ArrayList<>();
    JMenu menu = (JMenu) recent.createMenuItem(chosen::add, Locale.ENGLISH);
    // No items have been added yet, so the menu starts disabled.
    assertFalse(menu.isEnabled());
    recent.addItem("a.dxf");
    recent.addItem("b.dxf");
    // Adding a.dxf again moves it to the front instead of duplicating it, so the menu is a.dxf
    // then b.dxf.
    recent.addItem("a.dxf");
    assertEquals(List.of("1 a.dxf", "2 b.dxf"), texts(menu));
    // Clicking an item hands the callback the bare path, without its number.
    menu.getItem(1).doClick();
    assertEquals(List.of("b.dxf"), chosen);
    // ten entries at most, the oldest goes; the tenth is numbered 0
    for (int i = 0; i < 12; i++) recent.addItem(i + ".dxf");
    assertEquals(10, menu.getItemCount());
    // Before the loop the list holds a.dxf and b.dxf; twelve more makes 14, of which the ten
    // newest, 11.dxf down to 2.dxf, are kept.
    assertEquals("1 11.dxf", menu.getItem(0).getText());
    assertEquals("0 2.dxf", menu.getItem(9).getText());

    Preferences prefs = Preferences.userRoot().node("de/torrino/test/recentFiles");
    try {
      recent.save(prefs);
      RecentItemsSetting loaded = new RecentItemsSetting("RECENT_TEST", "ppRecentFiles");
      loaded.load(prefs);
      // The reloaded setting must list the same items in the same order as the saved one.
      assertEquals(recent.getItems(), loaded.getItems());
    } finally {
      prefs.removeNode();
    }
  }

  /**
   * Finds the first button whose action is an instance of the given class. A subtree that holds a
   * match is searched a second time, and the result of that second search is returned.
   */
  static AbstractButton button(Container c, Class<?> action) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && action.isInstance(((AbstractButton) child).getAction())) return (AbstractButton) child;
      if (child instanceof Container && button((Container) child, action) != null) return button((Container) child, action);
    }
    return null;
  }

  @Test
  void listEditorMovesAndRemovesEntriesAndAppliesThem() {
    RecentListSetting dirs = new RecentListSetting("DXF_TEST_FONT_DIRS_", "ppLocalFontDirs", List.of("a", "b", "c"), FileAcceptor.DirectoriesOnly);
    List<Object> changes = new ArrayList<>();
    dirs.addListener(e -> changes.add(e.getNewValue()));
    RecentListPanel editor = (RecentListPanel) dirs.createEditor(Locale.ENGLISH);
    AbstractButton delete = button(editor.getComponent(), RemoveItemAction.class);
    AbstractButton up = button(editor.getComponent(), MoveUpAction.class);
    AbstractButton down = button(editor.getComponent(), MoveDownAction.class);
    // Nothing is selected yet, so delete is disabled.
    assertFalse(delete.isEnabled());
    editor.list.setSelectedIndex(0);
    // The first row cannot move up.
    assertFalse(up.isEnabled());
    // Moving row 0 down swaps a and b (model b,a,c), and the selection follows the moved entry to
    // row 1.
    down.doClick();
    assertEquals(1, editor.list.getSelectedIndex());
    assertEquals("b", editor.model.get(0));
    editor.list.setSelectedIndex(2);
    assertFalse(down.isEnabled());
    // Moving "c" up from the last row gives b,c,a. Deleting row 0 then removes "b", leaving c,a.
    up.doClick();
    editor.list.setSelectedIndex(0);
    delete.doClick();
    // The editor's edits stay in its model; the setting keeps a,b,c until apply.
    assertEquals(List.of("a", "b", "c"), new ArrayList<>(dirs.getItems()));
    editor.apply();
    assertEquals(List.of("c", "a"), new ArrayList<>(dirs.getItems()));
    // Applying the whole reordered list fires exactly one change event.
    assertEquals(1, changes.size());
  }

  /**
   * Collects the dialog's DisplayFrameButton instances in component order, without searching
   * inside them. The test uses index 0 as Ok and index 1 as Cancel.
   */
  static List<AbstractButton> dialogButtons(Container c, List<AbstractButton> found) {
    for (Component child : c.getComponents()) {
      if (child instanceof DisplayFrameButton) found.add((AbstractButton) child);
      else if (child instanceof Container) dialogButtons((Container) child, found);
    }
    return found;
  }

  @Test
  void settingsDialogAppliesItsEditorOnOkOnlyAndKeepsItsBounds() throws Exception {
    RecentListSetting dirs = new RecentListSetting("DXF_TEST_FONT_DIRS_", "ppLocalFontDirs", List.of("a", "b"), FileAcceptor.DirectoriesOnly);
    WindowBoundsSetting bounds = new WindowBoundsSetting("TEST_SETTINGS_DIALOG_");
    for (int pressed : new int[] {1, 0}) { // Cancel, then Ok
      // Each round builds a fresh editor from the setting's current items.
      RecentListPanel editor = (RecentListPanel) dirs.createEditor(Locale.ENGLISH);
      SettingsDialog[] dialog = new SettingsDialog[1];
      SwingUtilities.invokeAndWait(() -> dialog[0] = new SettingsDialog(new JPanel(), "Settings", bounds, editor));
      // setVisible on a modal dialog blocks until the dialog closes, so it is posted with
      // invokeLater rather than waited for.
      SwingUtilities.invokeLater(() -> dialog[0].setVisible(true)); // modal
      // Polls for up to 500 * 10 ms = 5 s until the dialog is on screen.
      for (int i = 0; i < 500 && !dialog[0].isShowing(); i++) Thread.sleep(10);
      assertTrue(dialog[0].isShowing());
      // Removes "a" in the editor and presses the chosen dialog button in one task, which runs
      // inside the modal event loop.
      SwingUtilities.invokeAndWait(() -> {
        editor.list.setSelectedIndex(0);
        button(editor.getComponent(), RemoveItemAction.class).doClick();
        dialogButtons(dialog[0].getContentPane(), new ArrayList<>()).get(pressed).doClick();
      });
      // The empty task waits until the events that close the dialog have been processed.
      SwingUtilities.invokeAndWait(() -> {});
      assertFalse(dialog[0].isDisplayable());
      // Cancel leaves a,b in the setting; Ok applies the removal of "a".
      assertEquals(pressed == 1 ? List.of("a", "b") : List.of("b"), new ArrayList<>(dirs.getItems()));
      // applyTo returns true here, so the closed dialog left its bounds in the setting.
      assertTrue(bounds.applyTo(new JDialog()));
    }
  }

  @Test
  void aTranslucentSelectionColorKeepsItsAlphaThroughSaveAndLoad() throws Exception {
    // as the pick settings' selection color, half transparent magenta
    ColorPreference saved = new ColorPreference("SELECTION_COLOR_TEST", "ppSelectionColor", new Color(255, 0, 255, 128), true);
    // Starts as opaque white, so a match after load proves the colour, alpha 128 included, came
    // from the preferences.
    ColorPreference loaded = new ColorPreference("SELECTION_COLOR_TEST", "ppSelectionColor", Color.white, true);
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/selectionColor");
    try {
      saved.save(prefs);
      loaded.load(prefs);
      assertEquals(new Color(255, 0, 255, 128), loaded.getColor());
    } finally {
      prefs.removeNode();
    }
  }

  @Test
  void proxySettingsTakeTheProxyTheViewerWasStartedWithAndKeepPort80WithoutAPort() {
    // as java -DproxySet=true -Dhttp.proxyHost=proxy.example -jar dxfviewer-swing.jar
    System.setProperty("proxySet", "true");
    System.setProperty("http.proxyHost", "proxy.example");
    // Clearing the port sets up the case where the proxy was given without one.
    System.clearProperty("http.proxyPort");
    try {
      ProxyPreference proxy = new ProxyPreference("PROXY_TEST", "ppProxy");
      // Sends the change that switches the proxy on. The host is kept and, with no port given, the
      // port becomes 80.
      proxy.propertyChange(new PropertyChangeEvent(proxy, "PROXY_TEST-USED", null, true));
      assertEquals("proxy.example", System.getProperty("http.proxyHost"));
      assertEquals("80", System.getProperty("http.proxyPort"));
    } finally {
      // Clears the properties so later tests see no proxy.
      System.clearProperty("proxySet");
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  @Test
  void aViewSettingsListenerAddedNotWeaklyKeepsGettingChangesUntilRemoved() {
    // the view settings of the applet (DxfApplet.colorSettings)
    ObservableViewSettings settings = new ObservableViewSettings(Color.black);
    List<Object> changes = new ArrayList<>();
    settings.addListener("View_BackgroundColor", e -> changes.add(e.getNewValue()), false);
    // A listener held only weakly could be collected here, because nothing else references the
    // lambda; with false it must survive.
    for (int i = 0; i < 3; i++) System.gc();
    settings.setBackgroundColor(Color.white);
    assertEquals(List.of(Color.white), changes);
    PropertyChangeListener removed = e -> changes.add("removed");
    settings.addListener("View_BackgroundColor", removed, false);
    // Removal uses the same property name and flag as the add, so the red change reaches only the
    // first listener.
    settings.removeListener("View_BackgroundColor", removed, false);
    settings.setBackgroundColor(Color.red);
    assertEquals(List.of(Color.white, Color.red), changes);
  }
}
