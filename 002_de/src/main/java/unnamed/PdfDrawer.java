/*
 * Produces a single-page PDF by writing the file syntax directly, with no PDF library. The
 * constructor writes the header and objects 1 to 5 (info, catalog, outlines, page tree, page),
 * noting each object's byte offset from the counting stream. It then opens the content stream
 * (object 6) with a graphics-state prefix. paintShape appends path and colour operators to that
 * stream. render closes the stream, writes the deferred length (object 7) and the procset (object
 * 8), and ends with an xref table built from the saved offsets and a trailer. Write failures are
 * kept in one field rather than thrown at once.
 */
package unnamed;

import de.torrino.util.measure.PhysicalLength;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * Draws to PDF.
 */
@SuppressWarnings("MagicNumber")
public final class PdfDrawer extends PageRenderer {
  /**
   * Title is written escaped into the PDF literal string of the info dictionary.
   */
  private final String title;
  /**
   * Line width: its length in POSTSCRIPT_DOTS becomes the "w" operator at the start of the content
   * stream.
   */
  private final PhysicalLength scale;

  // we write to a stream which counts how much is written;
  // this gives the object offsets and the length of the stream PDF object on finish
  private OutputStream output;
  /**
   * Same stream as output; byte offsets and the stream length are always read from here.
   */
  private final CountingOutputStream countingOut;
  /**
   * Holds the first IOException. After it is set, all further writes are skipped, and the drawing
   * call that sees it throws it, so the export reports the failure.
   */
  private IOException error;

  /**
   * Starts as null, so the first paintShape always emits a colour; later shapes whose colour is
   * equal by equals() emit none.
   */
  private Color lastColor;
  /**
   * Reused for every segment; PathIterator fills at most three points, which is six doubles.
   */
  private final double[] segmentBuffer = new double[6];
  /**
   * Start of the current subpath, set by each moveto; closing a subpath returns the pen here.
   */
  private final Point22 currentPoint = new Point22();
  /**
   * End point of the previous segment, which is the p0 the quad-to-cubic conversion needs.
   */
  private final Point22 lastPoint = new Point22();

  /**
   * Object order matters: each offset field is read just before its "N 0 obj" line and later
   * copied into the xref.
   */
  private PdfDrawer(String title, OutputStream out, PageLayout paper, Rectangle2D clipRect,
                    boolean landscape, double zoom, int numCopies, int numPages,
                    PhysicalLength scale) {
    super(paper, landscape, zoom, numCopies, numPages);
    this.output = this.countingOut = new CountingOutputStream(out);
    PostscriptGraphics.toRectangle(paper);
    this.title = title;
    this.scale = scale;

    // The version header comes before every object, so each recorded offset includes its bytes.
    writeLine("%PDF-1.3");

    //
    // header
    //

    infoOffset = countingOut.getCount();
    writeLine("1 0 obj");
    writeLine("  << /Title (" + escapeLiteral(this.title) + ")");
    // System.getProperty can throw, for example a SecurityException; any Throwable just leaves out
    // the Author entry. A null property becomes the text "null" through escapeLiteral.
    try {
      writeLine("     /Author (" + escapeLiteral(System.getProperty("user.name")) + ")");
    } catch (Throwable ignored) {
      // ignored
    }
    writeLine("     /Producer (PDFDrawer.java ($Revision$))");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    catalogOffset = countingOut.getCount();
    writeLine("2 0 obj");
    writeLine("  << /Type /Catalog");
    writeLine("     /Outlines 3 0 R");
    writeLine("     /Pages 4 0 R");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    outlinesOffset = countingOut.getCount();
    writeLine("3 0 obj");
    writeLine("  << /Type /Outlines");
    writeLine("     /Count 0");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    // The page tree always has exactly one kid, object 5, whatever numPages the renderer was
    // given.
    pagesOffset = countingOut.getCount();
    writeLine("4 0 obj");
    writeLine("  << /Type /Pages");
    writeLine("     /Kids [5 0 R]");
    writeLine("     /Count 1");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    // Margins and page size are converted to PostScript points; the page size becomes the
    // MediaBox.
    PageFormat2 doc = getFormat();
    double x = doc.getLeftMargin().getLength(POSTSCRIPT_DOTS);
    double y0 = doc.getTopMargin().getLength(POSTSCRIPT_DOTS);
    double mx = doc.getPageWidth().getLength(POSTSCRIPT_DOTS);
    double my = doc.getPageHeight().getLength(POSTSCRIPT_DOTS);
    pageOffset = countingOut.getCount();
    writeLine("5 0 obj");
    writeLine("  << /Type /Page");
    writeLine("     /Parent 4 0 R");
    writeLine("     /MediaBox [ 0 0 " + mx + " " + my + "]");
    writeLine("     /Contents 6 0 R");
    writeLine("     /Resources << /ProcSet 8 0 R >>");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    contentOffset = countingOut.getCount();
    // Sets the line width, then a cm matrix that scales by 0.06 and flips y. The origin moves to
    // the left margin and to my - y0; with my = 842 and y0 = 36, y = 0 sits at 806 and grows
    // downward.
    String header = scale.getLength(POSTSCRIPT_DOTS) + " w\n";
    header += Double.toString(0.06) + " 0 0 -0.06" + " " + x + " " + (my - y0) + " cm\n";
    // Sets miter joins (0 j), round caps (1 J) and a miter limit of 1.414.
    header += "0 j\n1 J\n1.414 M\n";
    writeLine("6 0 obj");
    // The length is an indirect reference because the stream's byte count is known only in render.
    writeLine("  << /Length 7 0 R");
    writeLine("  >>");
    writeLine("stream");
    // Taken after the "stream" line, so the length covers only the content bytes.
    streamStart = countingOut.getCount();
    write(header);
  }

  public PdfDrawer(String title, OutputStream out, PageLayout paper,
                   boolean landscape, double zoom, int numCopies, int numPages,
                   PhysicalLength scale) {
    this(title, out, paper, null, landscape, zoom, numCopies, numPages, scale);
  }

  // Drawer implementation

  @Override
  public void begin() {
    // do nothing
  }

  @Override
  public void end() {
    // do nothing
  }

  @Override
  public void paintShape(Shape shape, Color color, boolean fill) {
    if (!color.equals(lastColor)) {
      final int r = color.getRed();
      final int g = color.getGreen();
      final int b = color.getBlue();
      // rg sets the fill colour and RG sets the stroke colour, with each channel scaled to 0..1;
      // red 255 gives 1.0.
      writeColorOperator("rg", r / 255.0, g / 255.0, b / 255.0);
      writeColorOperator("RG", r / 255.0, g / 255.0, b / 255.0);
      lastColor = color;
    }

    PathIterator iter = shape.getPathIterator(getTransform());
    while (!iter.isDone()) {
      switch (iter.currentSegment(segmentBuffer)) {
        case PathIterator.SEG_CLOSE:
          // h closes the subpath, so the pen is back at the subpath start.
          writeOperator("h", null);
          lastPoint.setFromPoint2(currentPoint);
          break;
        case PathIterator.SEG_LINETO:
          writeOperands("l", segmentBuffer, 2);
          lastPoint.setXY(segmentBuffer[0], segmentBuffer[1]);
          break;
        case PathIterator.SEG_MOVETO:
          writeOperands("m", segmentBuffer, 2);
          currentPoint.setXY(segmentBuffer[0], segmentBuffer[1]);
          lastPoint.setFromPoint2(currentPoint);
          break;
        case PathIterator.SEG_QUADTO: {
          final double ctrlX = segmentBuffer[0];
          final double ctrlY = segmentBuffer[1];
          // The end point is moved to slots 4 and 5 first, because slots 2 and 3 are overwritten
          // with the second control point. Example: p0=(0,0), c=(3,3), p2=(6,0) gives c1=(2,2) and
          // c2=(4,2).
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
        // Quad and cubic segments both reach here with six values and share the "c" output.
        case PathIterator.SEG_CUBICTO:
          writeOperands("c", segmentBuffer, 6);
          lastPoint.setXY(segmentBuffer[4], segmentBuffer[5]);
          break;
      }
      iter.next();
    }

    // f* fills with the even-odd rule and S strokes; each shape is painted once, at its end.
    writeOperator(fill ? "f*" : "S", null);
    // error is never cleared, so later writes stay skipped and every later paintShape throws
    // again.
    if (error != null) {
      throw new UncheckedIOException(error.getMessage(), error);
    }
  }

  private void writeOperator(String operator, double[] args) {
    writeOperands(operator, args, args != null ? args.length : 0);
  }

  /**
   * %f with Locale.US always prints six decimals with a dot, whatever the default locale; 1.5 is
   * written as 1.500000.
   */
  private void writeOperands(String operator, double[] args, int numArgs) {
    if (args != null) {
      for (int i = 0; i < numArgs; ++i) {
        write(String.format(Locale.US, "%f", args[i]));
        write(" ");
      }
    }
    writeLine(operator);
  }

  private void writeColorOperator(String operator, double... args) {
    writeOperator(operator, args);
  }

  private void writeLine(String text) {
    if (error == null) {
      try {
        // ISO-8859-1 gives one byte per character, so the byte counts match the text; unmappable
        // characters become '?'.
        byte[] line = text.getBytes("ISO-8859-1");
        output.write(line);
        output.write('\n');
      } catch (IOException e) {
        error = e;
      }
    }
  }

  private void write(String text) {
    if (error == null) {
      try {
        byte[] line = text.getBytes("ISO-8859-1");
        output.write(line);
      } catch (IOException e) {
        error = e;
      }
    }
  }

  /**
   * Backslashes are escaped first so that the ones added for parentheses are not doubled; "a(b)"
   * becomes a\(b\).
   */
  private static String escapeLiteral(String text) {
    return String.valueOf(text).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
  }

  private long infoOffset;
  private long catalogOffset;
  private long outlinesOffset;
  private long pagesOffset;
  private long pageOffset;
  private long contentOffset;
  private long streamStart;

  @Override
  protected void render() {
    // Bytes written since streamStart make up the value of object 7.
    long streamEnd = countingOut.getCount();
    long streamLength = streamEnd - streamStart;
    output = countingOut;

    writeLine("");
    writeLine("endstream");
    writeLine("endobj");
    writeLine("");

    long lengthOffset = countingOut.getCount();
    writeLine("7 0 obj");
    writeLine("  " + Long.toString(streamLength));
    writeLine("endobj");
    writeLine("");

    long procSetOffset = countingOut.getCount();
    writeLine("8 0 obj");
    writeLine("  [/PDF]");
    writeLine("endobj");
    writeLine("");

    long xrefOffset = countingOut.getCount();
    writeLine("xref");
    writeLine("0 9");
    writeLine("0000000000 65535 f ");
    // A "0" followed by %09d makes a 10-digit offset; each entry, with its trailing space and
    // newline, is the fixed 20 bytes that xref lines need.
    writeLine("0" + String.format(Locale.US, "%09d", infoOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", catalogOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", outlinesOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", pagesOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", pageOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", contentOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", lengthOffset) + " 00000 n ");
    writeLine("0" + String.format(Locale.US, "%09d", procSetOffset) + " 00000 n ");
    writeLine("");
    writeLine("trailer");
    // /Size counts the xref entries, 0 to 8; it said 8.
    writeLine("  << /Size 9");
    writeLine("     /Root 2 0 R");
    writeLine("     /Info 1 0 R");
    writeLine("  >>");
    writeLine("startxref");
    // Byte offset of the "xref" keyword, which readers use to find the table.
    writeLine(Long.toString(xrefOffset));
    writeLine("%%EOF");

    // The stream is flushed but left open.
    if (error == null) {
      try {
        output.flush();
      } catch (IOException e) {
        error = e;
      }
    }

  }
}
