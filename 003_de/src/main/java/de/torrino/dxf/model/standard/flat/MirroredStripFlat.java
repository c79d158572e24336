/*
 * Turns a polyline's contours into filled strips by reordering each contour's vertex pairs into
 * one outline. That outline runs along the first vertex of each pair and back along the second.
 * The polyline's own points and closed flag are kept beside these strips: draw fills every strip
 * in one resolved color, while drawRange paints only the plain polyline through drawBase.
 * applyTransform changes points and strips in place, and emitPoints feeds the strip vertices to a
 * CurveSink and returns a count.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.Contour;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Outline;
import de.torrino.dxf.file.Polyline;

import java.awt.Color;

import unnamed.CurveSink;
import unnamed.DrawMode;
import unnamed.LayerStyle;
import unnamed.Point22;
import unnamed.StyleContext2;
import unnamed.Transform;

/**
 * Holds a mirrored strip shape.
 */
final class MirroredStripFlat extends FlatEntity {

  private final Point22[] points;
  private final boolean closed;
  private final Outline[] subPaths;

  public MirroredStripFlat(Polyline polyline)
  {
    points = polyline.getPoints();
    closed = polyline.isClosed();

    final Contour[] contours = polyline.getContours();

    subPaths = new Outline[contours.length];

    for(int i = 0; i < contours.length; i++) {
      final Outline s = new Outline(contours[i]);

      // This local shadows the closed field; it is the contour's own flag and only sizes and joins
      // this strip.
      final boolean closed = contours[i].isClosed();
      final Point22[] telv = s.getPoints();
      // A closed contour needs two extra slots for the joining vertices placed in the middle.
      Point22[] leftRightSteps = new Point22[telv.length + (closed ? 2 : 0)];

      // iterate over all 2-blocks of vertices
      for(int j = 0; j < telv.length; j += 2) {
        // the first vertex in a pair is collected at the beginning of the result,
        // the second at the end.
        int idx = j / 2;
        leftRightSteps[idx] = telv[j];
        // For four vertices t0..t3 on an open contour, j=0 stores t0 at 0 and t1 at 3, and j=2
        // stores t2 at 1 and t3 at 2, giving t0, t2, t3, t1. Reading telv[j + 1] means the contour
        // must hold an even number of vertices.
        leftRightSteps[leftRightSteps.length - idx - 1] = telv[j + 1];
      }
      if(closed) {
        // connect the first and last vertices together
        int mid = telv.length / 2;
        // With four vertices on a closed contour the array has six slots, and the middle ones, 2
        // and 3, repeat t0 and t1, giving t0, t2, t0, t1, t3, t1.
        leftRightSteps[mid] = leftRightSteps[0];
        leftRightSteps[mid + 1] = leftRightSteps[leftRightSteps.length - 1];
      }
      // create the single strip object for the given contour
      subPaths[i] = new Outline(leftRightSteps, false, true);
    }
  }

  @Override
  public final void applyTransform(Transform transform)
  {
    for(Point22 vtx: points) {
      transform.transformInPlace(vtx);
    }
    for(Outline s: subPaths) {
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

    // The color is resolved once and shared by every strip.
    final Color color = context.getColorFor(layerStyle.resolveColor(context.getFilter(), this), layerStyle.resolveLayer(this));

    for(Outline s: subPaths) {
      Point22[] stripVtx = s.getPoints();
      painter.drawPolyline(stripVtx, stripVtx.length, transform, color, DrawMode.DrawFilled);
    }
  }

  @Override
  public final void drawRange(final StyleContext2 context, final FlatPainter painter, final Transform transform, final LayerStyle inherit, final int iStart, final int n)
  {
    // Only a call starting at index 0 draws, and it then paints the whole base polyline; n is not
    // used.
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
    // This reads the field, the polyline's flag, and adds two to the total; two strips of six
    // vertices on a closed polyline return 14.
    if(closed) result += 2;
    for(Outline s: subPaths) {
      Point22[] stripVtx = s.getPoints();
      for(Point22 vtx: stripVtx) {
        pointSink.addShape(transform.transformPoint(vtx));
      }
      result += stripVtx.length;
    }
    return result;
  }
}
