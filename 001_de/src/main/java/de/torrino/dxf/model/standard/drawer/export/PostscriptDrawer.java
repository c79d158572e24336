package de.torrino.dxf.model.standard.drawer.export;

import de.torrino.trafo.Point2D;
import unnamed.PageLayout;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of a shape drawer that generates PostScript (one page, EPS bounding box of the
 * paper).<p>
 */
public class PostscriptDrawer extends AbstractPaperDrawer {
  /**
   * Scale factor from internal 1200 DPI units to PostScript points.
   */
  public static final double SCALING = AbstractPaperDrawer.POSTSCRIPT_RESOLUTION / AbstractPaperDrawer.DPI_RESOLUTION;

  private          OutputStream              output;
  private          IOException               ioException;

  private          Color                     currentColor;

  /**
   * A reused buffer; six entries are what currentSegment fills for a cubic segment.
   */
  private          double[]                  coords = new double[6];
  /**
   * The current point, which the quadratic conversion uses as its start, and the subpath start
   * that a close returns to.
   */
  private          Point2D                   subpathStart = new Point2D();
  private          Point2D                   lastPathPoint = new Point2D();

  /**
   * Constructor.
   *
   * @param title Title of the PostScript document.
   * @param output stream for output. This stream will not be closed after writing.
   * @param paper the format of the desired paper.
   * @param drawingArea the space that will be used in drawing, <code>null</code> for the whole
   *   drawing area of the paper.
   * @param landscape <code>true</code> if drawing on landscape paper.
   * @param aspectRatio the wanted aspect ratio of the drawing.
   * @param horizontalAlignment <code>0</code> to center, <code>1</code> to align right,
   *   any other value to align left.
   * @param verticalAlignment <code>0</code> to center, <code>1</code> to align at the bottom,
   *   any other value to align at the top.
   */
  public PostscriptDrawer(String title, OutputStream output, PageLayout paper, Rectangle2D drawingArea, boolean landscape, double aspectRatio, int horizontalAlignment, int verticalAlignment) {
    super(paper, landscape, aspectRatio, horizontalAlignment, verticalAlignment);
    this.output = output;
    // As in the PDF drawer: the area on the upright paper, turned in landscape.
    Rectangle2D paperDrawArea = null;
    if (drawingArea != null) {
      if (landscape) {
        paperDrawArea = new Rectangle2D.Double(drawingArea.getY(), drawingArea.getX(),
                                               drawingArea.getHeight(), drawingArea.getWidth());
      } else {
        paperDrawArea = new Rectangle2D.Double(drawingArea.getX(), drawingArea.getY(),
                                               drawingArea.getWidth(), drawingArea.getHeight());
      }
    } else {
      paperDrawArea = AbstractPaperDrawer.getDrawingAreaOfPaper(paper);
    }

    Paper pp = getPaper();
    double ll = paperDrawArea.getX() * SCALING;
    double tm = paperDrawArea.getY() * SCALING;
    double pageWidth = pp.getPageWidth().getLength(POSTSCRIPT_DOTS);
    double pageHeight = pp.getPageHeight().getLength(POSTSCRIPT_DOTS);

    writeLine("%!PS-Adobe-3.0");
    writeLine("%%Title: (" + escapePostscriptString(title) + ")");
    writeLine("%%Creator: PostscriptDrawer.java");
    writeLine("%%BoundingBox: 0 0 " + (int) Math.ceil(pageWidth) + " " + (int) Math.ceil(pageHeight));
    writeLine("%%Pages: 1");
    writeLine("%%EndComments");
    writeLine("%%Page: 1 1");
    writeLine("gsave");
    // The same page matrix and clip as the PDF drawer: x' = SCALING * x + area left, y' = -SCALING
    // * y + pageHeight - area top, so y runs downward from the top of the drawing area.
    writeLine("[" + SCALING + " 0 0 " + (-SCALING) + " " + ll + " " + (pageHeight - tm) + "] concat");
    writeLine("0 0 " + paperDrawArea.getWidth() + " " + paperDrawArea.getHeight() + " rectclip");
    writeLine("0 setlinewidth");
  }

  /**
   * Constructor using the whole drawing area of the paper.
   */
  public PostscriptDrawer(String title, OutputStream output, PageLayout paper, boolean landscape, double aspectRatio, int horizontalAlignment, int verticalAlignment) {
    this(title, output, paper, null, landscape, aspectRatio, horizontalAlignment, verticalAlignment);
  }

  /**
   * Escapes the characters which are special inside a PostScript string.
   */
  private static String escapePostscriptString(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      if (ch == '\\' || ch == '(' || ch == ')') {
        sb.append('\\');
      }
      sb.append(ch);
    }
    return sb.toString();
  }

  /**
   * Draws the given shape.
   *
   * @param shape shape to draw
   * @param color color to use
   * @param fill <code>true</code> to fill the shape, <code>false</code> to stroke it
   */
  public void drawShape(Shape shape, Color color, boolean fill) {
    if (!color.equals(currentColor)) {
      writeLine((color.getRed() / 255.0) + " " + (color.getGreen() / 255.0) + " " + (color.getBlue() / 255.0) + " setrgbcolor");
      currentColor = color;
    }

    writeLine("newpath");
    PathIterator iterator = shape.getPathIterator(getBasicTransformation());
    while (!iterator.isDone()) {
      switch (iterator.currentSegment(coords)) {
      case PathIterator.SEG_MOVETO:
        writeOperator("moveto", coords, 2);
        subpathStart.setFrom(coords[0], coords[1]);
        lastPathPoint.setFrom(subpathStart);
        break;

      case PathIterator.SEG_LINETO:
        writeOperator("lineto", coords, 2);
        lastPathPoint.setFrom(coords[0], coords[1]);
        break;

      case PathIterator.SEG_QUADTO:
        // PostScript has no quadratic curves: C1 = (P0 + 2Q) / 3, C2 = (P3 + 2Q) / 3.
        double qx = coords[0];
        double qy = coords[1];

        coords[4] = coords[2];
        coords[5] = coords[3];

        coords[0] = (lastPathPoint.x + 2 * qx) / 3.0;
        coords[1] = (lastPathPoint.y + 2 * qy) / 3.0;
        coords[2] = (coords[4]       + 2 * qx) / 3.0;
        coords[3] = (coords[5]       + 2 * qy) / 3.0;
        // fall through to the cubic curve

      case PathIterator.SEG_CUBICTO:
        writeOperator("curveto", coords, 6);
        lastPathPoint.setFrom(coords[4], coords[5]);
        break;

      case PathIterator.SEG_CLOSE:
        writeLine("closepath");
        lastPathPoint.setFrom(subpathStart);
        break;
      }

      iterator.next();
    }

    writeLine(fill ? (iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eofill" : "fill") : "stroke");
  }

  public void beginHighQualityRendering() {
  }

  public void endHighQualityRendering() {
  }

  private void writeOperator(String operator, double[] values, int length) {
    for (int i = 0; i < length; ++i) {
      writeText(Double.toString(values[i]));
      writeText(" ");
    }
    writeLine(operator);
  }

  /**
   * Writes a line of text followed by a LF. Output is ignored once an error occurred; see
   * {@link #getIOException()}.
   */
  private void writeLine(String line) {
    writeText(line);
    writeText("\n");
  }

  private void writeText(String text) {
    if (ioException == null) {
      try {
        output.write(text.getBytes("ISO-8859-1"));
      } catch (IOException ex) {
        ioException = ex;
      }
    }
  }

  /**
   * Returns the first I/O exception which occurred during output.
   *
   * @return exception or <code>null</code> if there was none
   */
  public IOException getIOException() {
    return ioException;
  }

  /**
   * Ends the page and the document.
   */
  protected void finish() {
    writeLine("grestore");
    writeLine("showpage");
    writeLine("%%Trailer");
    writeLine("%%EOF");
    if (ioException == null) {
      try {
        output.flush();
      } catch (IOException ex) {
        ioException = ex;
      }
    }
  }
}
