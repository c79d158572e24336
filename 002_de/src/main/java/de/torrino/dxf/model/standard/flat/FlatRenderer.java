package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.ClipTolerance;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Transform;

/**
 * Renderer drawing flat entities directly to a {@link Graphics2D} context.
 * Primitives which do not touch the clip rectangle are skipped, and
 * coordinate buffers are reused to reduce object allocation.
 */
public final class FlatRenderer extends AbstractRenderer
{
  // coordinate buffers, grown on demand
  private int[] xPoints = new int[1024];
  /**
   * The x and y buffers always share one length and are replaced together, so an index valid in
   * one is valid in the other.
   */
  private int[] yPoints = new int[1024];

  /**
   * Reused by drawLine for every call, so after a call it still holds references to that line's
   * two points.
   */
  private final Point22[] pointBuffer = new Point22[2];
  private final LinePath pathBuffer = Areas.newPath(0);

  private final Rectangle clipRect;

  private int drawnCount;
  private int skippedCount;

  private int reduceFactor = 1;
  private int callCounter;

  /**
   * Constructs a new {@link FlatRenderer}.<br>
   * This class keeps a copy of the specified {@link Rectangle}, the original argument can be altered after
   * construction safely.
   *
   * @param graphics  the Graphics2D context to draw to
   * @param clipRect the clip rect
   * @param renderContext the render context
   * @param undoRedoOnPop passed to the base renderer
   */
  private FlatRenderer(final Graphics2D graphics,
                       final Rectangle clipRect,
                       final RenderContext renderContext,
                       final boolean undoRedoOnPop)
  {
    super(graphics, renderContext, undoRedoOnPop);
    // The renderer keeps its own copy for culling; the Graphics2D clip is set from the same
    // bounds.
    this.clipRect = new Rectangle(clipRect);
    // reset clip rect
    this.graphics.setClip(clipRect);
  }

  /**
   * Constructs a new {@link FlatRenderer} that uses the default {@link RenderContext}.<br>
   * This class keeps a copy of the specified {@link Rectangle}, the original argument can be altered after
   * construction safely.
   *
   * @param graphics  the Graphics2D context to draw to
   * @param clipRect the clip rect
   * @param undoRedoOnPop passed to the base renderer
   */
  public FlatRenderer(final Graphics2D graphics, final Rectangle clipRect, final boolean undoRedoOnPop)
  {
    this(graphics, clipRect, defaultContext, undoRedoOnPop);
  }

  /**
   * Reduces the number of draw calls which are actually executed.
   * With a factor of n only every n-th call to the drawing methods is executed.
   *
   * @param reduceFactor a value not less than 1
   */
  public final void setReduceFactor(final int reduceFactor)
  {
    // Zero is rejected because it would make the modulo in the draw methods divide by zero.
    if (reduceFactor <= 0)
      throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
    this.reduceFactor = reduceFactor;
  }

  public final int getReduceFactor()
  {
    return reduceFactor;
  }

  /**
   * @return the number of primitives which were actually drawn
   */
  public final int getDrawnCount()
  {
    return drawnCount;
  }

  /**
   * Draws a line by handing its two points over to {@link #drawPolyline}.
   *
   * @param start the start point of the line
   * @param end   the end point of the line
   * @param transform the transformation to be applied
   * @param color the color to use
   */
  @Override
  public final void drawLine(final Point22 start, final Point22 end, final Transform transform, final Color color)
  {
    // Routing through drawPolyline makes a line count as one call towards the reduce factor.
    pointBuffer[0] = start;
    pointBuffer[1] = end;
    drawPolyline(pointBuffer, 2, transform, color, DrawMode.DRAW_OPEN);
  }

  /**
   * Transforms the given points into the coordinate buffers and draws them.
   * Closed polylines with more than two points get the first point appended again.
   *
   * @param points      array of {@link Point22}s
   * @param arrCount    the number of {@link Point22}s to draw
   * @param transform   the transformation to be applied
   * @param color       the color to use
   * @param drawingMode what type of drawing do we work with
   */
  @Override
  public final void drawPolyline(final Point22[] points, final int arrCount,
                                 final Transform transform, final Color color, final DrawMode drawingMode)
  {
    // if this rendered is to be reduced, update counter
    // and won't draw this time
    if (callCounter++ % reduceFactor != 0)
      return;

    // Calls dropped by the reduce factor are counted in neither drawnCount nor skippedCount. The
    // counter is shared with drawShape, so with factor 3 only calls 0, 3, 6 and so on of both
    // kinds together are drawn.
    final int drawCount;
    // Only closed polylines with more than two points get an extra closing slot, e.g. 4 points
    // give drawCount 5; two points would only repeat the same segment.
    if ((drawingMode == DrawMode.DRAW_CLOSED && arrCount>2))
      drawCount = arrCount+1;
    else
      drawCount = arrCount;

    // prepare the points arrays
    if (drawCount > xPoints.length)
    {
      // grow to at least twice the current size
      final int newLen = (drawCount >= 2*xPoints.length) ? drawCount : 2*xPoints.length;

      // Old contents are not copied because transformPoints refills the buffers right after.
      // Example: length 1024 and drawCount 1500 grow to 2048, while drawCount 3000 grows to
      // exactly 3000.
      xPoints = new int[newLen];
      yPoints = new int[newLen];
    }
    // Only arrCount points are transformed; the closing slot is filled from the transformed first
    // point below.
    transform.transformPoints(points, xPoints, yPoints, arrCount);

    // if closed, add line from last point to first
    if (drawCount>arrCount)
    {
      // This has to come after transformPoints, since it copies the already transformed first
      // point.
      xPoints[arrCount] = xPoints[0];
      yPoints[arrCount] = yPoints[0];
    }

    graphics.setColor(color);

    boolean drawn;
    if (drawingMode == DrawMode.DRAW_FILLED)
    {
      drawn = ClipTolerance.fillPolygon(graphics, xPoints, yPoints, drawCount, clipRect);
    }
    else
    {
      drawn = ClipTolerance.drawClippedPolyline(graphics, xPoints, yPoints, drawCount, clipRect);
    }
    // Tells whether the helper actually drew the primitive within the clip rect.
    if (drawn)
      drawnCount++;
    else
      skippedCount++;

  }

  /**
   * @param shape         shape to draw
   * @param transform     the transformation to be applied
   * @param color         the color to use
   * @param antiAliasing  if true the shape is filled, otherwise its outline is drawn
   */
  @Override
  public final void drawShape(final Shape shape,
                              final Transform transform, final Color color, final boolean antiAliasing)
  {
    // if this rendered is to be reduced, update counter
    // and won't draw this time
    if (callCounter++ % reduceFactor != 0)
      return;

    // AffineTransform takes its values column by column, so m10 comes before m01 here.
    final AffineTransform at = new AffineTransform(transform.getM00(), // m00
                                                  transform.getM10(),   // m10
                                                  transform.getM01(),   // m01
                                                  transform.getM11(),   // m11
                                                  transform.getM02(),   // m02
                                                  transform.getM12());  // m12
    // The shared path is cleared first so nothing from the previous shape stays in it.
    pathBuffer.reset();
    pathBuffer.append(shape, false);
    pathBuffer.transform(at);
    final Rectangle2D rect = pathBuffer.getBounds2D();
    // The bounds test is used only when width and height are both nonzero; a degenerate shape such
    // as a horizontal line falls back to the path's own intersects test.
    if (!pathBuffer.isEmpty()
        && (rect.getWidth()!=0 && rect.getHeight()!=0 && rect.intersects(clipRect)
            || pathBuffer.intersects(clipRect)))
    {
        graphics.setColor(color);
        if (antiAliasing)
          graphics.fill(pathBuffer);
        else
          graphics.draw(pathBuffer);

      drawnCount++;
    }
    else
      skippedCount++;
  }
  
  
  /**
   * Returns true if the specified {@code extents} in combination with the transformation
   * {@code tr} yields a bounds that is completely out of the defined clip rect.
   *
   * @param tr      the transform to apply
   * @param extents the Bounds object to check
   * @return true if the extents are completely out of the clip rect
   */
  @Override
  public final boolean isCulled(final Transform tr, final Bounds extents)
  {
    // Culled exactly when ClipState reports the transformed extents as not visible in the clip
    // rect.
    if (!Areas.intersectsBounds(clipRect, tr, extents))
      return true;
    return false;
  }
}
