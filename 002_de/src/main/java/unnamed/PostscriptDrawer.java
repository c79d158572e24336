/*
 * Writes PostScript for one page to a PrintStream. The constructor writes the DSC comments (EPS
 * style when a clip rectangle is set) and resets the graphics state. It then scales by 0.06 with y
 * flipped, clips to the intersection of the limiting area and the page, and moves the origin to
 * that area's corner. paintShape turns each shape's path into moveto/lineto/curveto/closepath
 * operators and then fills or strokes it. render ends the page with showpage only when there is no
 * clip rectangle.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Draws to PostScript.
 */
@SuppressWarnings("MagicNumber")
public final class PostscriptDrawer extends PageRenderer {
  /**
   * PrintStream does not throw IOException; write errors only set its internal error flag.
   */
  private final PrintStream out;
  /**
   * When non-null, selects the EPS header and BoundingBox and leaves out showpage.
   */
  private final Rectangle2D clipRect;
  private final String title;

  /**
   * Null at first, so the first shape always sets a colour.
   */
  private Color lastColor = null;
  private final double[] segmentBuffer = new double[6];
  private final Point22 currentPoint = new Point22();
  /**
   * End of the previous segment, used as p0 when a quad is converted to a cubic.
   */
  private final Point22 lastPoint = new Point22();

  public PostscriptDrawer(String title, OutputStream out, PageLayout paper,
                          boolean landscape, double zoom, int numCopies, int numPages) {
    this(title, out, paper, null, landscape, zoom, numCopies, numPages);
  }

  /**
   * Wraps the raw stream in a PrintStream for the println-based writers.
   */
  private PostscriptDrawer(String title, OutputStream out, PageLayout paper, Rectangle2D clipRect,
                           boolean landscape, double zoom, int numCopies, int numPages) {
    this(title, new PrintStream(out), paper, null, landscape, zoom, numCopies, numPages);
  }

  private PostscriptDrawer(String title, PrintStream out, PageLayout paper, Rectangle2D clipRect,
                           boolean landscape, double zoom, int numCopies, int numPages) {
    super(paper, landscape, zoom, numCopies, numPages);
    this.out = out;
    this.clipRect = clipRect;

    Rectangle2D limitingArea;
    // In landscape, x/y and width/height are swapped; a clip of (10,20,100,50) becomes
    // (20,10,50,100).
    if (clipRect != null) {
      limitingArea = landscape
              ? new Rectangle2D.Double(clipRect.getY(), clipRect.getX(),
                                       clipRect.getHeight(), clipRect.getWidth())
              : new Rectangle2D.Double(clipRect.getX(), clipRect.getY(),
                                       clipRect.getWidth(), clipRect.getHeight());
    } else {
      limitingArea = PostscriptGraphics.toRectangle(paper);
    }
    this.title = title;

    // DSC header, EPS when a clip rectangle is given
    if (this.clipRect != null) {
      out.println("%!PS-Adobe-3.0 EPSF-3.0");
    } else {
      out.println("%!PS-Adobe-3.0");
    }
    out.println("%%Creator: PostscriptDrawer by drawer@mail.example");
    out.println("%%Title: (" + this.title + ")");
    if (this.clipRect != null) {
      out.println("%%Pages: 1 1");
      // BoundingBox values are converted from INTERNAL_DPI to POSTSCRIPT_DOTS.
      out.println("%%BoundingBox: " + POSTSCRIPT_DOTS.convert(this.clipRect.getX(), INTERNAL_DPI) + " "
              + POSTSCRIPT_DOTS.convert(this.clipRect.getY(), INTERNAL_DPI) + " " +
              POSTSCRIPT_DOTS.convert(this.clipRect.getWidth(), INTERNAL_DPI) + " "
              + POSTSCRIPT_DOTS.convert(this.clipRect.getHeight(), INTERNAL_DPI));
      // Coordinates are written without rounding, through Double string concatenation.
      out.println("%%EndComments");
    } else {
      out.println("%%Page: 1");
    }

    // Resets the graphics state, so the scale and translate below start from the default user
    // space.
    writeCommand("initgraphics");

    Dimension pageSize = getFormat().toDimension();
    // Drawing is limited to the part of the limiting area that lies on the page.
    Rectangle2D clipArea = (limitingArea != null)
            ? limitingArea.createIntersection(getFormat().toRectangle())
            : getFormat().toRectangle();

    // After a scale of (0.06,-0.06) and a translate of (0,-h), a point (x,y) maps to (0.06x,
    // 0.06(h-y)): y = 0 is the top edge and y = h the bottom.
    out.println("" + 0.06 + " -0.06" + " scale");
    writePoint("translate", 0, -pageSize.height);

    // clip
    writeCommand("initclip");
    newPath();
    writePoint("moveto", clipArea.getX(), clipArea.getY());
    writePoint("lineto", clipArea.getX() + clipArea.getWidth(), clipArea.getY());
    writePoint("lineto", clipArea.getX() + clipArea.getWidth(), clipArea.getY()
            + clipArea.getHeight());
    writePoint("lineto", clipArea.getX(), clipArea.getY() + clipArea.getHeight());
    closePath();
    writeCommand("clip");

    // translate only
    writePoint("translate", clipArea.getX(), clipArea.getY());
  }

  // Drawer implementation

  @Override
  public void paintShape(Shape shape, Color color, boolean fill) {
    if (!color.equals(lastColor)) {
      int r = color.getRed();
      int g = color.getGreen();
      int b = color.getBlue();
      // setrgbcolor covers both fill and stroke, so one operator is enough.
      writeOperator("setrgbcolor", new double[]{r / 255.0, g / 255.0, b / 255.0});
      lastColor = color;
    }

    // Starts each shape with an empty path so it is painted alone.
    newPath();

    PathIterator iter = shape.getPathIterator(getTransform());
    while (!iter.isDone()) {
      switch (iter.currentSegment(segmentBuffer)) {
        case PathIterator.SEG_CLOSE:
          closePath();
          lastPoint.setFromPoint2(currentPoint);
          break;
        case PathIterator.SEG_LINETO:
          writeOperands("lineto", segmentBuffer, 2);
          lastPoint.setXY(segmentBuffer[0], segmentBuffer[1]);
          break;
        case PathIterator.SEG_MOVETO:
          writeOperands("moveto", segmentBuffer, 2);
          currentPoint.setXY(segmentBuffer[0], segmentBuffer[1]);
          lastPoint.setFromPoint2(currentPoint);
          break;
        case PathIterator.SEG_QUADTO: {
          final double ctrlX = segmentBuffer[0];
          final double ctrlY = segmentBuffer[1];
          // The end point is saved first because slots 2 and 3 receive the second control point.
          segmentBuffer[4] = segmentBuffer[2];
          segmentBuffer[5] = segmentBuffer[3];

          // converts a quad segment [p0,c,p2] into a cubic segment [p0,c1,c2,p2]
          // with
          //  c1 = p0 + (c-p0)*2/3
          //  c2 = p2 + (c-p2)*2/3
          segmentBuffer[0] = (lastPoint.x + ctrlX * 2.0) / 3.0;
          segmentBuffer[1] = (lastPoint.y + ctrlY * 2.0) / 3.0;
          segmentBuffer[2] = (segmentBuffer[4] + ctrlX * 2.0) / 3.0;
          segmentBuffer[3] = (segmentBuffer[5] + ctrlY * 2.0) / 3.0;
          // fall through
        }
        case PathIterator.SEG_CUBICTO:
          writeOperands("curveto", segmentBuffer, 6);
          lastPoint.setXY(segmentBuffer[4], segmentBuffer[5]);
          break;
      }
      iter.next();
    }

    // PostScript fill uses the nonzero winding rule.
    if (fill) {
      writeOperator("fill", null);
    } else {
      writeOperator("stroke", null);
    }
  }

  private void writeOperator(String operator, double[] args) {
    writeOperands(operator, args, args != null ? args.length : 0);
  }

  private void writeOperands(String operator, double[] args, int numArgs) {
    if (numArgs > 0) {
      for (int i = 0; i < numArgs; ++i) {
        // Double.toString does not depend on the locale, and may use exponent form such as 1.0E-5,
        // which PostScript reads as a number.
        out.print(Double.toString(args[i]));
        out.print(" ");
      }
    }
    out.println(operator);
  }

  private void writeCommand(String command) {
    writeOperator(command, null);
  }

  private void writePoint(String command, double x, double y) {
    writeOperator(command, new double[]{x, y});
  }

  private void newPath() {
    writeCommand("newpath");
  }

  private void closePath() {
    writeCommand("closepath");
  }

  @Override
  protected void render() {
    // A full page needs showpage to be output; EPS content leaves it out.
    if (clipRect == null) {
      writeCommand("showpage");
    }
  }
}
