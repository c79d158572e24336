/*
 * Starts the AWT viewers on small drawings written from group text and checks what they show: the
 * spatial viewer's model bounds and translated control texts, the reduced model during a drag,
 * layer switches in the image provider and the layered canvas, and picking in the flat model.
 * Drawing files go into one temporary folder that all tests share. opened runs the viewer's main
 * and returns the frame it shows, and each test disposes that frame in finally so a later lookup
 * cannot return it. find walks a component tree to reach panels, labels and buttons.
 */
package de.torrino.dxf.awt;

import static org.junit.jupiter.api.Assertions.*;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import de.torrino.dxf.image.DxfImageProvider2D;
import de.torrino.dxf.view.awt.spatial.SimpleCombinedPanel3DAwt;
import de.torrino.dxf.view.rich.RichCanvas;
import de.torrino.dxf.view.rich.RichCanvasWithLayers;
import de.torrino.dxf.view.standard.spatial.ModelDrawArea3D;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.i18n.swing.RJButton;
import java.awt.geom.Rectangle2D;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.flat.DefaultFlatModel;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.awt.flat.View2DAwt;
import de.torrino.trafo.Transformation2D;
import java.awt.event.MouseWheelEvent;





/** The viewers 2.00 on a drawing whose walls are a closed POLYLINE on their own layer. */
class OldViewersTest {

  /**
   * Static, so the one folder is shared by every test; house() writes house.dxf again on each
   * call, replacing the earlier file.
   */
  @TempDir
  static Path dir;

  /** The walls: POLYLINE (10,10)-(90,10)-(90,50)-(10,50), closed, layer WALLS (red); the roof: LINE (10,50)-(50,75), layer ROOF. */
  static String house() throws Exception {
    // Each space becomes a line break at the write below, giving one token per line, a group code
    // line followed by its value line, so no value here may contain a space.
    String dxf = "0 SECTION 2 TABLES 0 TABLE 2 LAYER 70 2 0 LAYER 2 WALLS 70 0 62 1 6 CONTINUOUS "
        + "0 LAYER 2 ROOF 70 0 62 3 6 CONTINUOUS 0 ENDTAB 0 ENDSEC 0 SECTION 2 ENTITIES "
        + "0 POLYLINE 8 WALLS 66 1 10 0 20 0 30 0 70 1 0 VERTEX 8 WALLS 10 10 20 10 30 0 0 VERTEX 8 WALLS 10 90 20 10 30 0 "
        + "0 VERTEX 8 WALLS 10 90 20 50 30 0 0 VERTEX 8 WALLS 10 10 20 50 30 0 0 SEQEND 8 WALLS "
        + "0 LINE 8 ROOF 10 10 20 50 30 0 11 50 21 75 31 0 0 ENDSEC 0 EOF ";
    Path file = dir.resolve("house.dxf");
    Files.write(file, dxf.replace(' ', '\n').getBytes());
    return file.toString();
  }

  /**
   * Depth first, with a container added before its children, so get(0) on the result is the first
   * match in that order; the same list is passed down and returned.
   */
  static <T> List<T> find(Component c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) find(child, type, found);
    return found;
  }

  static DxfFrame openHouse() throws Exception {
    return opened(house());
  }

  /** The spatial viewer's frame, started as its main is, with the given arguments. */
  static DxfFrame opened(String... args) throws Exception {
    DxfViewer.main(args);
    DxfFrame frame = null;
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof DxfFrame && f.isShowing()) frame = (DxfFrame) f;
    return frame;
  }

  @Test
  void theSpatialViewerDrawsTheWallsAndNamesItsControlsInWords() throws Exception {
    DxfFrame frame = openHouse();
    try {
      // The model bounds come from the walls polyline alone: its corners give minimal y 10 and
      // maximal x 90.
      SimpleCombinedPanel3DAwt panel = find(frame, SimpleCombinedPanel3DAwt.class, new ArrayList<>()).get(0);
      Bounds drawn = panel.getView().getModelDrawArea3D().getModelBounds();
      assertEquals(10, drawn.getMinimalCorner().y, 1e-9);
      assertEquals(90, drawn.getMaximalCorner().x, 1e-9);

      List<String> texts = new ArrayList<>();
      for (Label l : find(frame, Label.class, new ArrayList<>())) texts.add(l.getText());
      for (Button b : find(frame, Button.class, new ArrayList<>())) texts.add(b.getLabel());
      Choice modes = find(frame, Choice.class, new ArrayList<>()).get(0);
      for (int i = 0; i < modes.getItemCount(); i++) texts.add(modes.getItem(i));
      // One text must be the translated reduced-mode label, and none may look like a bare resource
      // key, that is lb or ci followed by a capital letter.
      assertTrue(texts.contains(I18n.getString("lbReducedMode", frame.getLocale())), texts.toString());
      for (String text : texts) assertFalse(text.matches("(lb|ci)[A-Z].*"), texts.toString());
    } finally {
      frame.dispose();
    }
  }

  @Test
  void aDragInTheSpatialViewerEndsWithTheFullDrawing() throws Exception {
    DxfFrame frame = openHouse();
    try {
      ModelDrawArea3D area = find(frame, SimpleCombinedPanel3DAwt.class, new ArrayList<>()).get(0).getView().getModelDrawArea3D();
      Component view = area.getViewComponent();
      // The events are dispatched on the event thread; an assertion that fails inside the runnable
      // reaches the test wrapped by invokeAndWait, so the test still fails.
      EventQueue.invokeAndWait(() -> {
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON1));
        // Dragging from (100,100) to (130,120) with the first button held switches the area to its
        // reduced model for the duration of the drag.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 130, 120, 0, false));
        assertTrue(area.displayingReducedModel());
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 130, 120, 1, false, MouseEvent.BUTTON1));
      });
      // the layer switches take effect in full redraws only
      assertFalse(area.displayingReducedModel());
    } finally {
      frame.dispose();
    }
  }

  /**
   * An anonymous subclass with an empty action is enough to read the name the ResourcedAction
   * constructor looks up for the key.
   */
  static Object name(String key) {
    return new ResourcedAction(key) {
      public void actionPerformed(ActionEvent e) {
      }
    }.getValue(Action.NAME);
  }

  @Test
  void theJava3DViewersActionsAreNamedByTheBareKeyOrTheKeyItself() {
    I18n.addAppResourceBase("de.torrino.dxf.java3d.ResourceBundle"); // as DxfViewerJava3D does
    assertEquals(I18n.getString("miMsgLog"), name("miMsgLog"));
    // A key that no bundle holds becomes its own name rather than a blank or null.
    assertEquals("miHeldByNoBundle", name("miHeldByNoBundle")); // as miSave in the bundles 2.00
  }

  /**
   * A pixel counts as red when red is above 200 while green and blue stay below 80, which picks
   * out the red walls layer but not the roof or a white background.
   */
  static int redPixels(BufferedImage image) {
    int red = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++) {
        Color c = new Color(image.getRGB(x, y));
        if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) red++;
      }
    return red;
  }

  @Test
  void aLayerSwitchedOffInTheImageProviderLeavesItsImages() throws Exception {
    DxfImageProvider2D provider = new DxfImageProvider2D(house(), null, false);
    assertTrue(redPixels((BufferedImage) provider.getImage(200, 150, Color.white)) > 100);
    // as a check box of the layer panel does
    provider.getLayerVisibilityManager().setLayerVisibility(provider.getDxfFile().getLayer("WALLS"), false);
    assertEquals(0, redPixels((BufferedImage) provider.getImage(200, 150, Color.white)));
  }

  /**
   * A fresh TYPE_INT_RGB image starts black, so together with the black background only pixels the
   * canvas draws in another colour are counted.
   */
  static int drawnPixels(RichCanvas canvas) {
    BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    canvas.paint(g);
    g.dispose();
    int drawn = 0;
    for (int x = 0; x < 200; x++)
      for (int y = 0; y < 150; y++)
        if (image.getRGB(x, y) != Color.black.getRGB()) drawn++;
    return drawn;
  }

  @Test
  void invertInRichCanvasWithLayersHidesTheLayersShown() throws Exception {
    RichCanvasWithLayers view = new RichCanvasWithLayers(house());
    RichCanvas canvas = find(view, RichCanvas.class, new ArrayList<>()).get(0);
    canvas.setBackground(Color.black);
    canvas.setSize(200, 150);
    assertTrue(drawnPixels(canvas) > 100);
    // The first button found in the layered view is the one that inverts the layer visibility;
    // after it, no layer remains visible and nothing is drawn.
    find(view, RJButton.class, new ArrayList<>()).get(0).doClick(); // Invert
    assertEquals(0, drawnPixels(canvas));
  }

  @Test
  void theSpatialViewerDrawsAMirroredDashedPolylineWithAWideSegmentOnItsMirrorSide() throws Exception {
    // POLYLINE (0,0)-(30,10)-(60,20)-(90,30), extrusion (0,0,-1), DASHED, only its middle segment 2 wide
    String dxf = "0 SECTION 2 TABLES 0 TABLE 2 LTYPE 70 1 0 LTYPE 2 DASHED 70 0 3 __ 72 65 73 2 40 6 49 4 49 -2 0 ENDTAB "
        + "0 ENDSEC 0 SECTION 2 ENTITIES 0 POLYLINE 8 0 6 DASHED 66 1 10 0 20 0 30 0 210 0 220 0 230 -1 "
        + "0 VERTEX 8 0 10 0 20 0 30 0 0 VERTEX 8 0 10 30 20 10 30 0 40 2 41 2 0 VERTEX 8 0 10 60 20 20 30 0 "
        + "0 VERTEX 8 0 10 90 20 30 30 0 0 SEQEND 8 0 0 ENDSEC 0 EOF ";
    Path file = dir.resolve("mirrored.dxf");
    Files.write(file, dxf.replace(' ', '\n').getBytes());
    DxfFrame frame = opened(file.toString());
    try {
      Bounds drawn = find(frame, SimpleCombinedPanel3DAwt.class, new ArrayList<>()).get(0).getView().getModelDrawArea3D().getModelBounds();
      // The extrusion (0,0,-1) turns the object x axis into world -x, so the vertices at x 0 to 90
      // end at 0 to -90 and the maximal x is 0.
      assertTrue(drawn.getMaximalCorner().x < 1e-9, drawn.toString());
    } finally {
      frame.dispose();
    }
  }

  @Test
  void aClickPicksAnInsertedBlockWhereItIsDrawn() throws Exception {
    // block B: LINE (5,5)-(6,6) from base point (5,5); INSERT B at (10,10) scaled 2, so drawn from (10,10) to (12,12)
    String dxf = "0 SECTION 2 BLOCKS 0 BLOCK 8 0 2 B 70 0 10 5 20 5 30 0 3 B 0 LINE 8 0 10 5 20 5 30 0 11 6 21 6 31 0 0 ENDBLK 8 0 "
        + "0 ENDSEC 0 SECTION 2 ENTITIES 0 INSERT 8 0 2 B 10 10 20 10 30 0 41 2 42 2 43 2 0 ENDSEC 0 EOF ";
    // A block point p is drawn at (10,10) + 2·(p − (5,5)), so (5,5) goes to (10,10) and (6,6) to
    // (12,12).
    DxfFile file = new DxfFile(new java.io.ByteArrayInputStream(dxf.replace(' ', '\n').getBytes()));
    DefaultFlatModel model = new DefaultFlatModel(file);
    // as the 2D view picks at a click, in model units here
    View2DAwt view = new View2DAwt(new SimpleLayerVisibilityManager(model), Color.white);
    // The 0.2 square around (11,11) lies on the drawn line; the one around (5.5,5.5) lies on the
    // block's own coordinates, where nothing is drawn, so it picks nothing.
    assertNotNull(model.getDrawAbleRoot().pickAt(new Rectangle2D.Double(10.9, 10.9, 0.2, 0.2), view, Transformation2D.IDENTITY, model.getDefaultLayer()));
    assertNull(model.getDrawAbleRoot().pickAt(new Rectangle2D.Double(5.4, 5.4, 0.2, 0.2), view, Transformation2D.IDENTITY, model.getDefaultLayer()));
  }

  @Test
  void aClickPicksATextWhereItsCharactersAreDrawn() throws Exception {
    // "IIIIIIIIII" 10 units high at (50,50), font txt
    String dxf = "0 SECTION 2 ENTITIES 0 TEXT 8 0 10 50 20 50 30 0 40 10 1 IIIIIIIIII 0 ENDSEC 0 EOF ";
    DxfFile file = new DxfFile(new java.io.ByteArrayInputStream(dxf.replace(' ', '\n').getBytes()));
    DefaultFlatModel model = new DefaultFlatModel(file);
    View2DAwt view = new View2DAwt(new SimpleLayerVisibilityManager(model), Color.white);
    // a thin band across the middle of the characters
    assertNotNull(model.getDrawAbleRoot().pickAt(new Rectangle2D.Double(45, 54.9, 100, 0.2), view, Transformation2D.IDENTITY, model.getDefaultLayer()));
  }

  @Test
  void theSpatialViewerRaisesASolidWhoseCornersLieOnALineByItsThickness() throws Exception {
    // SOLID (10,10)-(90,10)-(90,10)-(90,10), 20 thick
    String dxf = "0 SECTION 2 ENTITIES 0 SOLID 8 0 39 20 10 10 20 10 30 0 11 90 21 10 31 0 12 90 22 10 32 0 "
        + "13 90 23 10 33 0 0 ENDSEC 0 EOF ";
    Path file = dir.resolve("wall.dxf");
    Files.write(file, dxf.replace(' ', '\n').getBytes());
    // The four corners span x 10 to 90 along y 10 with no area, and the thickness of 20 still
    // raises the solid to z 20.
    DxfFrame frame = opened(file.toString());
    try {
      Bounds drawn = find(frame, SimpleCombinedPanel3DAwt.class, new ArrayList<>()).get(0).getView().getModelDrawArea3D().getModelBounds();
      assertEquals(20, drawn.getMaximalCorner().z, 1e-9);
      assertEquals(90, drawn.getMaximalCorner().x, 1e-9);
    } finally {
      frame.dispose();
    }
  }

  @Test
  void theWheelOverTheEmptySpatialViewerLeavesItEmpty() throws Exception {
    // No arguments: the viewer opens with no drawing loaded.
    DxfFrame frame = opened();
    try {
      ModelDrawArea3D area = find(frame, SimpleCombinedPanel3DAwt.class, new ArrayList<>()).get(0).getView().getModelDrawArea3D();
      Component view = area.getViewComponent();
      EventQueue.invokeAndWait(() -> view.dispatchEvent(
          new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
      // A wheel step over an empty view must neither create bounds nor leave the area in its
      // reduced model.
      assertNull(area.getModelBounds());
      assertFalse(area.displayingReducedModel());
    } finally {
      frame.dispose();
    }
  }

  @Test
  void theEmptySpatialViewerShowsItsAxesInTheLowerLeftCorner() throws Exception {
    DxfFrame frame = opened();
    try {
      ModelDrawArea3D area = find(frame, SimpleCombinedPanel3DAwt.class, new ArrayList<>()).get(0).getView().getModelDrawArea3D();
      // getSubimage throws unless the image is at least 90 pixels on each side; the 90 by 90
      // square in the lower left must hold more than 20 red axis pixels.
      BufferedImage image = (BufferedImage) area.getViewImage(1);
      // the red axes, 45 pixels from the left and the bottom
      assertTrue(redPixels(image.getSubimage(0, image.getHeight() - 90, 90, 90)) > 20);
    } finally {
      frame.dispose();
    }
  }
}
