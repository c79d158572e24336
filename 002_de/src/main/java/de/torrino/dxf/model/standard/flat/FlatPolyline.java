/*
 * A polyline element kept either as one vertex chain or, when its builder was built, as separate
 * subpaths. Transforms change the stored points in place; drawing resolves visibility and color
 * and hands points to a painter, while point counting always uses the plain vertex list.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.Subpath;
import de.torrino.dxf.file.VertexChain;

import java.awt.Color;

import unnamed.ColorStyleBase;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Point22;
import unnamed.Transform;

final class FlatPolyline extends Element
  {
  private final Point22[] vertices;
  private final Subpath[] subpaths;

  private final boolean closed;

  public FlatPolyline(PolylineBuilder pb)
    {
    this.vertices = pb.getVertexArray();
    // Subpaths exist only for a built builder; otherwise null marks the single-chain case that
    // draw relies on.
    if (pb.isBuilt())
      {
      VertexChain[] chains = pb.getChains();
      subpaths = new Subpath[chains.length];
      for (int i = 0; i < subpaths.length; i++)
        subpaths[i] = new Subpath(chains[i]);
      }
    else
      subpaths = null;

    this.closed = pb.isClosed();
    }

  @Override
  public final void applyTransform(Transform t)
    {
    // Mutates the points in place, so applying it twice compounds the transform.
    for (Point22 p : vertices) t.transformInPlace(p);
    if (subpaths != null) for (Subpath s : subpaths) s.transform(t);
    }

  @Override
  public final void draw(ColorStyleBase styleMgr, Painter painter, Transform transform, EntityAttributes ea)
    {
    if (subpaths == null)
      {
      if (isVisible(styleMgr.getVisibilityMode(), styleMgr, ea.getLayer()))
        {
        Color2 baseColor = ea.resolveColor(styleMgr.getVisibilityMode(), this);
        DxfLAYER layer = ea.resolveLayer(this);
        // The attributes' resolved color and the resolved layer are combined by the style manager
        // into the final color.
        Color color = styleMgr.resolveColor(baseColor, layer);

        painter.drawPolyline(
          vertices,
          vertices.length,
          transform,
          color,
          closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
        }
      }
    else
      {
      // Subpaths are each drawn open, so the closed flag plays no part in this branch.
      if (!isVisible(styleMgr.getVisibilityMode(), styleMgr, ea.getLayer())) return;

      Color2 baseColor = ea.resolveColor(styleMgr.getVisibilityMode(), this);
      DxfLAYER layer = ea.resolveLayer(this);
      Color color = styleMgr.resolveColor(baseColor, layer);

      for (Subpath subpath : subpaths)
        {
        Point22[] pp = subpath.getPoints();
        painter.drawPolyline(pp, pp.length, transform, color, DrawMode.DRAW_OPEN);
        }
      }
    }

  @Override
  public final void draw(ColorStyleBase styleMgr, Painter painter, Transform transform, EntityAttributes ea, int cnt, int scale)
    {
    // scale is not used, drawing only happens for the first call
    if (cnt == 0) draw(styleMgr, painter, transform, ea);
    }

  @Override
  public final int countPoints(ColorStyleBase styleMgr, CurveSink renderer, Transform transform, DxfLAYER layer, boolean checkVisibility)
    {
    if (checkVisibility && !isVisible(styleMgr.getVisibilityMode(), styleMgr, layer)) return 0;

    // Vertices are fed even when subpaths exist, and visibility is skipped entirely when
    // checkVisibility is false.
    for (Point22 vertex : vertices) renderer.addPoint(transform.transformPoint(vertex));

    // Returns segments: 4 vertices give 3 when open and 4 when closed, while 0 or 1 vertex return
    // 0 or 1.
    return vertices.length > 1 ?
           vertices.length - (closed ? 0 : 1) :           // open polylines count one less than their vertices
           vertices.length;
    }
  }
