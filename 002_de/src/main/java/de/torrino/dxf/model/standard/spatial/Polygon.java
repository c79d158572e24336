/*
 * Specializes the polyline as a closed 3D polygon that draws filled or as an outline, depending on
 * the style's FILLMODE flag. Its offset builds a prism from the polygon, a shifted copy and one
 * quad per edge. The quads' point order depends on the polygon's normal and the offset direction.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import unnamed.ColorStyleBase;
import unnamed.DrawMode;
import unnamed.EntityAttributes;
import unnamed.PropertyResolver;
import unnamed.Config;
import unnamed.Vector3;
import unnamed.Vector32;

/**
* A 3D polygon entity, closed by default and optionally drawn filled.
*/
public final class Polygon extends Polyline
{
  /**
   * Default for FILLMODE when the style does not set it; read once from configuration and false
   * unless configured.
   */
  private static boolean filled = Config.getBoolean("polygon3d.filled", false);

  public Polygon()
  {
    closed = true;
  }

  public Polygon(int pointsEstimate)
  {
    super(pointsEstimate);
    closed = true;
  }

  @Override
  public final void render(ColorStyleBase style, StateStack gfxTarget, EntityAttributes attrs)
  {
    if(style.getFlag("FILLMODE", filled))
    {
      if(!isVisibleFor(style.getVisibilityMode(), style, attrs.getLayer())) return;
      if(pointCount > 0)
      {
        Color2 col = attrs.resolveColor(style.getVisibilityMode(), this);
        DxfLAYER layer = attrs.resolveLayer(this);
        // Filled drawing passes negative infinity as the line weight and ignores the resolved
        // lineweight.
        gfxTarget.drawPolyline(
          points, pointCount,
          style.resolveColor(col, layer),
          Double.NEGATIVE_INFINITY,
          DrawMode.DRAW_FILLED
        );
      }
    }
    else
    {
      super.draw(style, gfxTarget, attrs);
    }
  }

  @Override
  public final SpatialNode offset(double distance, Vector3 dx)
  {
    if(distance == 0) return this;
    dx = dx.divide(distance);
    // generate a polygon
    // locate a good point
    Vector32 vUsable = null;
    // Takes as the normal the normalized cross product at the first vertex whose neighbouring
    // edges give a nonzero length. With four points, vertex 3 uses neighbours 2 and 0.
    if(pointCount >= 3)
    {
      for(int i=0; i<pointCount; i++)
      {
        int iPrev = (i + pointCount - 1) % pointCount;
        int iNext = (i + pointCount + 1) % pointCount;

        Vector32 v1 = points[iPrev].toVector3(points[i]);
        Vector32 v2 = points[iNext].toVector3(points[i]);

        vUsable = v2.crossProduct(v1);
        double v1Length = vUsable.length();
        if(v1Length != 0)
        {
          // "normalize"
          vUsable.scaleBy(1/v1Length);
          break;
        }
        vUsable = null;
      }
    }
    // With no usable normal, from fewer than three points or all-collinear vertices, the quads use
    // the first point order.
    boolean inside = vUsable == null || vUsable.dotVector(dx) > 0.0;

    EntityGroup result = new EntityGroup(2 + pointCount);
    Polygon other = new Polygon(pointCount);
    result.copyFrom((PropertyResolver) this);
    other.copyFrom(this);
    result.addChild(this);
    for(int i=0; i<pointCount; i++)
    {
      other.addPoint(
        points[i].x + dx.getX(),
        points[i].y + dx.getY(),
        points[i].z + dx.getZ()
      );
    }
    result.addChild(other);
    // Edge i joins vertex i and vertex (i+1) mod pointCount, so the last quad wraps back to vertex
    // 0.
    for(int i=0; i<pointCount; i++)
    {
      Polygon quad = new Polygon(4);
      quad.copyFrom(this);
      quad.addPoint(points[i]);
      if(inside)
      {
        quad.addPoint(points[(i+1)%pointCount]);
        quad.addPoint(other.points[(i+1)%pointCount]);
        quad.addPoint(other.points[i]);
      }
      else
      {
        quad.addPoint(other.points[i]);
        quad.addPoint(other.points[(i+1)%pointCount]);
        quad.addPoint(points[(i+1)%pointCount]);
      }
      result.addChild(quad);
    }
    return result;
  }
}
