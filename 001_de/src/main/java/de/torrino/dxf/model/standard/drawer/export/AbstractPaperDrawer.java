package de.torrino.dxf.model.standard.drawer.export;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import unnamed.PageLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

/**
 * Generic helper for drawers that export to some paper export format.
 * (PostScript, PDF)
 *
 */
public abstract class AbstractPaperDrawer implements ShapeDrawer {
  /**
   * Color (0..255) to floating point (0.0..1.0) scale factor.
   */
  public static final double COLOR_SCALE = 255.0;

  /**
   * Internal resolution in dots per inch.
   */
  public static final double DPI_RESOLUTION = 1200.0;

  /**
   * Internal unit for "dpi" measurements, one dot at {@link #DPI_RESOLUTION}.
   */
  public static final LengthUnit INTERNAL_DPI = new LengthUnit(LengthUnit.INCH.times(1.0 / DPI_RESOLUTION), "internal DPI", "DPI");

  /**
   * PostScript resolution: one PostScript point is 1/72 of an inch.
   */
  public static final double POSTSCRIPT_RESOLUTION = 72.0;

  /**
   * Unit of one PostScript point, used for values like page sizes.
   */
  public static final LengthUnit POSTSCRIPT_DOTS =  new LengthUnit(LengthUnit.INCH.times(1.0 / POSTSCRIPT_RESOLUTION), "Postscript dots", "dots");

  /**
   * Output path used for writing to standard output instead of a file.
   */
  protected static final String STDOUT_PATH = "-";

  /**
   * Class for describing the target paper.
   * Used internally for our calculations.
   */
  public static final class Paper implements PageLayout, Serializable {
    /**
     * All sizes are whole dots of INTERNAL_DPI, 1200 per inch. An A4 width of 210 mm becomes 210 /
     * 25.4 · 1200 ≈ 9921.
     */
    private int width;
    private int height;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    /**
     * Creates a paper descriptor from width, height and margins given as
     * physical lengths.
     *
     * @param width the page width.
     * @param height the page height.
     * @param margins the margins on all sides of the page.
     */
    public Paper(PhysicalLength width, PhysicalLength height, PhysicalLength margins) {
      this(lengthToPixels(width), lengthToPixels(height), lengthToPixels(margins));
    }

    /**
     * Creates a paper descriptor from width, height and uniform margin given in {@link AbstractPaperDrawer#INTERNAL_DPI}.
     *
     * @param width the page width. (in "1200 dpi")
     * @param height the page height. (in "1200 dpi")
     * @param margins the margins on all sides of the page. (in "1200 dpi").
     */
    public Paper(int width, int height, int margins) {
      this(width, height, margins, margins, margins, margins);
    }

    /**
     * Creates a paper descriptor from width, height and one-side margins given as
     * physical lengths.
     *
     * @param width the page width.
     * @param height the page height.
     * @param leftMargin the left margin on the page.
     * @param rightMargin the right margin on the page.
     * @param topMargin the top margin on the page.
     * @param bottomMargin the bottom margin on the page.
     */
    public Paper(PhysicalLength width, PhysicalLength height, PhysicalLength leftMargin, PhysicalLength rightMargin, PhysicalLength topMargin, PhysicalLength bottomMargin) {
      this(lengthToPixels(width), lengthToPixels(height), lengthToPixels(leftMargin), lengthToPixels(rightMargin), lengthToPixels(topMargin), lengthToPixels(bottomMargin));
    }

    /**
     * Creates a paper descriptor from width, height and one-side margins given in {@link AbstractPaperDrawer#INTERNAL_DPI}.
     *
     * @param width the page width. (in "1200 dpi")
     * @param height the page height. (in "1200 dpi")
     * @param leftMargin the left margin on the page. (in "1200 dpi")
     * @param rightMargin the right margin on the page. (in "1200 dpi")
     * @param topMargin the top margin on the page. (in "1200 dpi")
     * @param bottomMargin the bottom margin on the page. (in "1200 dpi")
     */
    public Paper(int width, int height, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
      this.width  = width;
      this.height = height;
      setMargins(leftMargin, rightMargin, topMargin, bottomMargin);
    }

    /**
     * Copy constructor.
     * @param source the source paper descriptor.
     */
    public Paper(Paper source) {
      // Copies the stored dot values directly, so no second rounding happens.
      this(source.width, source.height, source.leftMargin, source.rightMargin, source.topMargin, source.bottomMargin);
    }

    /**
     * Creates a paper descriptor from another paper format.
     * Values of the source format are converted to {@link AbstractPaperDrawer#INTERNAL_DPI}.
     * @param source original format.
     */
    public Paper(PageLayout source) {
      // The getters of a PageLayout return physical lengths, so each value passes through the
      // rounding constructor.
      this(source.getPageWidth(), source.getPageHeight(), source.getLeftMargin(), source.getRightMargin(), source.getTopMargin(), source.getBottomMargin());
    }

    /**
     * Translates a physical length to a rounded integer amount of {@link AbstractPaperDrawer#INTERNAL_DPI}s.
     *
     * @param length physical length.
     * @return translated length (with "1200dpi resolution").
     */
    private static int lengthToPixels(PhysicalLength length) {
      // Adding 0.5 before the cast rounds half up for non-negative lengths. For negative lengths
      // the cast truncates toward zero, so −0.7 dots becomes 0, not −1.
      return (int)(length.getLength(INTERNAL_DPI) + 0.5);
    }

    /**
     * Sets all margins to the same physical length.
     *
     * @param margins the margin value.
     */
    public final void setMargins(PhysicalLength margins) {
      setMargins(lengthToPixels(margins));
    }

    /**
     * Sets all margins to the same value given in {@link AbstractPaperDrawer#INTERNAL_DPI}.
     *
     * @param margins the margin value. (in "1200dpi")
     */
    public final void setMargins(int margins) {
      bottomMargin = topMargin = rightMargin = leftMargin = margins;
    }

    /**
     * Sets individual margin values from physical lengths.
     *
     * @param leftMargin left margin.
     * @param rightMargin right margin.
     * @param topMargin top margin.
     * @param bottomMargin bottom margin.
     */
    public final void setMargins(PhysicalLength leftMargin, PhysicalLength rightMargin, PhysicalLength topMargin, PhysicalLength bottomMargin) {
      setMargins(lengthToPixels(leftMargin), lengthToPixels(rightMargin), lengthToPixels(topMargin), lengthToPixels(bottomMargin));
    }

    /**
     *
     * Sets individual margin values from integers given in {@link AbstractPaperDrawer#INTERNAL_DPI}.
     *
     * @param leftMargin left margin. (in "1200 dpi")
     * @param rightMargin right margin. (in "1200 dpi")
     * @param topMargin top margin. (in "1200 dpi")
     * @param bottomMargin bottom margin. (in "1200 dpi")
     */
    public final void setMargins(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
      this.leftMargin = leftMargin;
      this.rightMargin = rightMargin;
      this.topMargin = topMargin;
      this.bottomMargin = bottomMargin;
    }

    /**
     * Returns the paper size in {@link AbstractPaperDrawer#INTERNAL_DPI}.
     * @return paper size
     */
    public final Dimension getSize() {
      return new Dimension(width, height);
    }

    /**
     * Returns the area inside the margins in {@link AbstractPaperDrawer#INTERNAL_DPI}.
     * @return drawable area
     */
    public final Rectangle getDrawArea() {
      // Margins are not checked against the size, so margins wider than the page give a negative
      // extent. A width of 9921 with 600 on each side gives 8721.
      return new Rectangle(leftMargin, topMargin, width - leftMargin - rightMargin, height - topMargin - bottomMargin);
    }

    /* (non-Javadoc)
     * @see unnamed.PageLayout#getName()
     */
    public final String getName() {
      // Always null.
      return null;
    }

    public final PhysicalLength getPageWidth() {
      return new PhysicalLength(width, INTERNAL_DPI);
    }

    public final PhysicalLength getPageHeight() {
      return new PhysicalLength(height, INTERNAL_DPI);
    }

    public final PhysicalLength getLeftMargin() {
      return new PhysicalLength(leftMargin, INTERNAL_DPI);
    }

    public final PhysicalLength getRightMargin() {
      return new PhysicalLength(rightMargin, INTERNAL_DPI);
    }

    public final PhysicalLength getTopMargin() {
      return new PhysicalLength(topMargin, INTERNAL_DPI);
    }

    public final PhysicalLength getBottomMargin() {
      return new PhysicalLength(bottomMargin, INTERNAL_DPI);
    }
  }

  private   Paper                paper;
  private   AffineTransform      basicTransformation;
  private   double               drawWidth;
  private   double               drawHeight;
  private   boolean              finished;

  /**
   * Constructor.
   *
   * @param paper the PageLayout describing the paper format.
   * @param landscape <code>true</code> if drawing on landscape paper.
   * @param aspectRatio the wanted aspect ratio of the drawing.
   * @param horizontalAlignment <code>0</code> to center, <code>1</code> to align right,
   *   any other value to align left.
   * @param verticalAlignment <code>0</code> to center, <code>1</code> to align at the bottom,
   *   any other value to align at the top.
   */
  protected AbstractPaperDrawer(PageLayout paper, boolean landscape, double aspectRatio, int horizontalAlignment, int verticalAlignment) {
    // Copied, so later changes to the passed format do not reach this drawer.
    this.paper = new Paper(paper);

    // The drawing is turned by 90° in landscape, so the wanted width/height ratio is inverted
    // before it is fitted into the upright area.
    if (landscape) {
      aspectRatio = 1.0 / aspectRatio;
    }

    final Rectangle drawingArea = getDrawingAreaOfPaper(paper);
    /*
     * Now adjust the drawing to the desired aspect ratio. There are two
     * possibilities:
     * - we need the drawing rectangle to be flatter than the drawing area.
     * - we need the drawing rectangle to be higher than the drawing area.
     */
    int dx = 0;
    int dy = 0;
    int newWidth;   /* new width of drawing  */
    int newHeight;  /* new height of drawing */

    // Example: an area of 8000 × 10000 (ratio 0.8) with a wanted ratio of 1.5 flattens. The width
    // stays 8000, the height becomes (int)(8000 / 1.5) = 5333, and centering gives dy = (10000 −
    // 5333) / 2 = 2333.
    boolean flatten = ((double)drawingArea.width / (double)drawingArea.height) < aspectRatio;

    if (flatten) {
      /*
       * We will use the whole available drawing width.
       * Drawing height is reduced, so it can be aligned vertically.
       */
      newWidth  = drawingArea.width;
      // The cast truncates, so the fitted height never exceeds the area height.
      newHeight = (int)(drawingArea.width / aspectRatio);

      switch (verticalAlignment) {
      case 0:
        // Integer division drops an odd leftover dot, so centering may sit one dot toward the top.
        dy = (drawingArea.height - newHeight) / 2;
        break;
      case 1:
        dy = drawingArea.height - newHeight;
        break;
      default:
        // no offset
        break;
      }
    } else {
      /*
       * We will use the whole available drawing height.
       * Drawing width is reduced, so it can be aligned horizontally.
       */
      newHeight = drawingArea.height;
      // Truncated as above. With an area of 8000 × 10000 and a ratio of 0.5, the width becomes
      // 5000 and centering gives dx = 1500.
      newWidth  = (int)(drawingArea.height * aspectRatio);

      switch (horizontalAlignment) {
      case 0:
        dx = (drawingArea.width - newWidth) / 2;
        break;
      case 1:
        dx = drawingArea.width - newWidth;
        break;
      default:
        // no offset
        break;
      }
    }

    /*
     * Recalculate basic transform to include the first translation, the
     * optional landscape rotation and the second translation.
     */
    basicTransformation = new AffineTransform();

    if (landscape) {
      /*
       * - translate by the offsets
       * - rotate by -90°
       * - translate according to the drawing size (the drawing size is rotated!)
       */
      basicTransformation.translate(dx - dy, 0);
      basicTransformation.rotate(-Math.PI / 2);
      basicTransformation.translate(-newHeight-dy-dx, 0);

      // The drawing space is rotated, so width and height trade places for callers of getDrawWidth
      // and getDrawHeight.
      drawWidth   = newHeight;
      drawHeight  = newWidth;
    } else {
      drawWidth   = newWidth;
      drawHeight  = newHeight;
    }

    // The offsets are relative to the drawing area, and its origin is not added here. PdfDrawer
    // adds the drawing area's corner in its page matrix.
    basicTransformation.translate(dx, dy);
  }

  /**
   * Get the paper used by this drawer.
   * @return paper
   */
  protected Paper getPaper() {
    // Returns the stored instance, not a copy. Changing its margins later does not update the
    // transformation computed in the constructor.
    return paper;
  }

  /**
   * Get the transformation applied to all shapes before output.
   * @return basic transformation
   */
  public AffineTransform getBasicTransformation() {
    // Returns the live transform, so changing it affects every later shape.
    return basicTransformation;
  }

  /**
   * Returns a Rectangle that describes the max. available space for
   * "drawable" area on the paper.
   *
   * @param paper a format describing the paper.
   * @return the drawable space (in INTERNAL_DPIs).
   */
  public static Rectangle getDrawingAreaOfPaper(PageLayout paper) {
    // Rounds the format to whole internal dots first, so the rectangle is in INTERNAL_DPI units.
    return new Paper(paper).getDrawArea();
  }

  public void beginHighQualityRendering() {
  }

  public void endHighQualityRendering() {
  }

  public double getDrawWidth() {
    return drawWidth;
  }

  public double getDrawHeight() {
    return drawHeight;
  }

  /**
   * Completes the output. Called only once, from {@link #destroy()}.
   */
  protected abstract void finish();

  /**
   * Finishes the output if this has not already been done.
   */
  public void destroy() {
    // The flag makes repeated calls, including the one from finalize, run finish once. It is set
    // only after finish returns, so an exception from finish lets a later call run it again.
    if (!finished) {
      finish();
      finished = true;
    }
  }

  @Override
  public void finalize() {
    // Completes output never destroyed explicitly; after an explicit destroy this does nothing.
    destroy();
  }
}
