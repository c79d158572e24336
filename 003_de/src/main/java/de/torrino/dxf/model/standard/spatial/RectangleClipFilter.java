/*
 * Implements Renderer so that every drawing call is ignored and only getTextExtent does any work.
 * That method classifies transformed bounds against a fixed rectangle as unclipped, clipped or
 * clipped away. The rectangle is stored as passed in.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Point3;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Point33;

/**
 * Renderer which draws nothing and only classifies extents against a rectangle.
 */
public class RectangleClipFilter implements Renderer {

  /**
   * The rectangle the extents are classified against; the getTextExtent parameter of the same name
   * shadows it, so it is reached there as this.bounds.
   */
  private final Rectangle2D bounds;

  public RectangleClipFilter(Rectangle2D bounds) {
    this.bounds = bounds;
  }

  @Override
  public void drawSegment(final Point33 start, final Point33 end, final Color color, final double lineWidth) {
  }

  @Override
  public void drawVertices(final Point33[] vertices, final int vertexCount, final Color color,
                           final double lineWidth, final DrawMode drawMode) {
  }

  @Override
  public void drawShape(final Shape2 shape, final Color lineColor, final double lineWidth) {
  }

  @Override
  public void drawInstance(final ShapeInstance markedUpObject) {
  }

  @Override
  public boolean hasTextRenderer() {
    return false;
  }

  @Override
  public void visit(final String str, final Transform2 tf, final Bounds bb) {
  }

  @Override
  public void beginDrawing() {
  }

  @Override
  public void endDrawing() {
  }

  @Override
  public final ClipResult getTextExtent(final Bounds bounds, final Transform2 trans) {
    // project the bounds with the transform
    if (bounds.isValid()) {
      // The box is projected through the transform first, so the tests use the projected minimum
      // and maximum corners.
      final Bounds projected = Areas.transformBox(trans, bounds);
      final Point3 min = projected.getMin();
      final Point3 max = projected.getMax();
      // Rectangle2D tests treat a box with zero width or height as empty, so flat bounds such as
      // a projected vertical line get the smallest positive size.
      final double width = Math.max(max.getX()-min.getX(), Double.MIN_VALUE);
      final double height = Math.max(max.getY()-min.getY(), Double.MIN_VALUE);
      if (this.bounds.intersects(min.getX(),
                                 min.getY(),
                                 width,
                                 height)) {
        // A box inside the rectangle needs no clipping, and one that only overlaps it is clipped.
        // For rectangle (0,0,10,10), a projected box from (2,2) to (4,4) gives UNCLIPPED, while
        // one from (8,8) to (12,12) gives CLIPPED.
        if (this.bounds.contains(min.getX(),
                                 min.getY(),
                                 width,
                                 height)) {
          return Areas.UNCLIPPED;
        }
        return Areas.CLIPPED;
      }
    }
    // Invalid bounds and boxes that miss the rectangle both end here.
    return Areas.CLIPPED_AWAY;
  }

  @Override
  public Transform2 getIdentityTransform() {
    return Transform2.IDENTITY;
  }

}
