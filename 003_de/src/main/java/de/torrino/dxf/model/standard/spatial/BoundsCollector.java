package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Point33;

/**
 * Implementation that calculates and collects the overall bounds of all
 * drawn entities.
 */
public final class BoundsCollector implements TextRenderer {

  private CurveSink bounds = new BoundingBox();

  public final Bounds getBounds() {
    return bounds;
  }

  @Override
  public final void drawLine(final Point33 start, final Point33 end, final Transform2 trans, final Color color, final double width) {
    // Points are mapped by trans before being added, so bounds are in target space.
    bounds.add(trans.transformPoint(start));
    bounds.add(trans.transformPoint(end));
  }

  @Override
  public final void drawPolyline(final Point33[] polyline, final int num, final Transform2 trans, final Color color, final double width, final DrawMode drawMode) {
    for (int i = 0; i < num; i++) {
      bounds.add(trans.transformPoint(polyline[i]));
    }
  }

  @Override
  public final void drawShape(final Shape2 shape, final Color color, final double width) {
    // Shape bounds are added without any transform.
    bounds.addCurve(shape.getCurve());
  }

  @Override
  public final void drawEntity(final ShapeInstance entity, final Transform2 finalTransform) {
    // Only geometry matters for bounds, so the color and width passed here have no effect. The
    // instance is placed by the final transform, as a renderer draws it.
    drawShape(entity.transformed(finalTransform).getRenderable(), Color.black, Double.NEGATIVE_INFINITY);
  }

  @Override
  public final void beginDraw() {
  }

  @Override
  public final void endDraw() {
  }

  @Override
  public final boolean intersects(final Transform2 trans, final Bounds area) {
    // Always false, whatever area is given.
    return false;
  }
}
