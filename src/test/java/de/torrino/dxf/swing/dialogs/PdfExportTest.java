/*
 * Tests the PDF export end to end, with a second check on how the dialog opens. A FrameAccess stub
 * supplies a test Preferences node and a painter that draws one diagonal line. SavePdfAction opens
 * a modal PsOutputDialog from the event thread; the test polls the windows to find it, sets the
 * file field, clicks Ok and then polls the file until it ends with %%EOF. The second test shows
 * that settings stored with a pipe to a command open the PDF dialog on file output.
 */
package de.torrino.dxf.swing.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.geom.Line2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrino.dxf.swing.FrameAccess;
import de.torrino.dxf.swing.SavePdfAction;
import unnamed.DisplayFrameButton;
import unnamed.EntityPredicate;
import unnamed.ProgressListener;

/** The viewer's PDF export: its output dialog, the export in the background and the PDF it writes. */
class PdfExportTest {

  static {
    // as the viewer's start does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
  }

  /**
   * Collects DisplayFrameButton instances in component order, descending only into containers that
   * are not such buttons.
   */
  static List<JButton> buttons(Container c, List<JButton> found) {
    for (Component child : c.getComponents()) {
      if (child instanceof DisplayFrameButton) found.add((JButton) child);
      else if (child instanceof Container) buttons((Container) child, found);
    }
    return found;
  }

  @Test
  void savePdfActionWritesThePaintedDrawingToTheFileChosenInItsDialog(@TempDir Path dir) throws Exception {
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/pdfExport");
    File file = new File(dir.toFile(), "plan.pdf");
    // A stub with no parent frame, no progress shower and an aspect ratio of 1.
    FrameAccess frame = new FrameAccess() {
      public Frame getDialogParentFrame() { return null; }
      public EntityPredicate getTemporaryPainter() {
        // the drawing: one diagonal line over the page
        return (painter, width, height, monochrome, flags, progress) -> {
          painter.begin();
          painter.paintShape(new Line2D.Double(0, 0, width, height), Color.black, false);
          painter.end();
          return true;
        };
      }
      public Preferences getPreferences() { return prefs; }
      public double getViewAspectRatio() { return 1; }
      public ProgressListener getProgressShower() { return null; }
    };
    try {
      SavePdfAction action = new SavePdfAction(frame, Locale.ENGLISH);
      // A modal dialog blocks its caller until closed, so the action is posted to the event thread
      // instead of being run here.
      SwingUtilities.invokeLater(() -> action.actionPerformed(null)); // a modal dialog
      PsOutputDialog[] dialog = new PsOutputDialog[1];
      // Polls up to 500 × 10 ms, about 5 s, for a showing PsOutputDialog.
      for (int i = 0; i < 500 && dialog[0] == null; i++) {
        Thread.sleep(10);
        for (Window w : Window.getWindows())
          if (w.isShowing() && w instanceof PsOutputDialog) dialog[0] = (PsOutputDialog) w;
      }
      assertNotNull(dialog[0]);
      SwingUtilities.invokeAndWait(() -> {
        List<JButton> all = buttons(dialog[0].getContentPane(), new ArrayList<>());
        // Ok is taken as the second-to-last DisplayFrameButton of the content pane.
        JButton ok = all.get(all.size() - 2);
        // An empty file field must disable Ok and a filled one enable it; both checks run on the
        // event thread, where the field's listeners act.
        dialog[0].fileField.setText("");
        assertFalse(ok.isEnabled());
        dialog[0].fileField.setText(file.getPath());
        assertTrue(ok.isEnabled());
        ok.doClick();
      });
      // The export runs in the background, so this waits up to about 5 s for a complete file;
      // ISO-8859-1 maps each byte to one char, so the binary content cannot break the decoding.
      for (int i = 0; i < 500 && !(file.exists() && new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").trim().endsWith("%%EOF")); i++)
        Thread.sleep(10);
      String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
      assertTrue(pdf.startsWith("%PDF-1.3"), pdf);
      assertTrue(pdf.trim().endsWith("%%EOF"), pdf);
    } finally {
      prefs.removeNode();
    }
  }

  @Test
  void pdfDialogOpensOnSettingsLastStoredForAPipeToACommand() throws Exception {
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/pdfPipe");
    try {
      // as the PostScript export stores its settings after a pipe to a command
      PsoutSettings stored = new PsoutSettings(prefs);
      stored.setFile("plan.pdf");
      stored.setUseCommand(true);
      stored.save(prefs);
      // as the PDF export opens its dialog, where no pipe is offered
      PsOutputDialog dialog = new PsOutputDialog(null, new PsoutSettings(prefs), "Save as PDF", false, prefs, "pdf");
      // The dialog must select file output and report isUseCommand false, even though the stored
      // settings chose the pipe.
      assertTrue(dialog.fileRadio.isSelected());
      assertFalse(dialog.getSettings().isUseCommand());
      dialog.dispose();
    } finally {
      prefs.removeNode();
    }
  }
}
