package de.torrino.dxf.model.standard.drawer.export;

import de.torrino.trafo.Point2D;
import unnamed.CountingOutputStream;
import de.torrino.util.PrintfFormat;
import unnamed.PageLayout;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Implementation of a shape drawer that generates PDF.<p>
 *
 */
public class PdfDrawer extends AbstractPaperDrawer {
  /**
   * Scale factor from internal 1200 DPI units to PostScript points.
   */
  public static final double SCALING = AbstractPaperDrawer.POSTSCRIPT_RESOLUTION / AbstractPaperDrawer.DPI_RESOLUTION;

  private          String                    title;

  /**
   * This points to countingOutput for plain PDF text and to the deflater while page content is
   * written.
   */
  private          OutputStream              output;
  private          CountingOutputStream      countingOutput;
  private          DeflaterOutputStream      deflater;
  private          IOException               ioException;

  private          Color                     currentColor;

  /**
   * A reused buffer; six entries are what currentSegment fills for a cubic segment.
   */
  private          double[]                  coords = new double[6];
  /**
   * These track the current point, which the quadratic conversion uses as its start, and the
   * subpath start that a close returns to.
   */
  private          Point2D                   subpathStart = new Point2D();
  private          Point2D                   lastPathPoint = new Point2D();
  /**
   * These are the byte offsets where each numbered object starts, listed in the xref table by
   * finish.
   */
  private          long                      infoOffset;
  private          long                      catalogOffset;
  private          long                      outlinesOffset;
  private          long                      pagesOffset;
  private          long                      pageOffset;
  private          long                      contentsOffset;

  /*
   * Start of the compressed content stream, used for its length.
   */
  private long streamStart;

  /**
   * Constructor.
   *
   * @param title Title of the PDF document. Turns up in document properties ...
   * @param output stream for output. This stream will not be closed after writing the PDF.
   * @param paper the format of the desired paper.
   * @param drawingArea the space that will be used in drawing, in internal dots on the page,
   *   <code>null</code> for the whole drawing area of the paper.
   * @param landscape <code>true</code> if drawing on landscape paper.
   * @param aspectRatio the wanted aspect ratio of the drawing.
   * @param horizontalAlignment <code>0</code> to center, <code>1</code> to align right,
   *   any other value to align left.
   * @param verticalAlignment <code>0</code> to center, <code>1</code> to align at the bottom,
   *   any other value to align at the top.
   */
  public PdfDrawer(String title, OutputStream output, PageLayout paper, Rectangle2D drawingArea, boolean landscape, double aspectRatio, int horizontalAlignment, int verticalAlignment) {
    super(paper, landscape, aspectRatio, horizontalAlignment, verticalAlignment);

    /*
     * Afterwards, this member points to the deflate-Stream.
     * This way, no implementation code will have to care deflating ...
     */
    this.output = countingOutput = new CountingOutputStream(output);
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

    this.title = title;

    /*
     * Start the document with the PDF version number:
     */
    writeLine("%PDF-1.3");

    // Each offset is taken before the "n 0 obj" line, since the xref table needs the byte where
    // the object starts.
    infoOffset = countingOutput.getCount();
    writeLine("1 0 obj");
    // Escaping keeps parentheses in the title from ending the literal string. A null title is
    // written as the text null.
    writeLine("  << /Title (" + escapePdfString(this.title) + ")");

    // System.getProperty can throw a SecurityException, and then the Author entry is left out. A
    // missing property is written as the text null.
    try {
      writeLine("     /Author (" + escapePdfString(System.getProperty("user.name")) + ")");
    } catch (Throwable ignored) {
      // ignore any and all exceptions here ...
    }
    writeLine("     /Producer (PDFDrawer.java ($Revision$))");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    // Object numbers 1 to 8 are fixed. These references, the order of the xref entries in finish
    // and /Size 9 must change together.
    catalogOffset = countingOutput.getCount();
    writeLine("2 0 obj");
    writeLine("  << /Type /Catalog");
    writeLine("     /Outlines 3 0 R");
    writeLine("     /Pages 4 0 R");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    outlinesOffset = countingOutput.getCount();
    writeLine("3 0 obj");
    writeLine("  << /Type /Outlines");
    writeLine("     /Count 0");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    pagesOffset = countingOutput.getCount();
    writeLine("4 0 obj");
    writeLine("  << /Type /Pages");
    writeLine("     /Kids [5 0 R]");
    writeLine("     /Count 1");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");


    // Page values are in PostScript points, 72 per inch, so 9921 dots become 9921 · 72 / 1200 ≈
    // 595.3 points.
    Paper pp = getPaper();
    double ll = paperDrawArea.getX() * SCALING;
    double tm = paperDrawArea.getY() * SCALING;
    double pageWidth = pp.getPageWidth().getLength(POSTSCRIPT_DOTS);
    double pageHeight = pp.getPageHeight().getLength(POSTSCRIPT_DOTS);

    /*
     * Main output stuff
     */
    String matrix = Double.toString(SCALING) + " " +
                    "0 0" +          // The next two are nought
                    " " +            // A space ...
                    (-SCALING) +     // Making y run downwards ...
                    " " +            // A space ...
                    ll +             // Adding a translation according to the drawing area's left edge
                    " " +            // A space ...
                    (pageHeight-tm)+ // The upper y will be the lower one ...
                    " cm\n" +
                    "0 0 " + paperDrawArea.getWidth() + " " + paperDrawArea.getHeight() + " re W n\n"; // Clipping to the drawing area

    // The matrix above maps internal dots to points as x' = 0.06·x + area left and y' = −0.06·y
    // + pageHeight − area top, so y runs downward from the top of the drawing area, which is the
    // paper's margins when no area is given. SCALING is 72 / 1200 = 0.06.
    pageOffset = countingOutput.getCount();
    writeLine("5 0 obj");
    writeLine("  << /Type /Page");
    writeLine("     /Parent 4 0 R");
    writeLine("     /MediaBox [ 0 0 " + pageWidth + " " + pageHeight + "]");
    writeLine("     /Contents 6 0 R");
    writeLine("     /Resources << /ProcSet 8 0 R >>");
    writeLine("  >>");
    writeLine("endobj");
    writeLine("");

    contentsOffset = countingOutput.getCount();
    writeLine("6 0 obj");
    // The length is an indirect reference to object 7 because the compressed size is known only in
    // finish.
    writeLine("  << /Length 7 0 R");
    writeLine("     /Filter [ /FlateDecode ]");
    writeLine("  >>");
    writeLine("stream");

    /*
     * "Swap" the content stream.
     */
    this.output = deflater = new DeflaterOutputStream(this.output);
    // Taken after the wrap and before any content, so the LF after "stream" is not counted.
    // Compressed bytes reach countingOutput only through the deflater.
    streamStart = countingOutput.getCount();

    // As the first content operator, the matrix applies to every path written afterwards.
    writeText(matrix);
  }

  /**
   * Constructor using the whole drawing area of the paper.
   * @param title Title of the PDF document. Turns up in document properties ...
   * @param output stream for output. This stream will not be closed after writing the PDF.
   * @param paper the format of the desired paper.
   * @param landscape <code>true</code> if drawing on landscape paper.
   * @param aspectRatio the wanted aspect ratio of the drawing.
   * @param horizontalAlignment <code>0</code> to center, <code>1</code> to align right,
   *   any other value to align left.
   * @param verticalAlignment <code>0</code> to center, <code>1</code> to align at the bottom,
   *   any other value to align at the top.
   */
  public PdfDrawer(String title, OutputStream output, PageLayout paper, boolean landscape, double aspectRatio, int horizontalAlignment, int verticalAlignment) {
    this(title, output, paper, null, landscape, aspectRatio, horizontalAlignment, verticalAlignment);
  }

  /**
   * Escapes the characters which are special inside a PDF literal string.
   *
   * @param text text to escape, may be <code>null</code>
   * @return escaped text, <code>null</code> if <code>text</code> is <code>null</code>
   */
  private static String escapePdfString(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      // Only backslash and parentheses are escaped, so a(b) becomes a\(b\).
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
    /*
     * Only change the color when neccessary. PDF uses two operators,
     * one for filling ("rg") and one for stroking ("RG").
     */
    if (!color.equals(currentColor)) {
      // The color must not be null. currentColor starts as null, so the first shape always sets
      // both the fill and the stroke color.
      int r = color.getRed();
      int g = color.getGreen();
      int b = color.getBlue();
      // Components are scaled to 0..1, so 255 becomes 1.0 and 128 about 0.502.
      writeOperator("rg", r / 255.0, g / 255.0, b / 255.0);
      writeOperator("RG", r / 255.0, g / 255.0, b / 255.0);
      currentColor = color;
    }

    /*
     * Now loop over the shape's path and write the matching PDF operators.
     */
    PathIterator iterator = shape.getPathIterator(getBasicTransformation());

    // Coordinates come through the basic transformation in internal dots, and the page matrix
    // scales them to points.
    while (!iterator.isDone()) {
      switch (iterator.currentSegment(coords)) {
      case PathIterator.SEG_MOVETO:
        writeOperator("m", coords, 2);
        subpathStart.setFrom(coords[0], coords[1]);
        lastPathPoint.setFrom(subpathStart);
        break;

      case PathIterator.SEG_LINETO:
        writeOperator("l", coords, 2);
        lastPathPoint.setFrom(coords[0], coords[1]);
        break;

      case PathIterator.SEG_QUADTO:
        /*
         * PDF has no quadratic bezier curves, so the quadratic curve is
         * converted into the equal cubic one:
         *
         * P₀ is the start point, Q the quadratic control point, P₃ the end point.
         *
         * C₁ = ⅓ (P₀ + 2·Q)       C₂ = ⅓ (P₃ + 2·Q)
         */
        double qx = coords[0];
        double qy = coords[1];

        // The end point moves to slots 4 and 5 first, because slots 2 and 3 are overwritten by C₂.
        // qx and qy were saved before slots 0 and 1 change.
        coords[4] = coords[2];
        coords[5] = coords[3];

        // Example: P₀ = (0,0), Q = (3,3) and P₃ = (6,0) give C₁ = (2,2) and C₂ = (4,2).
        coords[0] = (lastPathPoint.x + 2 * qx) / 3.0;
        coords[1] = (lastPathPoint.y + 2 * qy) / 3.0;
        coords[2] = (coords[4]       + 2 * qx) / 3.0;
        coords[3] = (coords[5]       + 2 * qy) / 3.0;

        // fall thru ...

      case PathIterator.SEG_CUBICTO:
        // Reached directly for cubic segments and by fall-through for converted quadratic ones.
        // The end point in slots 4 and 5 becomes the current point.
        writeOperator("c", coords, 6);
        lastPathPoint.setFrom(coords[4], coords[5]);
        break;

      case PathIterator.SEG_CLOSE:
        writeOperator("h", null);
        // After a close the current point is back at the subpath start.
        lastPathPoint.setFrom(subpathStart);
        break;
      }

      iterator.next();
    }

    // Fill or stroke the path.
    writeOperator(fill ? "f" : "S", null);
    if (ioException != null) {
      throw new UncheckedIOException(ioException.getMessage(), ioException);
    }
  }

  @Override
  public void beginHighQualityRendering() {
  }

  @Override
  public void endHighQualityRendering() {
  }

  /**
   * Writes the PDF operator.
   *
   * @param operator the operator to be written.
   * @param values numbers to be written as operands. <code>null</code> when
   *   no values should be written.
   */
  private void writeOperator(String operator, double[] values) {
    // A null array writes only the operator.
    writeOperator(operator, values, (values != null) ? values.length : 0);
  }

  /**
   * Writes the PDF operator.
   *
   * @param operator the operator to be written.
   * @param values numbers to be written as operands. <code>null</code> when
   *   no values should be written.
   * @param length number of values to be written.
   */
  private void writeOperator(String operator, double[] values, int length) {
    if (values != null) {
      for (int i = 0; i < length; ++i) {
        writeText(BigDecimal.valueOf(values[i]).toPlainString());
        writeText(" ");
      }
    }

    writeLine(operator);
  }

  /**
   * Special case where the operator always writes three operands.
   *
   * @param operator the operator.
   * @param v1 nr 1.
   * @param v2 nr 2.
   * @param v3 nr 3.
   */
  private void writeOperator(String operator, double v1, double v2, double v3) {
    writeOperator(operator, new double[] { v1, v2, v3 });
  }

  /**
   * Writes a line of text followed by a LF to the lower-level stream. Output is ignored when an
   * error occured and no more writes will be performed. Use the resulting
   * exception (see {@link #getIOException()}) for determining what happened.
   *
   * @param line text to be written.
   */
  private void writeLine(String line) {
    // After the first failure every later write is dropped; only that first exception is kept.
    if (ioException == null) {
      try {
        // ISO-8859-1 writes one byte per character, and characters outside it become '?'.
        output.write(line.getBytes("ISO-8859-1"));
        output.write(10);
      } catch (IOException ex) {
        ioException = ex;
      }
    }
  }

  /**
   * Writes text to the lower-level stream. Output is ignored when an
   * error occured and no more writes will be performed. Use the resulting
   * exception (see {@link #getIOException()}) for determining what happened.
   *
   * @param text text to be written.
   */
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
   * Completes the PDF described in this object and writes it to the
   * output stream.
   */
  @Override
  protected void finish() {
    /*
     * Tell the deflater to stop now.
     */
    if (ioException == null) {
      try {
        // Writes the remaining compressed data without closing the underlying stream, so the count
        // below is complete.
        deflater.finish();
      } catch (IOException e) {
        ioException = e;
      }
    }

    long streamEnd = countingOutput.getCount();
    long streamLength = streamEnd - streamStart;

    // Switches back to plain output so the rest of the file is not compressed.
    output = countingOutput;

    // This LF follows the data but lies outside the counted length.
    writeLine("");
    writeLine("endstream");
    writeLine("endobj");
    writeLine("");

    long lengthOffset = countingOutput.getCount();
    writeLine("7 0 obj");
    writeLine("  " + Long.toString(streamLength));
    writeLine("endobj");
    writeLine("");

    long resourcesOffset = countingOutput.getCount();
    writeLine("8 0 obj");
    writeLine("  [/PDF]");
    writeLine("endobj");
    writeLine("");


    // The leading "0" plus nine padded digits gives ten-digit offsets, so offset 15 becomes
    // 0000000015.
    final PrintfFormat offsetFormat = new PrintfFormat(Locale.US, "%09d");
    final long xrefOffset = countingOutput.getCount();

    writeLine("xref");
    // Covers objects 0 to 8, matching /Size 9.
    writeLine("0 9");
    // Object 0 is the head of the free list, with generation 65535.
    writeLine("0000000000 65535 f ");
    writeLine("0" + offsetFormat.sprintf(infoOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(catalogOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(outlinesOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(pagesOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(pageOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(contentsOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(lengthOffset) + " 00000 n ");
    writeLine("0" + offsetFormat.sprintf(resourcesOffset) + " 00000 n ");
    writeLine("");
    writeLine("trailer");
    writeLine("  << /Size 9");
    writeLine("     /Root 2 0 R");
    writeLine("     /Info 1 0 R");
    writeLine("  >>");
    writeLine("startxref");
    // This is the byte offset of the xref keyword.
    writeLine(Long.toString(xrefOffset));
    writeLine("%%EOF");

    if (ioException == null) {
      try {
        // Flushed but not closed, so the caller's stream stays open.
        output.flush();
      } catch (IOException ex) {
        ioException = ex;
      }
    }
  }
}
