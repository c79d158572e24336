/*
 * Exercises the debug facility from outside its own package, so the reported caller location names
 * this test class. The debug window shows only messages whose kinds are set in the mask, and its
 * check boxes filter the text further. A registered log entry receives only the enabled kinds, and
 * option listeners hear of each changed flag.
 */
package de.torrino.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.torrino.util.debug.Debug;
import de.torrino.util.debug.LogEntry;
import de.torrino.util.debug.OptionListener;

/** The debug messages of de.torrino.util.debug and their window (outside that package, which callerLocation skips). */
class DebugTest {

  /**
   * Clears the mask after each test, so the next test starts with every kind disabled.
   */
  @AfterEach
  void quiet() {
    Debug.setMask(0);
  }

  /**
   * Depth-first search through nested containers that returns the first component of the given
   * type. When text is non-null the child is cast to AbstractButton, so text must only be passed
   * together with a button type.
   */
  static <T> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Three empty invokeAndWait rounds let events that were posted by earlier event handlers run
   * before the assertions read the window.
   */
  static void flushEvents() throws Exception {
    for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> {});
  }

  @Test
  void debugWindowShowsTheMessagesOfTheCheckedKinds() throws Exception {
    JFrame window = Debug.showWindow(true);
    try {
      Debug.setMask(Debug.WARNING_MASK | Debug.ERROR_MASK);
      // The %0 placeholder takes the first argument, giving the "disk C full" text checked below.
      Debug.warning("disk %0 full", "C");
      Debug.error("broken");
      // Trace is not in the mask, so this message is dropped and the title counts only 2 messages.
      Debug.trace("hidden");
      flushEvents();
      JTextComponent text = find(window.getContentPane(), JTextComponent.class, null);
      assertEquals("Debug messages (2)", window.getTitle());
      assertTrue(text.getText().startsWith("disk C full\t[at de.torrino.util.DebugTest."), text.getText());
      assertTrue(text.getText().contains("broken"));
      // The click runs on the event thread. Unchecking the warning box hides the warning, while
      // the error line stays.
      SwingUtilities.invokeAndWait(() -> find(window.getContentPane(), AbstractButton.class, "Display warning messages").doClick());
      flushEvents();
      assertFalse(text.getText().contains("disk"));
      assertTrue(text.getText().contains("broken"));
    } finally {
      // The window is itself a LogEntry; unlogging it stops it from receiving messages from later
      // tests.
      Debug.unlog((LogEntry) window);
      SwingUtilities.invokeAndWait(window::dispose);
    }
  }

  @Test
  void debugPassesOnlyEnabledKindsAndTellsOfChangedFlags() {
    List<String> got = new ArrayList<>();
    // Records the level, the message, and whether the location names this test class.
    LogEntry entry = (level, message, location) -> got.add(level + " " + message + " " + location.startsWith("de.torrino.util.DebugTest."));
    Debug.addOptionListener(new OptionListener() {
      public void optionChanged(int which, boolean what) { got.add("flag " + which + " " + what); }
      public void stdoutRedirectionChanged(boolean what) {}
      public void stderrRedirectionChanged(boolean what) {}
    });
    Debug.log(entry);
    try {
      Debug.setMask(Debug.TRACE_MASK | Debug.ASSERTION_MASK);
      Debug.trace("t");
      Debug.standard("s");
      Debug.warning("w");
      Debug.assertTrue(true);
      Debug.assertTrue(false);
      Debug.setTrace(false);
      Debug.trace("gone");
      // Setting the mask reports flags 0 and 6 turning on. Standard and warning messages are
      // filtered out, and assertTrue(true) logs nothing. setTrace(false) reports flag 0 off, after
      // which the trace message is dropped.
      assertEquals(List.of("flag 0 true", "flag 6 true", "0 t true", "6 Assertion Failure! true", "flag 0 false"), got);
    } finally {
      Debug.unlog(entry);
    }
  }
}
