/*
 * Holds a polyline's points and, once the polyline is built, one Outline per contour; it draws,
 * transforms and emits them. Whether subPaths is null decides how drawing goes. Without contours,
 * the raw points are painted as one open or closed polyline. With contours, each one is painted
 * open in a single resolved color.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Contour;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Outline;
import de.torrino.dxf.file.Polyline;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.LayerStyle;
import unnamed.CurveSink;
import unnamed.Point22;
import unnamed.StyleContext2;
import unnamed.Transform;

final class PolylineFlat extends FlatEntity {

  private final Point22[] points;
  private final boolean closed;
  private final Outline[] subPaths;

  public PolylineFlat(Polyline polyline)
  {
    points = polyline.getPoints();
    // Contours are copied only from a built polyline; otherwise subPaths stays null, and both
    // applyTransform and draw check for that.
    if(polyline.isBuilt()) {
      Contour[] contours = polyline.getContours();
      subPaths = new Outline[contours.length];
      for(int i = 0; i < subPaths.length; i++) {
        subPaths[i] = new Outline(contours[i]);
      }
    }
    else {
      subPaths = null;
    }
    closed = polyline.isClosed();
  }

  @Override
  public final void applyTransform(Transform transform)
  {
    for(Point22 vtx: points) {
      transform.transformInPlace(vtx);
    }
    if(subPaths != null) {
      for(Outline s: subPaths) {
        s.visit(transform);
      }
    }
  }

  @Override
  public final void draw(final StyleContext2 context, final FlatPainter painter, final Transform transform, final LayerStyle layerStyle)
  {
    if(subPaths == null) {
      final Visibility startVisiblity = resolveVisibility(context.getFilter(), context, layerStyle.getLayer());

      if(startVisiblity.isVisible()) {
        final Color2 color = layerStyle.resolveColor(context.getFilter(), this);
        final DxfLAYER layer = layerStyle.resolveLayer(this);
        painter.drawPolyline(points, points.length, transform, context.getColorFor(color, layer),
          closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
      }
    }
    else {
      final Visibility startVisiblity = resolveVisibility(context.getFilter(), context, layerStyle.getLayer());
      if(!startVisiblity.isVisible()) return;

      final Color color = context.getColorFor(layerStyle.resolveColor(context.getFilter(), this), layerStyle.resolveLayer(this));

      for(Outline strip: subPaths) {
        Point22[] stripVtx = strip.getPoints();
        painter.drawPolyline(stripVtx, stripVtx.length, transform, color, DrawMode.DrawOpen);
      }
    }
  }

  @Override
  public final void drawRange(final StyleContext2 context, final FlatPainter painter, final Transform transform, final LayerStyle inherit, final int iStart, final int n)
  {
    if(iStart == 0) {
      // A range starting at 0 draws the entire entity, any other start draws nothing, and n is
      // ignored.
      draw(context, painter, transform, inherit);
    }
  }

  @Override
  public final int emitPoints(final StyleContext2 context, CurveSink points, Transform transform, DxfLAYER style, boolean reject)
  {
    // only delegate to points to be appended, if the line is not fully "invisible"
    if(reject) {
      final Visibility startVisiblity = resolveVisibility(context.getFilter(), context, style);
      if(!startVisiblity.isVisible()) return 0;
    }
    // Only the raw points are emitted, even when contours exist.
    for(Point22 vtx: this.points) {
      points.addShape(transform.transformPoint(vtx));
    }
    // The return value is the segment count: four points give 3 when open and 4 when closed, while
    // zero or one point returns the point count itself.
    return this.points.length > 1 ? this.points.length - (closed ? 0 : 1) : this.points.length;
  }
}
