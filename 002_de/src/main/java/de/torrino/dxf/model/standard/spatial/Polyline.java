/*
 * Stores a 3D polyline as a growable point array with an open or closed flag, and draws, collects
 * bounds, transforms and extrudes it. addPoint is the only path that grows the array, and it drops
 * consecutive duplicates. resolve trims the array to the point count before handing off to the
 * base class.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;

import unnamed.ColorStyleBase;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.PropertyResolver;
import unnamed.Vector3;

/**
* A 3D polyline entity, collects points for itself,
* and optionally closes itself.
*/
public class Polyline extends SpatialBase implements PointGroup
{
  /**
   * Capacity may exceed pointCount; only the first pointCount entries are set.
   */
  protected Point33[] points;
  protected int pointCount;
  protected boolean closed;

  public Polyline()
  {
  }

  public Polyline(int pointsEstimate)
  {
    // A non-positive estimate leaves the array null until the first addPoint.
    if(pointsEstimate > 0) points = new Point33[pointsEstimate];
  }

  @Override
  public void render(ColorStyleBase style, StateStack gfxTarget, EntityAttributes attrs)
  {
    if(!isVisibleFor(style.getVisibilityMode(), style, attrs.getLayer())) return;
    if(pointCount > 0)
    {
      Color2 col = attrs.resolveColor(style.getVisibilityMode(), this);
      DxfLAYER layer = attrs.resolveLayer(this);
      short lw = attrs.resolveLineweight(this);
      gfxTarget.drawPolyline(
        points, pointCount,
        style.resolveColor(col, layer),
        style.getScaled(lw),
        closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN
      );
    }
  }

  @Override
  public final boolean isDrawable(ColorStyleBase style, DxfLAYER layer)
  {
    if(!isVisibleFor(style.getVisibilityMode(), style, layer)) return false;
    if(pointCount > 0) return true;
    return false;
  }

  @Override
  public final boolean addPoint(Point3 p)
  {
    return addPoint(p.getX(), p.getY(), p.getZ());
  }

  public final boolean addPoint(double x, double y, double z)
  {
    // The first allocation holds 2 points and later ones double. A point equal in x, y and z to
    // the previous one is rejected with false and not stored.
    if(points == null) points = new Point33[2];
    else
    {
      if(pointCount > 0
        && points[pointCount-1].x == x
        && points[pointCount-1].y == y
        && points[pointCount-1].z == z
      )
      {
        return false;
      }
      if(pointCount == points.length)
      {
        Point33[] a = new Point33[2*points.length];
        System.arraycopy(points, 0, a, 0, points.length);
        points = a;
      }
    }
    points[pointCount++] = new Point33(x, y, z);
    return true;
  }

  @Override
  public final void close()
  {
    // An empty polyline cannot be closed.
    if(pointCount > 0) closed = true;
  }

  @Override
  public final int collectPoints(ColorStyleBase style, CurveSink results, Transform2 transform, DxfLAYER parentLayer, boolean layerCheck)
  {
    if(layerCheck && !isVisibleFor(style.getVisibilityMode(), style, parentLayer)) return 0;
    for(int i=0; i<pointCount; i++)
    {
      results.addPoint(transform.transformPoint(points[i]));
    }
    // Returns the segment count: 4 points give 3 when open and 4 when closed; a single point
    // counts as 1 and none as 0.
    if(pointCount > 1) return pointCount - (closed ? 0 : 1);
    return pointCount;
  }

  @Override
  public final void applyTransform(Transform2 parent)
  {
    // Transforms the stored points in place; unused capacity slots are skipped.
    for(int i=0; i<pointCount; i++) parent.transformInPlace(points[i]);
  }

  @Override
  public SpatialNode offset(double distance, Vector3 dx)
  {
    if(distance == 0) return this;
    // Shifts by the direction per unit of distance. Each vertex gets a two-point connector to its
    // shifted copy, and the copy is closed when this polyline is.
    dx = dx.divide(distance);
    EntityGroup result = new EntityGroup(2 + pointCount);
    Polyline other = new Polyline(pointCount);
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
      Polyline quad = new Polyline(2);
      quad.copyFrom(this);
      quad.addPoint(points[i]);
      quad.addPoint(other.points[i]);
      result.addChild(quad);
    }
    if(closed) other.close();
    result.addChild(other);
    return result;
  }

  @Override
  public final SpatialNode resolve(Transform2 transform, DxfLAYER parentLayer, LineTypeStyle parentLT, SpatialCache cache)
  {
    // An empty polyline resolves to null. Otherwise the array is trimmed to exactly pointCount
    // before the base class resolves it.
    if(pointCount == 0) return null; // shortcut
    if(pointCount < points.length) // trim array
    {
      Point33[] a = new Point33[pointCount];
      System.arraycopy(points, 0, a, 0, pointCount);
      points = a;
    }
    return super.resolve(transform, parentLayer, parentLT, cache);
  }

  @Override
  protected final boolean usesClipping()
  {
    return true;
  }

}
