/*
 * Tests the viewer's progress displays. StatusBarSwing turns status and warning calls into label
 * text and a progress string, and logs them as DxfReporter messages. ProgressPanel2 creates one
 * ProgressMonitor per file, maps reading to the first 65 % and the work after onStart to the rest,
 * and turns idle once every file has finished. TaskPanel's TaskProgress passes updates to the
 * event thread, and each update must keep the phase it was made in.
 */
package de.torrino.dxf.view.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.torrino.dxf.file.DxfReporter;

/** The viewer's progress displays: the status bar (the reporter of reading) and the loading panel with one entry per file. */
class ProgressDisplaysTest {

  static {
    // as the viewer's start does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
    // as CombinedPanel2, which shows the loading panel, does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");
  }

  /**
   * Recursive collector that, unlike a plain search, also descends into components that match.
   */
  static <T> List<T> all(Container c, Class<T> type, List<T> found) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) all((Container) child, type, found);
    }
    return found;
  }

  @Test
  void statusBarShowsStatusWarningsAndProgressAndLogsTheMessages() throws Exception {
    StatusBarSwing bar = new StatusBarSwing("Ready", "F1");
    bar.setLocale(Locale.ENGLISH);
    // The first label and the first progress bar in component order.
    JLabel status = all(bar, JLabel.class, new ArrayList<>()).get(0);
    JProgressBar progress = all(bar, JProgressBar.class, new ArrayList<>()).get(0);
    SwingUtilities.invokeAndWait(() -> {
      bar.showStatus("Reading plan.dxf");
      // Status texts get a leading space; showStatus(null) falls back to the constructor's "Ready"
      // with "(F1)" appended.
      assertEquals(" Reading plan.dxf", status.getText());
      bar.showWarning("unknown entity");
      assertEquals(" WARNING: unknown entity", status.getText());
      bar.showStatus(null);
      assertEquals(" Ready  (F1)", status.getText());
      // 257 of 1000 is 25.7 %, shown as 26%; progress 0.0 shows a single space.
      bar.showProgress(257, 1000);
      assertEquals("26%", progress.getString());
      bar.showProgress(0.0);
      assertEquals(" ", progress.getString());
    });
    List<String> log = new ArrayList<>();
    // The null reset is not logged; only showWarning's message carries the warning flag, and it
    // keeps its WARNING prefix.
    for (Object m : bar.getMessageLog()) log.add(((DxfReporter.Message) m).getText() + " " + ((DxfReporter.Message) m).isWarning());
    assertEquals(List.of("Reading plan.dxf false", "WARNING: unknown entity true"), log);
    assertEquals(1, bar.getNumberOfWarnings());
  }

  @Test
  void loadingPanelShowsTheProgressOfBothPhasesAndGoesIdleWhenAllFilesAreDone() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      ProgressPanel2 panel = new ProgressPanel2("titleInfo", null);
      assertTrue(panel.isIdle());
      // The label keeps only the file name, after a backslash or a slash separator.
      ProgressMonitor first = (ProgressMonitor) panel.createProgress("C:\\plans\\a.dxf");
      ProgressMonitor second = (ProgressMonitor) panel.createProgress("/plans/b.dxf");
      assertEquals("a.dxf", first.getLabel().getText());
      assertEquals("b.dxf", second.getLabel().getText());
      // reading maps to the first 65 %, the work after onStart to the rest
      first.setProgress(0.5);
      assertEquals("33%", first.getProgressBar().getString());
      first.onStart();
      first.setProgress(0.5);
      assertEquals("83%", first.getProgressBar().getString());
      // warn hands back its message.
      assertEquals("unknown entity", first.warn("unknown entity"));
      // A second onFinish on the same monitor must not count as another file finishing: the panel
      // stays busy until the second file finishes.
      first.onFinish();
      first.onFinish();
      assertFalse(panel.isIdle());
      second.onFinish();
      assertTrue(panel.isIdle());
    });
  }

  @Test
  void taskPanelShowsAnUpdateQueuedBeforeReadingEndsInTheFirstPhase() throws Exception {
    TaskPanel panel = new TaskPanel("titleInfo", null);
    // the background load of a file reports to its monitor while the event thread is still busy
    TaskProgress task = (TaskProgress) panel.createMonitor("/plans/a.dxf");
    java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
    // Holds the event thread until countDown, so the updates and the reader posted below queue up
    // behind it.
    SwingUtilities.invokeLater(() -> { try { busy.await(); } catch (InterruptedException e) { } });
    String[] shown = new String[2];
    // This update is made while reading and queued; although onFinish follows at once, it must
    // still be shown in the reading phase as 33%.
    task.setProgress(0.5);
    task.onFinish();
    // This reader runs between the two queued updates, so it sees only the first one.
    SwingUtilities.invokeLater(() -> shown[0] = task.getProgressBar().getString());
    task.setProgress(0.5);
    busy.countDown();
    // invokeAndWait after the release returns only after every queued update has run, so the
    // second update is seen: 65 + 17.5 = 82.5, shown as 83%.
    SwingUtilities.invokeAndWait(() -> shown[1] = task.getProgressBar().getString());
    assertArrayEquals(new String[] {"33%", "83%"}, shown);
  }
}
