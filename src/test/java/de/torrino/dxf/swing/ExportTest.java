/*
 * Tests the viewer's exports: the image save action, the PDF and PostScript drawers, and the older
 * drawers that take a drawing area. The image test starts the action's modal file chooser on the
 * event thread, finds the chooser from the test thread by polling the open windows, then approves
 * a file name and reads back the file written. The PDF and PostScript tests build each drawer from
 * settings read from a scratch preferences node, which is removed in a finally block. They then
 * check the written text: the object offsets, the stream length, the curve and the placement on
 * the page.
 */
package de.torrino.dxf.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrino.dxf.swing.dialogs.PsoutSettings;
import unnamed.FileHolder;
import unnamed.PaperSize;
import unnamed.PdfDrawer;
import unnamed.PostscriptGraphics;
import unnamed.PostscriptDrawer;

/** The viewer's exports: the save image actions with their file dialog, the PDF and the PostScript the exports write. */
class ExportTest {

  static {
    // as the viewer's start does
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
  }

  /**
   * Searches the component tree depth first and returns the first JFileChooser found, or null if
   * there is none. A subtree that holds a chooser is searched a second time to return it.
   */
  static JFileChooser chooser(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JFileChooser) return (JFileChooser) child;
      if (child instanceof Container && chooser((Container) child) != null) return chooser((Container) child);
    }
    return null;
  }

  @Test
  void saveImageActionSavesTheImageUnderTheChosenNameWithTheFormatsExtension(@TempDir Path dir) throws Exception {
    // A single red pixel at (1,2) lets the read-back check at the end show that the file holds
    // this very image.
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    image.setRGB(1, 2, Color.red.getRGB());
    List<String> saved = new ArrayList<>();
    // Records each save as "path format" and writes the image, so the test sees both the name the
    // action chose and the file's content.
    SaveImageHost host = new SaveImageHost() {
      public void doSave(String fileName, String formatName) throws IOException {
        saved.add(fileName + " " + formatName);
        ImageIO.write(image, formatName, new File(fileName));
      }
      public File getLastSaveDir() { return dir.toFile(); }
      public FileHolder getSaveDirPreferenceProperty() { return null; }
      public Frame getDialogParentFrame() { return null; }
    };
    // one action for each format the JDK writes: BMP, GIF, JPEG, PNG, TIFF
    SaveImageAction[] actions = SaveImageAction.createAvailable(host, Locale.ENGLISH);
    assertEquals(5, actions.length);
    assertEquals("PNG ...", actions[3].getValue(javax.swing.Action.NAME));
    SaveImageAction action = actions[3];
    // With invokeAndWait the test thread would block until the modal dialog closed, and so could
    // never reach the chooser.
    SwingUtilities.invokeLater(() -> action.actionPerformed(null)); // a modal file dialog
    JFileChooser[] found = new JFileChooser[1];
    // Polls for up to 500 × 10 ms, five seconds, until a showing window holds a chooser.
    for (int i = 0; i < 500 && found[0] == null; i++) {
      Thread.sleep(10);
      for (Window w : Window.getWindows())
        if (w.isShowing() && chooser(w) != null) found[0] = chooser(w);
    }
    assertNotNull(found[0]);
    assertEquals("*.PNG", found[0].getFileFilter().getDescription());
    SwingUtilities.invokeAndWait(() -> {
      // The name is typed without an extension; the action must append ".png", as the expected
      // file below shows.
      found[0].setSelectedFile(new File(dir.toFile(), "plan"));
      found[0].approveSelection();
    });
    // The empty task runs only after the events queued behind approveSelection, so the save has
    // finished before the checks.
    SwingUtilities.invokeAndWait(() -> {});
    File file = new File(dir.toFile(), "plan.png");
    assertEquals(List.of(file.getPath() + " PNG"), saved);
    assertEquals(Color.red.getRGB(), ImageIO.read(file).getRGB(1, 2));
  }

  @Test
  void pdfDrawerWritesTheDrawingWithCrossReferencesToEachObject() throws Exception {
    // A node used only by this test, so the default export settings apply and no user's settings
    // are touched.
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/pdfExport");
    try {
      // made as SavePdfAction.createExporter makes it, from the export settings
      PsoutSettings settings = new PsoutSettings(prefs);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PdfDrawer pdf = new PdfDrawer("plan", out, settings.getPaper(), settings.isRotation(), settings.getAspectRatio(),
          settings.getHorizontalAlignment(), settings.getVerticalAlignment(), settings.getLineWidth());
      pdf.begin();
      pdf.paintShape(new Line2D.Double(0, 0, 100, 100), Color.red, false);
      pdf.end();
      pdf.renderOnce();
      // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets, which the
      // xref and length checks depend on.
      String text = out.toString("ISO-8859-1");
      assertTrue(text.startsWith("%PDF-1.3\n"));
      assertTrue(text.contains("1.000000 0.000000 0.000000 RG\n"));
      // A moveto, a lineto and a stroke in sequence: the line's path in the content stream.
      assertTrue(text.matches("(?s).* m\n[^\n]* l\nS\n.*"), text);
      // Adding 7 skips "stream\n", so start is the first content byte; the length runs from there
      // to the newline before endstream, and object 7 must hold exactly that number.
      int start = text.indexOf("stream\n") + 7;
      assertTrue(text.contains("7 0 obj\n  " + (text.indexOf("\nendstream") - start) + "\n"), "stream length");
      // The number after "startxref" is the byte offset at which the xref table begins.
      int xref = Integer.parseInt(text.substring(text.indexOf("startxref\n") + 10).trim().split("\n")[0]);
      String[] entries = text.substring(xref).split("\n");
      assertEquals("xref", entries[0]);
      assertEquals("0 9", entries[1]);
      for (int object = 1; object <= 8; object++) {
        // entries[0] is "xref", [1] is "0 9" and [2] is object 0's free entry, so object n sits at
        // index 2+n. Its first field is the byte offset where "n 0 obj" must start.
        int offset = Integer.parseInt(entries[2 + object].trim().split(" ")[0]);
        assertTrue(text.startsWith(object + " 0 obj", offset), "object " + object);
      }
      // ten digits, space, five digits, space, n or f, space and the line end: as strict readers ask
      assertTrue(text.matches("(?s).*\nxref\n0 9\n(\\d{10} \\d{5} [fn] \n){9}\ntrailer\n.*"), "20-byte entries");
      assertTrue(text.contains("/Size 9"), "the trailer counts the 9 entries");
      assertTrue(text.endsWith("%%EOF\n"));
    } finally {
      prefs.removeNode();
    }
  }

  @Test
  void pdfDrawerThrowsAFailedWriteFromItsDrawingCallSoTheExportReportsIt() throws Exception {
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/pdfExport");
    try {
      PsoutSettings settings = new PsoutSettings(prefs);
      // a full disk: every write fails
      OutputStream full = new OutputStream() {
        public void write(int b) throws IOException { throw new IOException("No space left on device"); }
      };
      PdfDrawer pdf = new PdfDrawer("plan", full, settings.getPaper(), settings.isRotation(), settings.getAspectRatio(),
          settings.getHorizontalAlignment(), settings.getVerticalAlignment(), settings.getLineWidth());
      // The drawing is painted without begin, on a stream whose every write fails. The exact
      // message shows the drawer passes the IOException's message along, not the cause's toString
      // that the one-argument UncheckedIOException constructor would give.
      UncheckedIOException e = assertThrows(UncheckedIOException.class,
          () -> pdf.paintShape(new Line2D.Double(0, 0, 100, 100), Color.red, false));
      assertEquals("No space left on device", e.getMessage());
    } finally {
      prefs.removeNode();
    }
  }

  @Test
  void postscriptDrawerWritesAPageWithQuadCurvesTurnedIntoCubics() throws Exception {
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/psExport");
    try {
      // made as SavePostscriptAction.createExporter makes it
      PsoutSettings settings = new PsoutSettings(prefs);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PostscriptDrawer ps = new PostscriptDrawer("plan", out, settings.getPaper(), settings.isRotation(), settings.getAspectRatio(),
          settings.getHorizontalAlignment(), settings.getVerticalAlignment());
      ps.paintShape(new QuadCurve2D.Double(0, 0, 3, 3, 6, 0), Color.blue, false);
      ps.renderOnce();
      String text = out.toString("ISO-8859-1");
      assertTrue(text.startsWith("%!PS-Adobe-3.0\n%%Creator: "));
      assertTrue(text.contains("\n%%Title: (plan)\n%%Page: 1\n"));
      // the control point (3,3) of p0 (0,0) and p2 (6,0) gives the cubic's (2,2) and (4,2)
      double[] p = {2, 2, 4, 2, 6, 0};
      // The drawer's own transform maps the expected points to page coordinates, so they can be
      // compared with what it printed.
      ps.getTransform().transform(p, 0, p, 0, 3);
      String cubic = "";
      // Double.toString of each coordinate plus a space, matching the "x y x y x y curveto" form.
      for (double d : p) cubic += d + " ";
      assertTrue(text.contains("0.0 0.0 1.0 setrgbcolor\nnewpath\n"), text);
      assertTrue(text.contains(cubic + "curveto\nstroke\nshowpage\n"), text);
    } finally {
      prefs.removeNode();
    }
  }

  @Test
  void aTurnedDrawingIsPlacedByItsOffsetAcrossThePaper() throws Exception {
    // a drawing four times as wide as high, turned onto A4: it fills the height, centred across the width
    PostscriptDrawer ps = new PostscriptDrawer("plan", new ByteArrayOutputStream(), PaperSize.A4, true, 4, 0, 0);
    // Page bounds in points. The drawing's page rectangle is transformed onto them, so the
    // extremes show where the drawing lands on the paper.
    Rectangle area = PostscriptGraphics.toRectangle(PaperSize.A4);
    Rectangle2D page = ps.getTransform().createTransformedShape(
        new Rectangle2D.Double(0, 0, ps.getPageWidth(), ps.getPageHeight())).getBounds2D();
    assertEquals(0, page.getMinY(), 1e-6);
    assertEquals(area.height, page.getMaxY(), 1e-6);
    // Equal margins left and right make minX + maxX equal the width, within one point.
    assertEquals(area.width, page.getMinX() + page.getMaxX(), 1);
  }

  @Test
  void olderPdfAndPostscriptDrawersPlaceAndClipTheDrawingInTheDrawingAreaGiven() throws Exception {
    // one inch from the left, two from the top, two inches wide and one high, at 1200 dots an inch;
    // on landscape paper the area is turned onto the upright page
    for (boolean landscape : new boolean[] {false, true}) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      de.torrino.dxf.model.standard.drawer.export.PdfDrawer pdf = new de.torrino.dxf.model.standard.drawer.export.PdfDrawer(
          "plan", out, PaperSize.A4, new Rectangle2D.Double(1200, 2400, 2400, 1200), landscape, 1, 2, 2);
      pdf.drawShape(new Line2D.Double(0, 0, 100, 100), Color.red, false);
      pdf.destroy();
      String text = out.toString("ISO-8859-1");
      // The page height is the MediaBox's fourth number; the top edge is measured down from it.
      double pageHeight = Double.parseDouble(text.replaceAll("(?s).*/MediaBox \\[ 0 0 \\S+ (\\S+)\\].*", "$1"));
      int start = text.indexOf("stream\n") + 7;
      // The content stream is deflated, so its raw bytes between start and endstream are inflated
      // before the lines are read.
      String[] content = new String(new InflaterInputStream(new ByteArrayInputStream(out.toByteArray(), start,
          text.indexOf("\nendstream") - start)).readAllBytes(), "ISO-8859-1").split("\n");
      String[] matrix = content[0].split(" ");
      // The translation parts of the first line's matrix. In portrait the area starts one inch
      // (72) from the left and two (144) from the top; in landscape the two are swapped, as are
      // the clip rectangle's width and height.
      assertEquals(landscape ? 144 : 72, Double.parseDouble(matrix[4]), 1e-9, "left edge in points");
      assertEquals(pageHeight - (landscape ? 72 : 144), Double.parseDouble(matrix[5]), 1e-9, "top edge in points");
      assertEquals(landscape ? "0 0 1200.0 2400.0 re W n" : "0 0 2400.0 1200.0 re W n", content[1]);
      // the PostScript drawer the same
      ByteArrayOutputStream ps = new ByteArrayOutputStream();
      new de.torrino.dxf.model.standard.drawer.export.PostscriptDrawer(
          "plan", ps, PaperSize.A4, new Rectangle2D.Double(1200, 2400, 2400, 1200), landscape, 1, 2, 2).destroy();
      // The PostScript output must carry the same translation, and the same rectangle clipped with
      // rectclip in place of "re W n".
      assertTrue(ps.toString("ISO-8859-1").contains(" " + matrix[4] + " " + matrix[5] + "] concat\n"
          + content[1].replace("re W n", "rectclip") + "\n"), ps.toString("ISO-8859-1"));
    }
  }
}
