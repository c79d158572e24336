/*
 * Tests the geometry playgrounds and the rules they rest on. runWindow starts a playground's main,
 * finds its frame by title, sizes the first content component to 500 × 400, feeds it events,
 * paints it into an image and disposes the frame, all on the event thread; the tests then look for
 * colors in regions of that image. Other tests check ShapeHatcher's hatch sections, SplineCurve
 * projection, PolygonTool simplification and triangulation, PolygonShape.intersects and
 * PeriodicInterval bounds. The hatch results are collections of Line2D arrays, which sections
 * flattens in order for comparison.
 */
package de.torrino.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.torrino.geom.test.HatchPlayground;
import de.torrino.geom.test.PolygonPlayground;
import de.torrino.geom.test.SplinePlayground;
import de.torrino.trafo.Point3D;

/** The geometry programs (playgrounds) and the hatching and polygon rules they rest on. */
class GeometryProgramsTest {

  /** Starts a program's main, works its component on the event thread, paints it and closes its window. */
  static BufferedImage runWindow(Runnable main, String title, Consumer<Component> work) throws Exception {
    // main runs on the test thread; its frame is then searched for among displayable frames, so
    // windows disposed by earlier tests are not matched.
    main.run();
    BufferedImage image = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = null;
      for (Frame f : Frame.getFrames())
        if (title.equals(f.getTitle()) && f.isDisplayable()) frame = (JFrame) f;
      assertNotNull(frame, "window " + title);
      try {
        Component c = frame.getContentPane().getComponent(0);
        // Sized before the events are sent, so clicks land in a laid-out area and paint covers the
        // whole image.
        c.setSize(image.getWidth(), image.getHeight());
        work.accept(c);
        c.paint(image.getGraphics());
      } finally {
        // Disposed in finally, so a failing check leaves no window open.
        frame.dispose();
      }
    });
    return image;
  }

  static void click(Component c, int x, int y, int button) {
    // Only MOUSE_CLICKED is sent, with no press or release.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, button));
  }

  /**
   * Bounds are inclusive; returns at the first pixel of the exact color.
   */
  static boolean hasColor(BufferedImage image, Color color, int x0, int y0, int x1, int y1) {
    for (int x = x0; x <= x1; x++)
      for (int y = y0; y <= y1; y++)
        if (image.getRGB(x, y) == color.getRGB()) return true;
    return false;
  }

  @Test
  void polygonPlaygroundFillsTheSimplifiedPolygon() throws Exception {
    BufferedImage image = runWindow(() -> PolygonPlayground.main(new String[0]), "Polygon Playground", c -> {});
    // the first piece of PolygonTool.simplify is filled red, inside the start polygon
    assertTrue(hasColor(image, Color.red, 250, 300, 499, 399));
  }

  @Test
  void splinePlaygroundDrawsTheCurveOfTheClickedPoints() throws Exception {
    // The blue check looks in a 5 × 7 box around (250,250), allowing for rasterizing.
    BufferedImage image = runWindow(() -> SplinePlayground.main(new String[0]), "Spline Curve Testing", c -> {
      int[][] points = {{100, 100}, {200, 300}, {300, 300}, {400, 100}};
      for (int[] p : points) click(c, p[0], p[1], MouseEvent.BUTTON1);
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 250, 270, 0, false));
    });
    // a cubic Bezier span: its middle (P0 + 3 P1 + 3 P2 + P3) / 8 is (250, 250); the control polygon is at y 300
    assertTrue(hasColor(image, Color.blue, 248, 247, 252, 253));
  }

  @Test
  void splineCurveProjectsAPointAwayFromTheCurveOntoItsNearestPoint() {
    // degree 5, clamped knots as SplinePlayground sets them; the mouse below the first point
    double[][] xy = {{100, 400}, {220, 300}, {340, 415}, {460, 460}, {580, 477}, {700, 400}};
    SplineCurve curve = new SplineCurve(5);
    for (double[] p : xy) curve.addControlPoint(new Point3D(p[0], p[1], 0));
    // 12 knots = 6 control points + degree 5 + 1; six zeros and six ones clamp the curve to its
    // first and last control points.
    curve.setKnots(new double[] {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1});
    Point3D nearest = new Point3D();
    // The parameter found by project is evaluated back into a point; 200 is the distance from
    // (100,600) to the first control point (100,400), where the clamped curve starts.
    curve.calcDerivatives(curve.project(new Point3D(100, 600, 0), 1E-8, 1E-8, 32), 1, nearest);
    assertEquals(200, nearest.distance(new Point3D(100, 600, 0)), 1e-6);
  }

  @Test
  void hatchPlaygroundHatchesClosedOutlinesAndStartsOverAfterClear() throws Exception {
    BufferedImage image = runWindow(() -> HatchPlayground.main(new String[0]), "Hatch Playground", c -> {
      click(c, 20, 20, MouseEvent.BUTTON1);
      click(c, 200, 20, MouseEvent.BUTTON1);
      // After two clicks the typed 'c' clears them, so the square below starts a new outline.
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c'));
      int[][] square = {{100, 100}, {300, 100}, {300, 300}, {100, 300}};
      for (int[] p : square) click(c, p[0], p[1], MouseEvent.BUTTON1);
      // A right click on the first vertex closes the square.
      click(c, 100, 300, MouseEvent.BUTTON3);
      // an outline still open is drawn, not hatched
      int[][] open = {{350, 50}, {480, 50}, {480, 350}};
      for (int[] p : open) click(c, p[0], p[1], MouseEvent.BUTTON1);
    });
    // The closed square's inside is hatched blue, the open outline's inside is not, and the
    // cleared segment at y 20 leaves no black.
    assertTrue(hasColor(image, Color.blue, 150, 150, 250, 250));
    assertFalse(hasColor(image, Color.blue, 360, 60, 470, 340));
    assertFalse(hasColor(image, Color.black, 30, 15, 90, 25), "the outline cleared by c");
  }

  /**
   * Flattens each hatch line's Line2D array into x1, y1, x2, y2 entries, keeping their order.
   */
  static List<double[]> sections(Collection lines) {
    List<double[]> result = new ArrayList<>();
    for (Object o : lines)
      for (Line2D l : (Line2D[]) o) result.add(new double[] {l.getX1(), l.getY1(), l.getX2(), l.getY2()});
    return result;
  }

  static void assertSections(double[][] expected, Collection lines) {
    List<double[]> got = sections(lines);
    // Compared in order, each coordinate within 1e-9.
    assertEquals(expected.length, got.size(), "number of sections");
    for (int i = 0; i < expected.length; i++)
      assertArrayEquals(expected[i], got.get(i), 1e-9, "section " + i);
  }

  /**
   * Appends a closed subpath, so calling it again on the same path adds a hole.
   */
  static Path2D polygon(Path2D path, double... xy) {
    path.moveTo(xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) path.lineTo(xy[i], xy[i + 1]);
    path.closePath();
    return path;
  }

  @Test
  void shapeHatcherHatchesASquareWithAHole() {
    // Spacing 2 from the reference (0,5) gives lines at y 5 ± 2k; inside 0..10 these are y 1, 3,
    // 5, 7 and 9.
    Path2D square = polygon(new Path2D.Double(Path2D.WIND_EVEN_ODD), 0, 0, 10, 0, 10, 10, 0, 10);
    Point2D reference = new Point2D.Double(0, 5);
    assertSections(new double[][] {{0, 1, 10, 1}, {0, 3, 10, 3}, {0, 5, 10, 5}, {0, 7, 10, 7}, {0, 9, 10, 9}},
        ShapeHatcher.createHatchLinesByAngle(square, reference, 0, 2));
    // the hole leaves a gap, and the dashes {2, -2} start at the line's origin x = 0
    polygon(square, 3, 3, 7, 3, 7, 7, 3, 7);
    // With even-odd filling the inner square is a hole: y 5 splits at x 3 and 7, while y 3 and 7
    // run along the hole's edges and stay whole.
    assertSections(new double[][] {{0, 1, 10, 1}, {0, 3, 10, 3}, {0, 5, 3, 5}, {7, 5, 10, 5}, {0, 7, 10, 7}, {0, 9, 10, 9}},
        ShapeHatcher.createHatchLinesByAngle(square, reference, 0, 2));
    // Only the line at y 5 results; dashes {2, -2} from x 0 draw 0..2, 4..6 and 8..10, and 4..6
    // falls in the hole. In the next call, dashes {3, -1} draw 0..3, which covers the whole range
    // 1..2.
    assertSections(new double[][] {{0, 5, 2, 5}, {8, 5, 10, 5}},
        ShapeHatcher.createHatchLinesByDirection(square, reference, 1, 0, 0, 10, 0.01, new double[] {2, -2}));
    // a range shorter than the dash it starts in ends its dash at the range's end
    assertSections(new double[][] {{1, 5, 2, 5}}, ShapeHatcher.createHatchLinesByDirection(
        polygon(new Path2D.Double(), 1, 0, 2, 0, 2, 10, 1, 10), reference, 1, 0, 0, 10, 0.01, new double[] {3, -1}));
    // Zero spacing by angle throws, as does the direction call with its 10 replaced by 0.
    assertThrows(IllegalArgumentException.class, () -> ShapeHatcher.createHatchShapeByAngle(square, reference, 0, 0));
    assertThrows(IllegalArgumentException.class, () -> ShapeHatcher.createHatchLinesByDirection(square, reference, 1, 0, 0, 0));
  }

  @Test
  void shapeHatcherTellsCrossingsFromTouchesOnTheLine() {
    Point2D origin = new Point2D.Double(0, 0);
    // a diamond touches y 0 at a vertex and is crossed at y 5 through two vertices
    Path2D diamond = polygon(new Path2D.Double(), 5, 0, 10, 5, 5, 10, 0, 5);
    // Spacing 5 from the origin gives lines at y 0, 5 and 10; y 0 and 10 only touch a vertex,
    // while y 5 crosses through both side vertices and keeps the full section.
    assertSections(new double[][] {{0, 5, 10, 5}}, ShapeHatcher.createHatchLinesByAngle(diamond, origin, 0, 5));
    // a square's bottom edge lies along y 0: a touch, no section
    Path2D square = polygon(new Path2D.Double(), 0, 0, 10, 0, 10, 10, 0, 10);
    // The square's edges along y 0 and 10 are touches, so only y 5 yields a section.
    assertSections(new double[][] {{0, 5, 10, 5}}, ShapeHatcher.createHatchLinesByAngle(square, origin, 0, 5));
    // a step whose edge 5..10 lies along y 5 between both sides: the section ends where that edge starts
    Path2D step = polygon(new Path2D.Double(), 0, 0, 10, 0, 10, 5, 5, 5, 5, 10, 0, 10);
    assertSections(new double[][] {{0, 5, 5, 5}}, ShapeHatcher.createHatchLinesByAngle(step, origin, 0, 5));
  }

  /**
   * Shoelace formula; the absolute value makes it independent of winding.
   */
  static double area(PolygonShape polygon) {
    Point2D[] v = polygon.getVertices();
    double sum = 0;
    for (int i = 0; i < v.length; i++) {
      Point2D a = v[i], b = v[(i + 1) % v.length];
      sum += a.getX() * b.getY() - b.getX() * a.getY();
    }
    return Math.abs(sum / 2);
  }

  static PolygonShape polygonShape(double... xy) {
    PolygonShape polygon = GeometryTool.createPolygon();
    for (int i = 0; i < xy.length; i += 2) polygon.addVertex(xy[i], xy[i + 1]);
    return polygon;
  }

  @Test
  void polygonToolSplitsACrossingPolygonAndTriangulatesItsPieces() {
    // The bowtie's edges cross at (5,5), giving two triangles, each of area 10 × 5 / 2 = 25.
    PolygonShape[] bowtie = PolygonTool.simplify(polygonShape(0, 0, 10, 10, 10, 0, 0, 10));
    assertEquals(2, bowtie.length);
    assertEquals(25, area(bowtie[0]), 1e-9);
    assertEquals(25, area(bowtie[1]), 1e-9);
    // The L shape, 100 − 25 = 75 in area, with 6 vertices, gives 6 − 2 = 4 triangles.
    PolygonShape[] triangles = PolygonTool.triangulate(polygonShape(0, 0, 10, 0, 10, 5, 5, 5, 5, 10, 0, 10));
    assertEquals(4, triangles.length);
    double sum = 0;
    for (PolygonShape t : triangles) {
      assertEquals(3, t.getNumberVertices());
      sum += area(t);
    }
    assertEquals(75, sum, 1e-9);
  }

  @Test
  void aPolygonCrossingARectangleOnlyAtEqualEdgeParametersIntersectsIt() {
    // crosses the rectangle's edge 0 at (5,0) and edge 1 at (10,5), halfway, as its own edges 0 and 1 do
    assertTrue(polygonShape(5, -5, 5, 5, 15, 5, 15, -5).intersects(0, 0, 10, 10));
  }

  @Test
  void aPeriodicIntervalOpenAtOneEndReachesOnePeriodFromItsOtherEnd() {
    // as the hatch clipping builds its periodic intervals
    unnamed.PeriodicInterval openStart = new unnamed.PeriodicInterval(Double.NEGATIVE_INFINITY, 5, 2);
    // With an open start and period 2, the lower bound is 5 − 2 = 3.
    assertEquals(3, openStart.lowerBound());
    assertEquals(5, openStart.upperBound());
    unnamed.PeriodicInterval openEnd = new unnamed.PeriodicInterval(1, Double.POSITIVE_INFINITY, 2);
    // With an open end, the upper bound is 1 + 2 = 3.
    assertEquals(1, openEnd.lowerBound());
    assertEquals(3, openEnd.upperBound());
  }
}
