package de.torrino.util.settings.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The recent files menu of the viewer and the history it shows. */
class RecentFilesTest {

  static {
    // as the viewer's start does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
  }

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
    assertFalse(menu.isEnabled());
    recent.addItem("a.dxf");
    recent.addItem("b.dxf");
    recent.addItem("a.dxf");
    assertEquals(List.of("1 a.dxf", "2 b.dxf"), texts(menu));
    menu.getItem(1).doClick();
    assertEquals(List.of("b.dxf"), chosen);
    // ten entries at most, the oldest goes; the tenth is numbered 0
    for (int i = 0; i < 12; i++) recent.addItem(i + ".dxf");
    assertEquals(10, menu.getItemCount());
    assertEquals("1 11.dxf", menu.getItem(0).getText());
    assertEquals("0 2.dxf", menu.getItem(9).getText());

    Preferences prefs = Preferences.userRoot().node("de/torrino/test/recentFiles");
    try {
      recent.save(prefs);
      RecentItemsSetting loaded = new RecentItemsSetting("RECENT_TEST", "ppRecentFiles");
      loaded.load(prefs);
      assertEquals(recent.getItems(), loaded.getItems());
    } finally {
      prefs.removeNode();
    }
  }
}
