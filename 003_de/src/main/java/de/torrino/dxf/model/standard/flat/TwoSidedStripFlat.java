/*
 * Splits each contour of a polyline into a top edge and a bottom edge and draws them as a ladder:
 * both edges as polylines, plus one connecting line per vertex pair. The polyline's own points and
 * closed flag are kept for drawRange, which paints only that plain polyline. applyTransform maps
 * the points and both edge sets in place. emitPoints feeds interleaved top and bottom vertices to
 * a CurveSink.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Contour;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Outline;
import de.torrino.dxf.file.Polyline;

import java.awt.Color;

import unnamed.CurveSink;
import unnamed.DrawMode;
import unnamed.LayerStyle;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.StyleContext2;
import unnamed.Transform;

/**
 * Holds a strip with a top and a bottom edge.
 */
final class TwoSidedStripFlat extends FlatEntity {

  private final Point22[] points;
  private final boolean closed;
  private final Outline[] topStrips;
  private final Outline[] bottomStrips;

  public TwoSidedStripFlat(Polyline polyline)
  {
    points = polyline.getPoints();

    // split the contour vertices into top and bottom vertices.
    final Contour[] contours = polyline.getContours();

    topStrips = new Outline[contours.length];
    bottomStrips = new Outline[contours.length];

    for(int i = 0; i < contours.length; i++) {
      Point33[] telv = contours[i].getPoints();
      // Even-indexed vertices become the top edge and odd ones the bottom edge; six vertices
      // t0..t5 give top t0, t2, t4 and bottom t1, t3, t5. Integer division drops a trailing odd
      // vertex.
      Point33[] topVtx = new Point33[telv.length / 2];
      Point33[] btmVtx = new Point33[telv.length / 2];
      for(int j = telv.length / 2 - 1; j >= 0; j--) {
        topVtx[j] = telv[2 * j];
        btmVtx[j] = telv[2 * j + 1];
      }
      // Both edges take the contour's closed flag, which draw later reads back from the top edge.
      topStrips[i] = new Outline(topVtx, false, contours[i].isClosed());
      bottomStrips[i] = new Outline(btmVtx, false, contours[i].isClosed());
    }
    closed = polyline.isClosed();
  }

  @Override
  public final void applyTransform(Transform transform)
  {
    for(Point22 vtx: points) {
      transform.transformInPlace(vtx);
    }
    for(Outline s: topStrips) {
      s.visit(transform);
    }
    for(Outline s: bottomStrips) {
      s.visit(transform);
    }
  }

  private void drawBase(final StyleContext2 context, final FlatPainter painter, final Transform transform, final LayerStyle layerStyle)
  {
    final Visibility startVisiblity = resolveVisibility(context.getFilter(), context, layerStyle.getLayer());
    if(!startVisiblity.isVisible()) return;

    final Color2 color = layerStyle.resolveColor(context.getFilter(), this);
    final DxfLAYER layer = layerStyle.resolveLayer(this);
    painter.drawPolyline(points, points.length, transform, context.getColorFor(color, layer), closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
  }

  @Override
  public final void draw(final StyleContext2 context, final FlatPainter painter, final Transform transform, final LayerStyle layerStyle)
  {
    if(points == null) {
      drawBase(context, painter, transform, layerStyle);
      return;
    }
    final Visibility startVisiblity = resolveVisibility(context.getFilter(), context, layerStyle.getLayer());
    if(!startVisiblity.isVisible()) return;

    final Color color = context.getColorFor(layerStyle.resolveColor(context.getFilter(), this), layerStyle.resolveLayer(this));

    // draw both edges, then connect corresponding vertices
    for(int i = 0; i < topStrips.length; i++) {
      final Point22[] topVtx = topStrips[i].getPoints();
      final Point22[] btmVtx = bottomStrips[i].getPoints();

      // This local shadows the field and uses the contour's own flag.
      final boolean closed = topStrips[i].isClosed();

      painter.drawPolyline(topVtx, topVtx.length, transform, color, closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
      painter.drawPolyline(btmVtx, btmVtx.length, transform, color, closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
      // Top and bottom arrays have equal length by construction, so each top vertex k is joined to
      // bottom vertex k.
      for(int k = topVtx.length - 1; k >= 0; k--) {
        painter.drawLine(topVtx[k], btmVtx[k], transform, color);
      }
    }
  }

  @Override
  public final void drawRange(final StyleContext2 context, final FlatPainter painter, final Transform transform, final LayerStyle inherit, final int iStart, final int n)
  {
    // Only a range starting at 0 draws, and it then paints the base polyline alone; n is ignored.
    if(iStart == 0) {
      drawBase(context, painter, transform, inherit);
    }
  }

  @Override
  public final int emitPoints(final StyleContext2 context, CurveSink pointSink, Transform transform, DxfLAYER style, boolean reject)
  {
    // only delegate to points to be appended, if the line is not fully "invisible"
    if(reject) {
      final Visibility startVisiblity = resolveVisibility(context.getFilter(), context, style);
      if(!startVisiblity.isVisible()) return 0;
    }

    int result = 0;
    // This reads the field, the polyline's flag, and adds two to the total.
    if(closed) result += 2;
    for(int i = 0; i < topStrips.length; i++) {
      final Point22[] topVtx = topStrips[i].getPoints();
      final Point22[] btmVtx = bottomStrips[i].getPoints();
      for(int k = 0; k < topVtx.length; k++) {
        pointSink.addShape(transform.transformPoint(topVtx[k]));
        pointSink.addShape(transform.transformPoint(btmVtx[k]));
      }
      // Each contour counts its k-1 segments on each of the two edges plus k rungs, which is 3k-2.
      // Three vertex pairs give 7, and a closed polyline with two such contours returns 16.
      result += topVtx.length * 3 - 2;
    }
    return result;
  }
}
