/*
 * Tests the rich view. plain.dxf is read into a DxfFile, and its model space is converted by a
 * ShapeConverter over a layer-checking RichShapeCreator into a RichShapeGroup. A RichCanvas then
 * paints that group into an offscreen image, which is checked pixel by pixel. Other tests show
 * that a missing file brings up a modal error dialog from RichCanvasWithLayers, that a drag ending
 * where it began keeps the drawing in place, and that a TransformedRichShape follows only its
 * current shape.
 */
package de.torrino.dxf.view.rich;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.java2d.LayerCheckShapeCreatorWrapper;
import de.torrino.dxf.model.java2d.ShapeConverter;
import de.torrino.dxf.model.java2d.rich.RichShapeCreator;
import de.torrino.dxf.model.java2d.rich.RichShapeGroup;
import de.torrino.dxf.model.java2d.rich.TransformedRichShape;

/** The rich view: a file's model space converted into shapes and drawn. */
class RichViewTest {

  @Test
  void shapeConverterTurnsTheModelSpaceIntoShapesThatTheRichCanvasDraws() throws Exception {
    DxfFile dxf;
    // plain.dxf: LINE (0,0)-(10,5), CIRCLE (5,5) r 2.5
    try (InputStream in = getClass().getResourceAsStream("/dxf/plain.dxf")) {
      dxf = new DxfFile(in);
    }
    // as RichCanvas.main does
    ShapeConverter converter = new ShapeConverter(new LayerCheckShapeCreatorWrapper(new RichShapeCreator()));
    converter.convert(dxf);
    // One shape per entity: the line and the circle.
    RichShapeGroup root = (RichShapeGroup) converter.getRoot();
    assertEquals(2, root.getShapes().size());
    // y points down in Java 2D
    Rectangle2D bounds = root.getBounds2D();
    assertEquals(0, bounds.getMinX(), 1e-6);
    assertEquals(10, bounds.getMaxX(), 1e-6);
    assertEquals(-7.5, bounds.getMinY(), 1e-2);
    assertEquals(0, bounds.getMaxY(), 1e-6);

    RichCanvas canvas = new RichCanvas(root);
    canvas.setBackground(Color.black);
    // Gives the canvas a size without a window, so paint has an area to fit the drawing into.
    canvas.setSize(100, 100);
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    canvas.paint(g);
    g.dispose();
    // fit to 10 pixels a unit: the line runs from (0,75) to (100,25), the circle's top touches y 0
    int drawn = 0;
    // Counts pixels that are not background; more than 150 is demanded. The line passes through
    // (50,50), and (99,99) lies outside both shapes.
    for (int x = 0; x < 100; x++)
      for (int y = 0; y < 100; y++)
        if (image.getRGB(x, y) != Color.black.getRGB()) drawn++;
    assertTrue(drawn > 150, "drawn pixels: " + drawn);
    assertNotEquals(Color.black.getRGB(), image.getRGB(50, 50));
    assertEquals(Color.black.getRGB(), image.getRGB(99, 99));
  }

  @Test
  void openingAMissingFileShowsTheErrorMessage() throws Exception {
    RichCanvasWithLayers view = new RichCanvasWithLayers(null);
    // the dialog is modal: File > Open waits on the event thread until it is closed
    SwingUtilities.invokeLater(() -> view.setFile("missing.dxf"));
    JDialog dialog = null;
    // Polls up to 100 × 100 ms for any showing JDialog.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
    }
    assertNotNull(dialog, "no dialog shown");
    // The option pane is taken before dispose; the title and the pane stay readable afterwards.
    JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(dialog::dispose);
    assertEquals("Error", dialog.getTitle());
    assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
    assertEquals(JOptionPane.DEFAULT_OPTION, pane.getOptionType());
    assertTrue(((String) pane.getMessage()).startsWith("Error occurred:\n"), (String) pane.getMessage());
  }

  @Test
  void aDragThatEndsWhereItStartedKeepsTheDrawing() throws Exception {
    ShapeConverter converter = new ShapeConverter(new LayerCheckShapeCreatorWrapper(new RichShapeCreator()));
    try (InputStream in = getClass().getResourceAsStream("/dxf/plain.dxf")) {
      converter.convert(new DxfFile(in));
    }
    RichCanvas canvas = new RichCanvas((RichShapeGroup) converter.getRoot());
    canvas.setBackground(Color.black);
    canvas.setSize(100, 100);
    // Press, zero-length drag and release all at (50,50): the view must not move, so the center
    // pixel is still drawn as in the first test.
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 50, 50, 0, false));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    canvas.paint(g);
    g.dispose();
    assertNotEquals(Color.black.getRGB(), image.getRGB(50, 50));
  }

  @Test
  void aTransformedShapeGivenANewShapeNoLongerHearsTheOldOne() {
    RichShapeGroup first = new RichShapeGroup(), second = new RichShapeGroup();
    TransformedRichShape shape = new TransformedRichShape(java.awt.geom.AffineTransform.getScaleInstance(2, 2), first);
    int[] changes = {0};
    shape.addShapeChangeListener(s -> changes[0]++);
    // setShape itself counts as one change; the later addition to the old group must leave the
    // count at 1, while one to the new group raises it to 2.
    shape.setShape(second);
    first.addShape(new java.awt.Rectangle(0, 0, 3, 3));
    assertEquals(1, changes[0]);
    second.addShape(new java.awt.Rectangle(0, 0, 5, 5));
    assertEquals(2, changes[0]);
    // The 5-wide rectangle scaled by 2 gives a width of 10.
    assertEquals(10, shape.getBounds2D().getWidth(), 1e-9);
  }
}
