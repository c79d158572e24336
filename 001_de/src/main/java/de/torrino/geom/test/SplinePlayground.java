/*
 * An interactive Swing canvas for building and editing spline curves with the mouse and keyboard.
 * Left clicks add control points to the selected curve, and pressing and dragging an existing
 * control point moves it. For each curve it draws the curve, the point on it nearest the cursor
 * with arrows for its derivatives, and the dashed control polygon. The listeners change the shared
 * list of CurveEntry objects and the selected entry, and then call repaint. paintComponent
 * rebuilds each entry's cached GeneralPath only when it is null, so every edit that changes
 * control points must clear that path. Keys choose the degree for new curves and add border curves
 * around the selected one.
 */
package de.torrino.geom.test;

import de.torrino.geom.BezierCurveSegment;
import de.torrino.geom.SplineCurve;
import de.torrino.trafo.HomogeneousCoordinate3D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class SplinePlayground extends JComponent {
  /**
   * Holds CurveEntry objects in creation order. This order is both the drawing order and the
   * hit-test order in mousePressed, so an earlier curve wins when control points overlap.
   */
  private List curves = new ArrayList();
  /**
   * The curve that receives new control points on a left click. Middle and right clicks replace it
   * with a fresh curve, and pressing on another curve's point selects that curve.
   */
  private CurveEntry selectedCurve;
  /**
   * Last cursor position inside the component. It is null after the cursor leaves, and then no
   * projection marker is drawn.
   */
  private Point mousePoint = null;
  /**
   * Colors for curve drawing
   */
  private static final Color[] palette = new Color[] {
    Color.blue, Color.red, Color.green, Color.black, Color.pink, Color.magenta, Color.orange, Color.cyan
  };
  /**
   * Index of currently used color from the palette
   */
  private int paletteIndex = 0;

  /**
   * Degree to use for polynomial curves
   */
  private int curveDegree = 3;

  public SplinePlayground() {
    // Creating an empty curve up front gives the first left click a target. It also advances
    // paletteIndex.
    selectedCurve = createCurve(curveDegree);

    addMouseListener(new MouseAdapter() {
      /**
       * Set when the last press picked an existing control point.
       */
      private boolean pressedOnPoint = false;

      /**
       * {@inheritDoc}
       */
      public final void mouseClicked(MouseEvent e) {
        switch (e.getButton()) {
          case MouseEvent.BUTTON1:
            // A click that ends a press on an existing point is a drag, not a request for a new
            // point.
            if (selectedCurve != null && !pressedOnPoint) {
              selectedCurve.curve.addControlPoint(new Point3D(e.getX(), e.getY(), 0));
              // Invalidates the cached path so paintComponent rebuilds it with the new point.
              selectedCurve.path = null;
              int degree = selectedCurve.curve.getDegree();
              if (selectedCurve.curve.getNumberOfControlPoints() > degree) {
                // We have to adjust the knot vector
                double[] knots = new double[selectedCurve.curve.getNumberOfControlPoints() + degree +1];
                for (int i=degree; i>=0; --i) {
                  knots[i] = 0;
                  knots[knots.length-i-1] = knots.length-degree*2-1;
                }
                for (int i=degree+1; i<knots.length-degree-1; ++i) knots[i] = i-degree;
                selectedCurve.curve.setKnots(knots);
              }

              repaint();
            }
            break;

          // The middle button discards every curve and restarts the palette, so the new curve is
          // blue again.
          case MouseEvent.BUTTON2:
            curves.clear();
            paletteIndex = 0;
            selectedCurve = createCurve(curveDegree);

            repaint();
            break;

          // The right button starts a new empty curve with the current degree. Earlier curves stay
          // in the list and keep drawing.
          case MouseEvent.BUTTON3:
            selectedCurve = createCurve(curveDegree);
        }
      }

      /**
       * {@inheritDoc}
       */
      public final void mousePressed(MouseEvent e) {
        final int x = e.getX();
        final int y = e.getY();
        // Reset on every press, so only the latest press decides whether the following click adds
        // a point.
        pressedOnPoint = false;
        for (Iterator iterator = curves.iterator(); iterator.hasNext();) {
          CurveEntry curve = (CurveEntry) iterator.next();
          // The 32 is compared against squared distance, so a press picks a point within about 5.7
          // pixels of it.
          int controlPointIndex = findPoint(curve.curve, new Point3D(x, y, 0), 32);
          if (controlPointIndex != -1) {
            // Clears the fill on the previously selected curve, so only the picked curve shows
            // filled points.
            if (selectedCurve != null) selectedCurve.dirty = false;
            selectedCurve = curve;
            selectedCurve.dirty = true;
            selectedCurve.setSelectedPoint(controlPointIndex);
            pressedOnPoint = true;
            repaint();

            // We found the first that matches
            return;
          }
        }
      }

      /**
       * {@inheritDoc}
       */
      public final void mouseReleased(MouseEvent e) {
        if (selectedCurve != null) {
          // A selectedPoint of -1 means no point is being dragged. On release the final position
          // is applied and the selection is cleared.
          int controlPointIndex = selectedCurve.selectedPoint;
          if (controlPointIndex != -1) {
            selectedCurve.moveControlPoint(controlPointIndex, e.getX(), e.getY());
            selectedCurve.setSelectedPoint(-1);
            repaint();
          }
        }
      }

      /**
       * {@inheritDoc}
       */
      public final void mouseExited(MouseEvent e) {
        mousePoint = null;
        repaint();
      }
    });
    
    addMouseMotionListener(new MouseMotionAdapter() {
      /**
       * {@inheritDoc}
       */
      public final void mouseDragged(MouseEvent e) {
        // Moves the picked point live on each drag event. moveControlPoint also drops the cached
        // path.
        if (selectedCurve != null) {
          int controlPointIndex = selectedCurve.selectedPoint;
          if (controlPointIndex != -1) {
            selectedCurve.moveControlPoint(controlPointIndex, e.getX(), e.getY());
            repaint();
          }
        }
      }

      /**
       * {@inheritDoc}
       */
      public final void mouseMoved(MouseEvent e) {
        // Every move triggers a repaint so the projection marker follows the cursor.
        mousePoint = e.getPoint();
        repaint();
      }
    });

    addKeyListener(new KeyAdapter() {
      /**
       * {@inheritDoc}
       */
      public final void keyTyped(KeyEvent e) {
        KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
        // The 'w' key builds two border curves with width argument 40. The curve counts as closed
        // when its first and last control points are equal. Both new entries reuse the selected
        // curve's color, but paletteIndex still advances twice.
        if (key.equals(KeyStroke.getKeyStroke('w'))) {
          if (selectedCurve != null) {
            if (selectedCurve.curve.isValid()) {
              HomogeneousCoordinate3D[] controlPoints = selectedCurve.curve.getControlPoints();
              SplineCurve[] wideCurves = selectedCurve.curve.createWideCurveBorders(40, controlPoints[0].equals(controlPoints[controlPoints.length-1]));

              addCurve(wideCurves[0], selectedCurve.color);
              addCurve(wideCurves[1], selectedCurve.color);
              repaint();
            }
          }
        }
        else if (key.equals(KeyStroke.getKeyStroke('2'))) {
          curveDegree = 2;
        }
        else if (key.equals(KeyStroke.getKeyStroke('3'))) {
          curveDegree = 3;
        }
        else if (key.equals(KeyStroke.getKeyStroke('4'))) {
          curveDegree = 4;
        }
        else if (key.equals(KeyStroke.getKeyStroke('5'))) {
          curveDegree = 5;
        }
        else if (key.equals(KeyStroke.getKeyStroke('6'))) {
          curveDegree = 6;
        }
        else if (key.equals(KeyStroke.getKeyStroke('7'))) {
          curveDegree = 7;
        }
        else if (key.equals(KeyStroke.getKeyStroke('8'))) {
          curveDegree = 8;
        }
        else if (key.equals(KeyStroke.getKeyStroke('9'))) {
          curveDegree = 9;
        }
        else if (key.equals(KeyStroke.getKeyStroke('1'))) {
          curveDegree = 1;
        }
      }
    });

    // Without focus the component would receive no key events.
    setFocusable(true);
  }

  /**
   * Create a new curve and add it to the display.
   */
  private CurveEntry createCurve(int degree) {
    // Takes the current palette color. addCurve then advances the index.
    return addCurve(new SplineCurve(degree), palette[paletteIndex]);
  }

  /**
   * Add a curve to the display.
   * @param curve the curve to add.
   * @param color color to use for curve
   */
  private CurveEntry addCurve(SplineCurve curve, Color color) {
    CurveEntry result = new CurveEntry(curve, color);
    // The index wraps after the eight palette colors, so the colors repeat from the ninth curve
    // on.
    paletteIndex = (paletteIndex + 1) % palette.length;
    curves.add(result);

    return result;
  }

  /**
   * A 12×12 star of four strokes centered on the origin. It is drawn after translating to the
   * projected point.
   */
  private static final GeneralPath crossPath = new GeneralPath();

  /**
   * Both marker shapes are centered on the origin and drawn after translating to each control
   * point.
   */
  private static final Shape pointShape = new Rectangle2D.Double(-4, -4, 8, 8);
  private static final Shape selectedShape = new Ellipse2D.Double(-8, -8, 16, 16);

  static {
    crossPath.moveTo(-6, -6);
    crossPath.lineTo(6, 6);
    crossPath.moveTo(6, -6);
    crossPath.lineTo(-6, 6);
    crossPath.moveTo(0, -6);
    crossPath.lineTo(0, 6);
    crossPath.moveTo(-6, 0);
    crossPath.lineTo(6, 0);
  }

  /**
   * Dashed 1 pixel on and 2 off, used for the control polygon.
   */
  private static final Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.1f, new float[]{1, 2}, 0);

  /**
   * {@inheritDoc}
   */
  protected void paintComponent(Graphics gr) {
    super.paintComponent(gr);
    Graphics2D g2 = (Graphics2D) gr;

    for (Iterator iterator = curves.iterator(); iterator.hasNext();) {
      CurveEntry entry = (CurveEntry) iterator.next();
      // Copied once so every use in this iteration sees the same cursor position, even if a mouse
      // event changes the field.
      Point mp = mousePoint;
      g2.setColor(entry.color);

      // Invalid curves skip the path and the projection but still show their control points below.
      if (entry.curve.isValid()) {

        // Build curve
        if (entry.path == null) {
          entry.path = new GeneralPath();
          // Curves up to degree 3 split into Bézier spans with 2, 3 or 4 control points. These map
          // exactly onto lineTo, quadTo and curveTo. Higher degrees have no Java2D primitive and
          // are sampled into a polyline instead.
          if (entry.curve.getDegree() <= 3) {
            BezierCurveSegment[] spans = entry.curve.decomposeCurve();
            // The path starts at the first span's first point. Each later span continues from the
            // end of the previous one, so only the remaining points of each span are appended.
            Point2D p = toPoint2D(spans[0].getControlPoints()[0]);
            entry.path.moveTo((float) p.getX(), (float) p.getY());

            for (int cIndex=0; cIndex<spans.length; ++cIndex) {
              HomogeneousCoordinate3D[] controlPoints = spans[cIndex].getControlPoints();
              switch(controlPoints.length) {
                case 2:
                  p = toPoint2D(controlPoints[1]);
                  entry.path.lineTo((float) p.getX(), (float) p.getY());
                  break;

                case 3:
                  Point2D c = toPoint2D(controlPoints[1]);
                  p = toPoint2D(controlPoints[2]);
                  entry.path.quadTo((float) c.getX(), (float) c.getY(), (float) p.getX(), (float) p.getY());
                  break;

                case 4:
                  Point2D c1 = toPoint2D(controlPoints[1]);
                  Point2D c2 = toPoint2D(controlPoints[2]);
                  p = toPoint2D(controlPoints[3]);
                  entry.path.curveTo((float) c1.getX(), (float) c1.getY(), (float) c2.getX(), (float) c2.getY(), (float) p.getX(), (float) p.getY());
                  break;
              }
            }
          }
          else {
            // Create fit curve
            GeneralPath path = entry.path;
            appendFitPoints(path, entry.curve);
          }
        }

        g2.draw(entry.path);
        if (mp != null) {
          // Projects the cursor onto the curve and gets back a parameter. That parameter is then
          // used to evaluate the point and its derivatives.
          double closestPoint = entry.curve.project(new Point3D(mp.x, mp.y, 0), 1E-8, 1E-8, 32);
          int maxDerivation = 2;
          Point3D pFitted = new Point3D();
          // Fills pFitted with the curve point and returns vectors up to order 2. Each vector is
          // drawn as an arrow from that point.
          Vector3D[] derivatives = entry.curve.calcDerivatives(closestPoint, maxDerivation, pFitted);

          // Draws the cross and arrows relative to the fitted point. The translation is undone
          // once all arrows are drawn.
          g2.translate(pFitted.x, pFitted.y);
          g2.draw(crossPath);


          for (int i=0; i<derivatives.length; ++i) {
            // Halves each returned vector in place to keep the arrows on screen.
            derivatives[i].scale(0.5);
            // d is the vector turned a quarter turn and is used for the width of the arrowhead. A
            // zero vector is skipped because it has no direction to normalize.
            Vector2D d = new Vector2D(derivatives[i].y, -derivatives[i].x);
            if (d.length() > 0) {
              // The head's tip is at the vector end, its base is 10 pixels back along it, and its
              // half-width is 7. For the vector (40,0), t=(10,0) and d=(0,-7), so the base corners
              // are (30,-7) and (30,7).
              Vector2D t = new Vector2D(derivatives[i].x, derivatives[i].y);
              t.normalize();
              t.scale(10);
              d.normalize();
              d.scale(7);
              g2.draw(new Line2D.Double(0, 0, derivatives[i].x, derivatives[i].y));
              GeneralPath path = new GeneralPath();
              path.moveTo((float) derivatives[i].x, (float) derivatives[i].y);
              path.lineTo((float) (derivatives[i].x+d.x - t.x), (float) (derivatives[i].y+d.y - t.y));
              path.lineTo((float) (derivatives[i].x-d.x - t.x), (float) (derivatives[i].y-d.y - t.y));
              path.closePath();
              g2.fill(path);
              // Vector i gets i tick marks behind its head, spaced one head length apart and
              // starting 20 pixels before the tip. This tells the derivative orders apart.
              for (int j=0; j<i; ++j) {
                g2.draw(new Line2D.Double(derivatives[i].x+d.x - (j+2)*t.x, derivatives[i].y+d.y - (j+2)*t.y, derivatives[i].x-d.x - (j+2)*t.x, derivatives[i].y-d.y - (j+2)*t.y));
              }
            }
          }

          g2.translate(-pFitted.x, -pFitted.y);
        }
      }

      // Control points are drawn even for invalid curves, so the points placed so far stay
      // visible.
      HomogeneousCoordinate3D[] controlPoints = entry.curve.getControlPoints();
      if (controlPoints != null && controlPoints.length > 0) {
        drawControlPoints(g2, controlPoints, entry.dirty, entry.selectedPoint);
      }
    }
  }

  private static Point2D toPoint2D(HomogeneousCoordinate3D v) {
    Point3D p = v.toPoint();
    return new Point2D.Double(p.x, p.y);
  }

  private static void appendFitPoints(GeneralPath path, SplineCurve curve) {
    // Joins the sampled points into a polyline, starting at the first point. At least one point is
    // needed.
    Point3D[] points = curve.createFitPoints(0.3, 0.01);
    path.moveTo((float) points[0].x, (float) points[0].y);
    for (int i=1; i<points.length; ++i) {
      path.lineTo((float) points[i].x, (float) points[i].y);
    }
  }

  /**
   * @param dirty fill the point shapes if set, otherwise only outline them
   * @param selectedPoint global index of selected point
   */
  private static void drawControlPoints(Graphics2D g2, HomogeneousCoordinate3D[] controlPoints, boolean dirty, int selectedPoint) {
    GeneralPath path = new GeneralPath();
    for (int i=0; i<controlPoints.length; ++i) {
      Point2D p = toPoint2D(controlPoints[i]);
      if (i == 0) path.moveTo((float) p.getX(), (float) p.getY());
      else path.lineTo((float) p.getX(), (float) p.getY());
      g2.translate(p.getX(), p.getY());
      boolean selected = (i == selectedPoint);
      Shape shape = selected ? selectedShape : pointShape;
      if (dirty) {
        g2.fill(shape);
      }
      else {
        g2.draw(shape);
      }
      g2.translate(-p.getX(), -p.getY());
    }
    Stroke oldStroke = g2.getStroke();
    g2.setStroke(dashedStroke);
    g2.draw(path);
    g2.setStroke(oldStroke);
  }

  /**
   * Application main.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame("Spline Curve Testing");
    frame.setSize(1000, 800);

    SplinePlayground testComponent = new SplinePlayground();
    frame.getContentPane().add(testComponent);

    frame.addWindowListener(new WindowAdapter() {
      /**
       * {@inheritDoc}
       */
      public final void windowClosing(WindowEvent e) {
        // Closing the window ends the whole program.
        System.exit(0);
      }
    });
    frame.show();
  }

  /**
   * Display state for one curve. Its Shape methods all forward to the cached path, so they only
   * work while path is non-null, that is after a paint has built it and before the next edit
   * clears it.
   */
  private static final class CurveEntry implements Shape {
    SplineCurve curve;
    Color color;
    GeneralPath path;
    /**
     * True fills the point markers and false outlines them. New entries start filled.
     */
    boolean dirty = true;
    /**
     * Index of the control point being dragged, or -1 when none is.
     */
    int selectedPoint;

    /**
     * Create a new CurveEntry.
     *
     */
    public CurveEntry(SplineCurve curve, Color color) {
      this.curve = curve;
      this.color = color;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean contains(double x, double y) {
      return path.contains(x, y);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean contains(double x, double y, double w, double h) {
      return path.contains(x, y, w, h);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean intersects(double x, double y, double w, double h) {
      return path.intersects(x, y, w, h);
    }

    /**
     * {@inheritDoc}
     */
    public final Rectangle getBounds() {
      return path.getBounds();
    }

    /**
     * {@inheritDoc}
     */
    public final boolean contains(Point2D p) {
      return path.contains(p);
    }

    /**
     * {@inheritDoc}
     */
    public final Rectangle2D getBounds2D() {
      return path.getBounds2D();
    }

    /**
     * {@inheritDoc}
     */
    public final boolean contains(Rectangle2D r) {
      return path.contains(r);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean intersects(Rectangle2D r) {
      return path.intersects(r);
    }

    /**
     * {@inheritDoc}
     */
    public final PathIterator getPathIterator(AffineTransform at) {
      return path.getPathIterator(at);
    }

    /**
     * {@inheritDoc}
     */
    public final PathIterator getPathIterator(AffineTransform at, double flatness) {
      return path.getPathIterator(at, flatness);
    }

    public final void setSelectedPoint(int controlPointIndex) {
      // Selecting a point also marks the entry filled. Clearing with -1 leaves the fill state as
      // it is.
      if (controlPointIndex != -1) dirty = true;
      this.selectedPoint = controlPointIndex;
    }

    public final boolean moveControlPoint(int controlPointIndex, double x, double y) {
      // The cached path is dropped only when the exchange reports success. Otherwise the old path
      // stays valid.
      if (curve.exchangeControlPoint(controlPointIndex, new Point3D(x, y, 0))) {
        path = null;
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * Find the first control point within the given maximum squared distance of p.
   * @param p start point for point search
   * @param curve curve to search through
   * @param maxDistSquared maximum squared distance of point to start point.
   * @return the index of the first control point near the start point (within the given maximum distance) or
   * -1 if the curve does not contain such a point.
   */
  private static int findPoint(SplineCurve curve, Point3D p, double maxDistSquared) {
    HomogeneousCoordinate3D[] controlPoints = curve.getControlPoints();
    if (controlPoints == null) return -1;

    for (int i=0; i<controlPoints.length; ++i) {
      Point3D ctl = controlPoints[i].toPoint();
      // The comparison is strict and on squared distance. When points overlap, the lowest index
      // wins.
      if (p.minus(ctl).lengthSquared() < maxDistSquared) {
        return i;
      }
    }

    return -1;
  }

}
