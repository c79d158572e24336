/*
 * Passes every drawing and query call unchanged to a wrapped text renderer except polylines. A
 * polyline requested in filled mode reaches the delegate in closed mode instead, so filled areas
 * come out as outlines. All other modes, and beginDraw/endDraw bracketing, go through untouched,
 * so the delegate's own call order rules still apply.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * A {@link TextRenderer} that forwards to another renderer, drawing filled
 * polylines as closed outlines instead.
 */
public final class ForwardingPainter implements TextRenderer {
  private final TextRenderer delegate;

  public ForwardingPainter(final TextRenderer delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public final void drawLine(final Point33 p1, final Point33 p2, final Transform2 transform, final Color rgb, final double w) {
    delegate.drawLine(p1, p2, transform, rgb, w);
  }

  @Override
  public final void drawPolyline(final Point33[] pts, final int count, final Transform2 tjGlobal, final Color rgb, final double w, final DrawMode mode) {
    // Only DrawFilled is rewritten, to DrawClosed; for example DrawClosed or any other mode is
    // forwarded as is. Points, count, transform, colour and width are not altered.
    delegate.drawPolyline(pts, count, tjGlobal, rgb, w, (mode == DrawMode.DrawFilled) ? DrawMode.DrawClosed : mode);
  }

  @Override
  public final void drawShape(final Shape2 shape, final Color rgb, final double w) {
    delegate.drawShape(shape, rgb, w);
  }

  @Override
  public final void drawEntity(final ShapeInstance shapes, final Transform2 transform) {
    delegate.drawEntity(shapes, transform);
  }

  @Override
  public final void beginDraw() {
    delegate.beginDraw();
  }

  @Override
  public final void endDraw() {
    delegate.endDraw();
  }

  @Override
  public final boolean intersects(final Transform2 oldtj, final Bounds bounds) {
    return delegate.intersects(oldtj, bounds);
  }
}
