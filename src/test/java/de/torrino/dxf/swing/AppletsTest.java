/*
 * Runs the viewer applets the way a browser would, each on its own drawing placed beside the page.
 * A stub with the temporary folder as its document base feeds in parameters, a frame holds the
 * applet, and init and start run on a separate thread. While that thread runs, the test thread
 * keeps polling for error dialogs, closing each one and collecting its message. After each test,
 * every window that was not there when the test instance was created gets disposed, and the applet
 * setting in Config is reset. The static list of closed dialogs is kept across all tests, so no
 * dialog is read twice.
 */
package de.torrino.dxf.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrino.dxf.applet.SimpleAppletState;
import de.torrino.dxf.awt.DxfFrame;
import de.torrino.dxf.awt.DxfViewer;
import de.torrino.dxf.awt.DxfViewer2D;
import de.torrino.dxf.view.swing.spatial.SpatialViewPanel;
import de.torrino.gimmicks.awt.ErrorBox;
import de.torrino.gimmicks.awt.LowerArea;
import unnamed.Config;

/**
 * The applets run as a browser runs them, on a drawing that lies beside the page: the document
 * base is a folder that is not the working folder.
 */
@SuppressWarnings("removal")
class AppletsTest {

  /**
   * Shared by every test, and used as both the document base and the code base; it holds plan.dxf,
   * copied into it once.
   */
  @TempDir
  static Path page;
  /**
   * JUnit creates a new instance for each test, so this holds the windows that existed before that
   * test; any window not in it is disposed afterwards.
   */
  final List<Window> before = Arrays.asList(Window.getWindows());
  /**
   * Dialogs go in here before they are disposed, so a dialog that is still closing is skipped on
   * the next pass instead of being counted again.
   */
  static final List<Window> closed = new ArrayList<>();

  @BeforeAll
  static void drawingBesideThePage() throws Exception {
    // plain.dxf: LINE (0,0)-(10,5), CIRCLE (5,5) r 2.5
    Files.copy(AppletsTest.class.getResourceAsStream("/dxf/plain.dxf"), page.resolve("plan.dxf"));
  }

  @AfterEach
  void closeTheApplets() throws Exception {
    Config.setApplet(null); // the other tests run the desktop viewer
    // Disposal is queued on the event thread rather than done on the test thread, where the
    // windows' components are not touched.
    for (Window w : Window.getWindows())
      if (!before.contains(w)) SwingUtilities.invokeLater(w::dispose);
    for (Window w : Window.getWindows()) // a hung event thread leaves them
      for (int i = 0; i < 100 && !before.contains(w) && w.isDisplayable(); i++) Thread.sleep(20);
  }

  /**
   * Shows the applet in a page and runs init and start on a thread of their own, as a browser
   * does; closes the error dialogs that open meanwhile and returns their messages.
   */
  static List<String> run(Applet applet, String... parameters) throws Exception {
    // Each parameter is split at its first '=', so a value may itself contain '='. If a name is
    // repeated, the last value wins.
    Map<String, String> values = new HashMap<>();
    for (String p : parameters) values.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    // Path.toUri ends a folder's URI with a slash, so a name like plan.dxf resolves inside the
    // folder.
    URL base = page.toUri().toURL();
    // The applet context is null, so the applets are run without one.
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String name) { return values.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    // This frame stands in for the browser page. It is made visible before init so the applet
    // already has a size.
    Frame browser = new Frame();
    browser.add(applet);
    browser.setSize(600, 400);
    browser.setVisible(true);
    // A separate thread lets init open modal dialogs without blocking the test thread, which has
    // to close them.
    Thread appletThread = new Thread(() -> { applet.init(); applet.start(); });
    appletThread.start();
    List<String> errors = new ArrayList<>();
    // This waits up to 1000 × 20 ms = 20 s. Each pass closes any dialog that init is blocked on,
    // so init can go on.
    for (int i = 0; i < 1000 && appletThread.isAlive(); i++) {
      closeErrorDialogs(errors);
      Thread.sleep(20);
    }
    assertFalse(appletThread.isAlive(), "init returns");
    return errors;
  }

  /** Closes the error dialogs that show, on the event thread, and adds their messages. */
  static void closeErrorDialogs(List<String> errors) throws InterruptedException {
    for (Window w : Window.getWindows())
      // a dialog still being built has no root pane yet: the next look finds it
      if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getRootPane() != null && !closed.contains(w)) {
        // The dialog is recorded before it is disposed because dispose only runs later, on the
        // event thread.
        closed.add(w);
        // This takes the first component of the content pane as the option pane, which is how
        // JOptionPane builds its dialogs.
        errors.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
        SwingUtilities.invokeLater(w::dispose);
        // This waits up to 250 × 20 ms = 5 s for the queued dispose; if the dialog is still
        // showing after that, the event thread is not running.
        for (int i = 0; i < 250 && w.isShowing(); i++) Thread.sleep(20);
        if (w.isShowing()) {
          w.setVisible(false); // lets the applet's thread go on
          fail("the event thread hangs while the dialog shows: " + errors);
        }
      }
  }

  /** Waits for the frame of the viewer to show the drawing. */
  static void assertFrameShows(String fileName) throws Exception {
    // Frames are searched again on every pass because the viewer opens its frame later. If several
    // frames show, the last one found is taken.
    DxfFrameSwing frame = null;
    for (int i = 0; i < 1000 && !(frame != null && frame.viewPanel.getCurrentModel() != null); i++) {
      Thread.sleep(20);
      for (Frame f : Frame.getFrames())
        if (f instanceof DxfFrameSwing && f.isShowing()) frame = (DxfFrameSwing) f;
    }
    assertNotNull(frame.viewPanel.getCurrentModel());
    assertEquals(fileName, frame.getCurrentFilename());
  }

  /**
   * This searches depth first through nested containers; for a JApplet, the search starts at its
   * content pane.
   */
  static boolean contains(Container container, Class<?> type) {
    for (Component c : container.getComponents())
      if (type.isInstance(c) || c instanceof Container && contains((Container) c, type)) return true;
    return false;
  }

  @Test
  void appletShowsTheDrawingInThePageAndInTheViewersFrame() throws Exception {
    // This applet comes from the applet package and reads parameters with a "dxf." prefix, unlike
    // the DxfApplet in this package.
    de.torrino.dxf.applet.DxfApplet inPage = new de.torrino.dxf.applet.DxfApplet();
    assertEquals(List.of(), run(inPage, "dxf.file=plan.dxf"));
    // Loading goes on after init returns, so this waits up to 10 s for the Displaying state.
    for (int i = 0; i < 500 && inPage.getAppletState() != SimpleAppletState.Displaying; i++) Thread.sleep(20);
    assertEquals(SimpleAppletState.Displaying, inPage.getAppletState());

    assertEquals(List.of(), run(new de.torrino.dxf.applet.DxfApplet(), "dxf.file=plan.dxf", "dxf.applet.inpage=false"));
    assertFrameShows("plan.dxf");
  }

  @Test
  void swingAppletsShowTheDrawingInThePageAndFramed() throws Exception {
    for (JApplet applet : new JApplet[] {new DxfApplet(), new DxfViewerSwing()}) {
      assertEquals(List.of(), run(applet, "file=plan.dxf"));
      assertTrue(contains(applet.getContentPane(), SpatialViewPanel.class));
    }
    for (JApplet applet : new JApplet[] {new DxfApplet(), new DxfViewerSwing()}) {
      assertEquals(List.of(), run(applet, "file=plan.dxf", "framed=true"));
      assertFrameShows("plan.dxf");
      // The frame of the earlier applet has to be disposed first; otherwise assertFrameShows could
      // find it instead of the frame of the current applet.
      closeTheApplets();
    }
  }

  @Test
  void awtAppletsShowTheDrawingInThePageAndFramed() throws Exception {
    // The AWT viewers show their errors as an ErrorBox inside the applet rather than in a dialog,
    // so the returned list is not checked here.
    for (Applet applet : new Applet[] {new DxfViewer(), new DxfViewer2D()}) {
      run(applet, "file=plan.dxf");
      assertFalse(contains(applet, ErrorBox.class));
      assertTrue(contains(applet, LowerArea.class));
    }
    for (Applet applet : new Applet[] {new DxfViewer(), new DxfViewer2D()}) {
      run(applet, "file=plan.dxf", "framed=true");
      for (Frame f : Frame.getFrames())
        if (f instanceof DxfFrame && f.isShowing()) assertFalse(contains(f, ErrorBox.class));
    }
  }

  @Test
  void aMissingLayoutShowsItsErrorAndTheAppletGoesOn() throws Exception {
    // The same missing layout file has to give exactly one dialog both in the page and in the
    // frame.
    for (String inPage : new String[] {"true", "false"}) {
      List<String> errors = run(new de.torrino.dxf.applet.DxfApplet(),
          "dxf.file=plan.dxf", "dxf.applet.gui.descr=none.xml", "dxf.applet.inpage=" + inPage);
      assertEquals(1, errors.size());
      assertTrue(errors.get(0).contains("none.xml"), errors.get(0));
    }
  }

  @Test
  void anAppletPrintsItsPageUnderASansSerifHeaderBeforeAnyDrawingLoaded() throws Exception {
    de.torrino.dxf.applet.DxfApplet applet = new de.torrino.dxf.applet.DxfApplet();
    List<String> errors = run(applet, "dxf.file=none.dxf");
    // The load error opens its dialog only after init returns, so the dialog is closed while
    // waiting for the InError state.
    for (int i = 0; i < 500 && applet.getAppletState() != SimpleAppletState.InError; i++) {
      Thread.sleep(20);
      closeErrorDialogs(errors);
    }
    // The image is 600 × 400, the size of the page's frame. The font left on g after printing
    // shows which header font was used.
    Graphics2D g = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
    applet.print(g);
    assertEquals("SansSerif", g.getFont().getFamily());
  }

  @Test
  void aMissingDrawingShowsItsError() throws Exception {
    assertTrue(run(new DxfViewerSwing(), "file=none.dxf").get(0).contains("none.dxf"));

    DxfViewer2D awt = new DxfViewer2D();
    run(awt, "file=none.dxf");
    // The AWT viewer shows a missing file inside the applet rather than in a dialog.
    assertTrue(contains(awt, ErrorBox.class));

    de.torrino.dxf.applet.DxfApplet applet = new de.torrino.dxf.applet.DxfApplet();
    List<String> errors = run(applet, "dxf.file=none.dxf");
    for (int i = 0; i < 500 && applet.getAppletState() != SimpleAppletState.InError; i++) { // read on the event thread
      Thread.sleep(20);
      closeErrorDialogs(errors);
    }
    assertEquals(SimpleAppletState.InError, applet.getAppletState());
    assertTrue(errors.get(0).contains("none.dxf"), errors.toString());
  }

  @Test
  void aListenerRemovedFromTheAppletsColorSettingsUnderItsPropertyGetsNoMoreChanges() {
    unnamed.ObservableViewSettings settings = new unnamed.ObservableViewSettings(java.awt.Color.black);
    List<Object> seen = new ArrayList<>();
    java.beans.PropertyChangeListener listener = e -> seen.add(e.getNewValue());
    // The add and the remove use the same property name and the same flag, so the removal matches
    // the registration: only the change to white is recorded, not the change to red.
    settings.addListener("View_BackgroundColor", listener, true);
    settings.setBackgroundColor(java.awt.Color.white);
    settings.removeListener("View_BackgroundColor", listener, true);
    settings.setBackgroundColor(java.awt.Color.red);
    assertEquals(List.of(java.awt.Color.white), seen);
    // This keeps the listener strongly reachable up to this point, so any missed change is due to
    // the removal and not to garbage collection.
    java.lang.ref.Reference.reachabilityFence(listener);
  }

  @Test
  void anImageTheAppletSavesOverALargerFileEndsTheFile() throws Exception {
    de.torrino.dxf.applet.DxfApplet applet = new de.torrino.dxf.applet.DxfApplet();
    assertEquals(List.of(), run(applet, "dxf.file=plan.dxf"));
    for (int i = 0; i < 500 && applet.getAppletState() != SimpleAppletState.Displaying; i++) Thread.sleep(20);
    Path image = page.resolve("plan.png");
    // Writes 1 << 22 = 4,194,304 zero bytes. If the save did not truncate the file, zeros left
    // over from this would follow the image.
    Files.write(image, new byte[1 << 22]); // larger than the page's image
    // doSave runs on the event thread and blocks there on its overwrite dialog, so it is queued
    // rather than called; the test thread then finds the dialog and answers it.
    SwingUtilities.invokeLater(() -> {
      try {
        applet.doSave(image.toString(), "png");
      } catch (java.io.IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
    });
    JOptionPane overwrite = null;
    // This polls for up to 10 s for a showing dialog whose first component is an option pane.
    for (int i = 0; i < 500 && overwrite == null; i++, Thread.sleep(20))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
          overwrite = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
    JOptionPane yes = overwrite;
    // Setting the value on the option pane closes its dialog and hands YES back to the save.
    SwingUtilities.invokeLater(() -> yes.setValue(JOptionPane.YES_OPTION));
    String last = "";
    for (int i = 0; i < 250 && !last.equals("IEND"); i++, Thread.sleep(20)) {
      byte[] saved = Files.readAllBytes(image);
      // A PNG ends with the IEND chunk: its 4-byte type followed by a 4-byte CRC. So for a file of
      // length n, "IEND" starts at n − 8. ISO-8859-1 maps each byte to one character.
      last = saved.length < 8 ? "" : new String(saved, saved.length - 8, 4, "ISO-8859-1");
    }
    assertEquals("IEND", last, "the last chunk of the PNG ends the file");
  }
}
