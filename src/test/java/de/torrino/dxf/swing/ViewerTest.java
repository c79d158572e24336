package de.torrino.dxf.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrino.dxf.swing.dialogs.PsOutputDialog;
import de.torrino.dxf.swing.dialogs.PsoutSettings;
import de.torrino.dxf.swing.optional.SVGSaveAction;
import de.torrino.dxf.view.standard.spatial.SpatialView;
import de.torrino.dxf.view.swing.PreviewManager;
import de.torrino.dxf.view.swing.spatial.ProjectionPanel;
import de.torrino.dxf.view.swing.spatial.ProjectionWidget;
import unnamed.ClipPainter;
import unnamed.PostscriptDrawer;
import unnamed.SvgDrawer;

/** The viewer started on a file, as its main does, and the exports of the drawing it shows. */
class ViewerTest {

  @TempDir
  static Path dir;
  static DxfFrameSwing frame;

  @BeforeAll
  static void startTheViewerOnAFile() throws Exception {
    // plain.dxf: LINE (0,0)-(10,5), CIRCLE (5,5) r 2.5; and a TEXT "Haus Nord" 1 high at (0.5,6), style STANDARD in
    // the font romans.shx, which lies nowhere, so the text falls back to the default font
    Path file = dir.resolve("plan.dxf");
    String plain = new String(ViewerTest.class.getResourceAsStream("/dxf/plain.dxf").readAllBytes(), "ISO-8859-1");
    Files.writeString(file, plain.replace("0\nSECTION\n2\nENTITIES", ("0 SECTION 2 TABLES 0 TABLE 2 STYLE 70 1 0 STYLE 2 STANDARD 70 0 "
        + "40 0 41 1 50 0 71 0 42 1 3 romans.shx 0 ENDTAB 0 ENDSEC 0 SECTION 2 ENTITIES 0 TEXT 8 0 10 0.5 20 6 30 0 40 1 1 Haus_Nord")
        .replace(' ', '\n').replace('_', ' ')));
    DxfViewerSwing.main(new String[] {file.toString()});
    for (Frame f : Frame.getFrames())
      if (f instanceof DxfFrameSwing) frame = (DxfFrameSwing) f;
    // the file loads on worker threads
    for (int i = 0; i < 1000 && !(frame != null && "plan.dxf".equals(frame.getCurrentFilename())
        && frame.viewPanel.getCurrentModel() != null && svg(100, 100).split("<path d=").length > 3); i++)
      Thread.sleep(20);
    SwingUtilities.invokeAndWait(() -> {});
  }

  @AfterAll
  static void close() throws Exception {
    if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
  }

  static String svg(double width, double height) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // as SVGSaveAction does
    SvgDrawer drawer = new SvgDrawer(out, width, height);
    frame.getTemporaryPainter().accept(drawer, width, height, false, 0, frame.getProgressShower());
    drawer.finish();
    return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
  }

  @Test
  void viewerStartsOnTheFileAndShowsItsDrawing() {
    assertNotNull(frame);
    assertTrue(frame.isShowing());
    assertEquals("plan.dxf", frame.getCurrentFilename());
  }

  @Test
  void anUpdatedViewerRestartsOnThePathOfTheShownFile() {
    // the tab's title is only the file's name
    assertArrayEquals(new String[] {dir.resolve("plan.dxf").toString()}, new VersionCallback(frame).getLaunchArgs());
  }

  /** Reads on the event thread, as the viewer does: a view's controller is made on first use. */
  static <T> T onEdt(java.util.concurrent.Callable<T> read) throws Exception {
    java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(read);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  @Test
  void anAddedFileIsDrawnWithTheFirstInItsTab() throws Exception {
    // File › Add...: LINE (0,10)-(10,10) joins a copy of plain.dxf in its tab
    Path first = dir.resolve("first.dxf"), added = dir.resolve("added.dxf");
    Files.copy(ViewerTest.class.getResourceAsStream("/dxf/plain.dxf"), first);
    Files.writeString(added, "0 SECTION 2 ENTITIES 0 LINE 8 0 10 0 20 10 30 0 11 10 21 10 31 0 0 ENDSEC 0 EOF ".replace(' ', '\n'));
    SwingUtilities.invokeAndWait(() -> frame.loadFile(first.toString()));
    // until the first file's model is in its view
    for (int i = 0; i < 500 && !onEdt(() -> "first.dxf".equals(frame.getCurrentFilename()) && frame.viewPanel.getCurrentModel() != null
        && ((SpatialView) frame.viewPanel.getCurrentModel().getCanvas()).getModels().size() == 1); i++)
      Thread.sleep(20);
    try {
      SpatialView view = onEdt(() -> (SpatialView) frame.viewPanel.getCurrentModel().getCanvas());
      JMenuItem add = find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, m -> m.getAction() == frame.addAction);
      SwingUtilities.invokeLater(add::doClick);
      JFileChooser chooser = null;
      for (int i = 0; i < 500 && chooser == null; i++, Thread.sleep(20))
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w.isShowing() && w instanceof javax.swing.JDialog) chooser = find(w, JFileChooser.class, c -> true);
      JFileChooser fc = chooser;
      SwingUtilities.invokeAndWait(() -> { fc.setSelectedFiles(new File[] {added.toFile()}); fc.approveSelection(); });
      for (int i = 0; i < 500 && onEdt(() -> view.getModels().size()) < 2; i++)
        Thread.sleep(20);
      SwingUtilities.invokeAndWait(() -> {});
      assertEquals(2, view.getModels().size());
      // the middle of both drawings, (0,0)-(10,10)
      assertEquals(5, view.getViewPoint().getY(), 1e-6);
      assertEquals(2, ((unnamed.LayerCanvasBase) frame.viewPanel.getCurrentModel()).getLayerSource().getGroupNames().length);
    } finally {
      SwingUtilities.invokeAndWait(frame.viewPanel::refresh);
    }
    assertEquals("plan.dxf", frame.getCurrentFilename());
  }

  @Test
  void theProjectionTabsHandlesMoveTheViewOfA3DDrawing() throws Exception {
    Path box = dir.resolve("box.dxf"); // LINE (0,0,0)-(10,10,5)
    Files.writeString(box, "0 SECTION 2 ENTITIES 0 LINE 8 0 10 0 20 0 30 0 11 10 21 10 31 5 0 ENDSEC 0 EOF ".replace(' ', '\n'));
    SwingUtilities.invokeAndWait(() -> frame.loadFile(box.toString()));
    for (int i = 0; i < 500 && !("box.dxf".equals(frame.getCurrentFilename()) && frame.viewPanel.getCurrentModel() != null); i++)
      Thread.sleep(20);
    try {
      SpatialView view = onEdt(() -> (SpatialView) frame.viewPanel.getCurrentModel().getCanvas());
      ProjectionWidget strip = find(frame, ProjectionWidget.class, w -> true);
      SwingUtilities.invokeAndWait(() -> {
        ProjectionPanel tab = (ProjectionPanel) SwingUtilities.getAncestorOfClass(ProjectionPanel.class, strip);
        ((javax.swing.JTabbedPane) tab.getParent()).setSelectedComponent(tab);
        frame.validate();
      });
      SwingUtilities.invokeAndWait(() -> {});
      double reference = view.getReferenceDistance();
      // the reference distance handle, as ReferenceDistanceHandle places it on the ruler
      double ruler = strip.getWidth() - 20, scale = ruler * 0.85 / view.getBackClipDistance();
      int x = (int) (ruler - scale * reference), y = strip.getHeight() - 16;
      SwingUtilities.invokeAndWait(() -> {
        strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_DRAGGED, 0, 0, x - 20, y, 1, false, MouseEvent.BUTTON1));
        strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_RELEASED, 0, 0, x - 20, y, 1, false, MouseEvent.BUTTON1));
      });
      // dragged 20 pixels away from the eye
      assertEquals(reference + 20 / scale, view.getReferenceDistance(), 1e-6);
    } finally {
      SwingUtilities.invokeAndWait(frame.viewPanel::refresh);
    }
  }

  @Test
  void theResetViewActionBringsTheDrawingBackToItsInitialView() throws Exception {
    SpatialView view = onEdt(() -> (SpatialView) frame.viewPanel.getCurrentModel().getCanvas());
    double initial = onEdt(view::getViewAngle);
    SwingUtilities.invokeAndWait(() -> view.zoomAt(4, new java.awt.Point(10, 10), true));
    assertNotEquals(initial, onEdt(view::getViewAngle), 1e-6);
    SwingUtilities.invokeAndWait(() -> new ViewResetAction(frame, "resetAction").actionPerformed(null));
    assertTrue(frame.isShowing());
    assertEquals(initial, onEdt(view::getViewAngle), 1e-6);
  }

  @Test
  void aClickOfThePickToolOnTheLineListsTheLine() throws Exception {
    SpatialView view = onEdt(() -> (SpatialView) frame.viewPanel.getCurrentModel().getCanvas());
    // (2,1) on the line, where the view draws it, and the click there as RectangleSelectState hands it on
    unnamed.Point3 at = onEdt(() -> view.wrap(de.torrino.dxf.model.standard.spatial.Renderer.NO_OP).getEffectiveTransform()
        .transformMatrix(new unnamed.Point32(2, 1, 0)));
    SwingUtilities.invokeAndWait(() -> view.pickAt(new java.awt.Point((int) Math.round(at.getX()), (int) Math.round(at.getY()))));
    SwingUtilities.invokeAndWait(() -> {});
    javax.swing.JTree results = find(find(frame, de.torrino.dxf.view.swing.PickResultsPanel.class, p -> true), javax.swing.JTree.class, t -> true);
    assertNotNull(results.getSelectionPath());
    assertTrue(results.getSelectionPath().getLastPathComponent().toString().startsWith("LINE"),
        results.getSelectionPath().toString());
  }

  @Test
  void saveAsPostscriptWritesTheFileUnderTheNameTyped() throws Exception {
    Path ps = dir.resolve("house.ps");
    // as the menu item Save As > Postscript does; the dialog is modal
    SwingUtilities.invokeLater(() -> new SavePostscriptAction(frame, java.util.Locale.ENGLISH).actionPerformed(null));
    PsOutputDialog dialog = null;
    for (int i = 0; i < 250 && dialog == null; i++) {
      Thread.sleep(20);
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof PsOutputDialog && w.isShowing()) dialog = (PsOutputDialog) w;
    }
    PsOutputDialog shown = dialog;
    SwingUtilities.invokeAndWait(() -> {
      JTextField field = find(shown, JTextField.class, f -> true);
      field.setText(ps.toString());
      // the field loses the focus to the Ok button
      for (FocusListener l : field.getFocusListeners())
        l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
      assertEquals(ps.toString(), field.getText());
      find(shown, JButton.class, b -> "Ok".equals(b.getText())).doClick();
    });
    assertFalse(shown.isShowing());
    for (int i = 0; i < 250 && !(Files.exists(ps) && Files.size(ps) > 0); i++)
      Thread.sleep(20);
    assertTrue(new String(Files.readAllBytes(ps), "ISO-8859-1").startsWith("%!PS-Adobe-3.0"));
  }

  static <T> T find(java.awt.Container parent, Class<T> type, java.util.function.Predicate<T> test) {
    for (java.awt.Component c : parent.getComponents()) {
      if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
      T found = c instanceof java.awt.Container ? find((java.awt.Container) c, type, test) : null;
      if (found != null) return found;
    }
    return null;
  }

  /** The image in the file, waited for up to 10 seconds, as it is written on a thread of its own. */
  static BufferedImage imageWritten(File png) throws InterruptedException, java.io.IOException {
    BufferedImage image = null;
    for (int i = 0; i < 500 && image == null; i++) {
      Thread.sleep(20);
      try {
        image = ImageIO.read(png);
      } catch (javax.imageio.IIOException notYet) {
      }
    }
    return image;
  }

  @Test
  void saveImageWritesTheShownDrawing() throws Exception {
    File png = dir.resolve("plan.png").toFile();
    frame.doSave(png.getPath(), "png");
    BufferedImage image = imageWritten(png);
    // the line and the circle in white, above the axes in the lower left corner
    int drawn = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight() - 100; y++)
        if (image.getRGB(x, y) == Color.white.getRGB()) drawn++;
    assertTrue(drawn > 200, "pixels of the drawing: " + drawn);
  }

  /** The first showing dialog that holds a component of the type, waited for up to 5 seconds. */
  static <T> T shownIn(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 250; i++, Thread.sleep(20))
      for (java.awt.Window w : java.awt.Window.getWindows()) {
        T found = w.isShowing() && w instanceof javax.swing.JDialog ? find(w, type, c -> true) : null;
        if (found != null) return found;
      }
    return null;
  }

  @Test
  void savingTheImageOverALargerFileLeavesNoneOfItsOldBytes() throws Exception {
    File png = dir.resolve("over.png").toFile();
    byte[] old = new byte[4 << 20];
    Files.write(png.toPath(), old);
    // Yes to the question whether to replace the file
    Thread save = new Thread(() -> {
      try {
        frame.doSave(png.getPath(), "png");
      } catch (java.io.IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
    });
    save.start();
    JOptionPane question = shownIn(JOptionPane.class);
    // an answer given before the dialog is active is reset when it shows
    java.awt.Window asking = SwingUtilities.getWindowAncestor(question);
    for (int i = 0; i < 250 && !asking.isActive(); i++) Thread.sleep(20);
    SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
    save.join();
    BufferedImage image = imageWritten(png);
    assertNotNull(image);
    assertTrue(png.length() < old.length, "bytes in the file: " + png.length());
  }

  @Test
  void svgSaveAsksBeforeReplacingTheFileNamedWithoutItsExtension() throws Exception {
    Path svg = dir.resolve("sheet.svg");
    Files.writeString(svg, "kept");
    // Save as SVG, "sheet" typed, and No to the question whether to replace sheet.svg
    SwingUtilities.invokeLater(() -> new SVGSaveAction(frame).actionPerformed(null));
    JFileChooser chooser = shownIn(JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(dir.resolve("sheet").toFile()); chooser.approveSelection(); });
    JOptionPane question = shownIn(JOptionPane.class);
    assertNotNull(question);
    SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.NO_OPTION));
    assertEquals("kept", Files.readString(svg));
  }

  @Test
  void theRecentFilesPreviewShowsTheWholeDrawingInItsMiddle() throws Exception {
    // LINE (100,100)-(200,150), far from the origin, previewed as RecentFilesPanel asks for it
    Path far = dir.resolve("far.dxf");
    Files.writeString(far, "0 SECTION 2 ENTITIES 0 LINE 8 0 10 100 20 100 30 0 11 200 21 150 31 0 0 ENDSEC 0 EOF ".replace(' ', '\n'));
    java.util.concurrent.BlockingQueue<java.awt.Image> drawn = new java.util.concurrent.LinkedBlockingQueue<>();
    new PreviewManager(new java.awt.Dimension(320, 240), 0, PreviewManager.sharedLimiter, 1 << 20)
        .requestPreview(far.toString(), (path, image, message) -> { if (message == null) drawn.add(image); });
    BufferedImage image = (BufferedImage) drawn.poll(10, java.util.concurrent.TimeUnit.SECONDS);
    int minX = 320, maxX = -1, minY = 240, maxY = -1;
    for (int x = 0; x < 320; x++)
      for (int y = 0; y < 240; y++)
        if ((image.getRGB(x, y) & 0xffffff) != 0) {
          minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
        }
    // the whole width, and centred
    assertEquals(0, minX, 1);
    assertEquals(319, maxX, 1);
    assertEquals(119.5, (minY + maxY) / 2.0, 2);
  }

  @Test
  void svgExportWritesTheDrawingsPathsInsideThePage() throws Exception {
    // the size SVGSaveAction takes: 1000 on the longer side of the view
    double aspect = frame.getViewAspectRatio();
    int width = aspect > 1 ? 1000 : (int) Math.ceil(1000 * aspect), height = aspect > 1 ? (int) Math.ceil(1000 / aspect) : 1000;
    String text = svg(width, height);
    assertTrue(text.startsWith("<?xml"), text);
    assertTrue(text.contains(" width=\"" + width + ".0\"") && text.trim().endsWith("</svg>"), text);
    // the page's background and the line and circle
    assertTrue(text.split("<path d=\"").length - 1 >= 3, text);
  }

  @Test
  void theTextIsDrawnWithTheBundledDefaultFontWhereItStands() {
    // the glyphs of more than one stroke, H, a, u, N, r and d, are the paths of more than one subpath
    List<String> glyphs = Arrays.stream(svg(1000, 1000).split("<path d=\"")).skip(1).map(p -> p.split("\"")[0])
        .filter(p -> p.indexOf('M', 1) > 0).collect(Collectors.toList());
    assertEquals(6, glyphs.size(), glyphs.toString());
    // placed on the page, not left in the unit square of the glyph's own coordinates
    for (String p : glyphs)
      assertTrue(Arrays.stream(p.split("[^0-9.]+")).filter(n -> !n.isEmpty()).mapToDouble(Double::parseDouble).max().getAsDouble() > 100, p);
  }

  @Test
  void svgExportOfAPageWiderThanTheViewDrawsWhatLiesInside() {
    // the page cuts the drawing at top and bottom, so the model's box is only partly inside
    String text = svg(1000, 350);
    assertTrue(text.split("<path d=\"").length - 1 >= 3, text);
  }

  @Test
  void postscriptExportWritesTheDrawingOnAPage() throws Exception {
    Preferences prefs = Preferences.userRoot().node("de/torrino/test/viewerPsExport");
    try {
      // as ExportAction, SavePostscriptAction.createExporter and ExportTask do
      PsoutSettings settings = new PsoutSettings(prefs);
      settings.setAspectRatio(frame.getViewAspectRatio());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PostscriptDrawer ps = new PostscriptDrawer("DXF-Postscript-Output", out, settings.getPaper(), settings.isRotation(),
          settings.getAspectRatio(), settings.getHorizontalAlignment(), settings.getVerticalAlignment());
      assertTrue(frame.getTemporaryPainter().accept(new ClipPainter(ps, 0, 0, ps.getPageWidth(), ps.getPageHeight(), null),
          ps.getPageWidth(), ps.getPageHeight(), false, 0, null));
      ps.renderOnce();
      String text = out.toString("ISO-8859-1");
      assertTrue(text.startsWith("%!PS-Adobe-3.0\n"), text);
      assertTrue(text.split("\nstroke\n").length - 1 >= 2, text);
      assertTrue(text.contains("showpage\n"), text);
    } finally {
      prefs.removeNode();
    }
  }

  /** Collects garbage until the reference is cleared or a second has passed. */
  static boolean collected(java.lang.ref.WeakReference<?> ref) throws InterruptedException {
    for (int i = 0; i < 50 && ref.get() != null; i++, Thread.sleep(20))
      System.gc();
    return ref.get() == null;
  }

  @Test
  void aClosedDrawingsTextSearchIsNotKeptByTheSharedSearchSettings() throws Exception {
    // each view makes its own search action, on the settings that all share (SpatialToolBar, FlatZoomTool)
    java.lang.ref.WeakReference<Object> action = new java.lang.ref.WeakReference<>(
        new de.torrino.dxf.view.swing.TextSearchAction() { { setTarget(null); } });
    java.lang.ref.WeakReference<Object> toolBar = new java.lang.ref.WeakReference<>(
        new de.torrino.dxf.view.swing.TextSearchToolBar() { { setSearchHost(null); } });
    // an action is also a listener of the locale; only the settings are looked at here
    de.torrino.i18n.I18n.removeLocalizationChangeListener((de.torrino.i18n.Localizable) action.get());
    de.torrino.i18n.I18n.removeLocalizationChangeListener((de.torrino.i18n.Localizable) toolBar.get());
    assertTrue(collected(action));
    assertTrue(collected(toolBar));
  }

  @Test
  void aClosedDrawingsPanelIsNotKeptByTheSharedPickSettings() throws Exception {
    // as CombinedPanel makes it for each tab
    java.lang.ref.WeakReference<Object> panel = new java.lang.ref.WeakReference<>(
        new de.torrino.dxf.view.swing.combined.CombinedView2(true, null));
    assertTrue(collected(panel));
  }

  @Test
  void theViewersExecutorRunsAWaitingHighestTaskBeforeALowOne() throws Exception {
    // one thread, as FontConfig builds it on a single processor; the first task keeps it busy
    unnamed.PriorityExecutor executor = new unnamed.PriorityExecutor(1, 1, 0, java.util.concurrent.TimeUnit.MICROSECONDS,
        java.util.concurrent.Executors.defaultThreadFactory(), new java.util.concurrent.ThreadPoolExecutor.DiscardPolicy());
    java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(2);
    List<String> order = new java.util.concurrent.CopyOnWriteArrayList<>();
    executor.execute(unnamed.Priority.Medium, () -> { try { busy.await(); } catch (InterruptedException e) { } });
    executor.execute(unnamed.Priority.Low, () -> { order.add("low"); done.countDown(); });
    executor.execute(unnamed.Priority.Highest, () -> { order.add("highest"); done.countDown(); });
    busy.countDown();
    assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
    assertEquals(Arrays.asList("highest", "low"), order);
  }
}
