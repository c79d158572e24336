/*
 * Grows one bounding box from every point, polyline vertex and shape curve drawn into it, using
 * the coordinates exactly as passed, and ignores text. getBounds returns that same box, so it
 * reflects all drawing done so far.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Point33;

/**
 * Implementation that calculates and collects the overall bounds of all
 * drawn entities.
 */
public final class BoundsRecorder implements Renderer {

  private CurveSink bounds = new BoundingBox();

  public final Bounds getBounds() {
    return bounds;
  }

  @Override
  public final void drawSegment( final Point33 start, final Point33 end, final Color color, final double width) {
    bounds.add(start);
    bounds.add(end);
  }

  @Override
  public final void drawVertices(
    final Point33[] vertices,
    final int num,
    final Color color,
    final double width,
    final DrawMode drawMode
  ) {
    // Only the first num entries are read; walking them backwards gives the same box, because
    // adding points to a box does not depend on order.
    for (int x=num-1; x>=0; x--) bounds.add(vertices[x]);
  }

  @Override
  public final void drawShape( final Shape2 shape, final Color color, final double width) {
    bounds.addCurve(shape.getCurve());
  }

  @Override
  public final void drawInstance( final ShapeInstance entity) {
    // The instance's renderable is added without any transform, unlike BoundsCollector, which
    // first places it with the final transform.
    drawShape(entity.getRenderable(), Color.black, Double.NEGATIVE_INFINITY);
  }

  @Override
  public final boolean hasTextRenderer() {
    return false;
  }

  @Override
  public final void visit( final String txt, final Transform2 transformation, final Bounds bounds) {
  }

  @Override
  public final void beginDrawing() {
  }

  @Override
  public final void endDrawing() {
  }

  @Override
  public final ClipResult getTextExtent( final Bounds area, final Transform2 transformation) {
    // Text is reported as unclipped so that callers do not discard it, even though visit records
    // nothing.
    return Areas.UNCLIPPED;
  }

  @Override
  public final Transform2 getIdentityTransform() {
    return Transform2.IDENTITY;
  }
}
