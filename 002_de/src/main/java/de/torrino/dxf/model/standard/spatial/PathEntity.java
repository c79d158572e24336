/*
 * Wraps a 2D shape, with its transform and fill flag in a Shape2, as a spatial node. Rendering
 * resolves visibility, color and line weight from the attributes and passes the shape to the
 * target. Bounds come from the four corners of the shape's bounding rectangle. offset builds an
 * extrusion group from the shape, a transformed copy and connecting lines.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.DocumentResolver;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.ClipState;
import unnamed.ColorStyleBase;
import unnamed.ReadablePoint3D;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Vector3;

/**
* A path entity for 3D, drawing a 2D shape under a transform.
*/
public final class PathEntity extends SpatialBase
{
  private Shape2 shape;

  public PathEntity(Shape shape, boolean filled)
  {
    // The AWT shape is converted with ClipState.fromShape, and the fill flag is kept with it.
    this.shape = new Shape2(
      ClipState.fromShape(shape),
      filled
    );
  }

  public PathEntity(Shape2 data)
  {
    this.shape = data;
  }

  @Override
  public final void applyTransform(Transform2 parent)
  {
    // Replaces the held Shape2 with the result of transformed rather than changing it.
    shape = shape.transformed(parent);
  }

  @Override
  public final SpatialNode offset(double distance, Vector3 dx)
  {
    if(distance == 0) return this;
    Rectangle2D r = shape.getShape().getBounds2D();
    // The diagonal of the bounding box sets the flattening tolerance; a zero or NaN size returns
    // this entity unchanged.
    double radius = Math.sqrt(r.getWidth() * r.getWidth() + r.getHeight() * r.getHeight());
    if(!(radius > 0)) return this;
    EntityGroup result = new EntityGroup();
    PathEntity other = new PathEntity(shape);
    // The copy gets the transform that GeometryFactory.of builds from the direction per unit of
    // distance, then takes over this entity's properties.
    other.applyTransform(GeometryFactory.of((ReadablePoint3D)dx.divide(distance)));
    other.copyFrom(this);
    result.addChild(this);
    result.addChild(other);
    // Flatness is one hundredth of the diagonal: a 30 by 40 box gives a diagonal of 50 and a
    // flatness of 0.5.
    PathIterator pit = shape.getShape().getPathIterator(null, radius / 100); // flatness relative to the shape's size
    double[] coords = new double[6];
    Transform2 oldT = shape.getTransform();
    Transform2 newT = other.shape.getTransform();
    while(!pit.isDone())
    {
      switch(pit.currentSegment(coords))
      {
        // Each move-to and line-to vertex gets a two-point polyline from its position under the
        // old transform to its position under the new one. Close segments add no line.
        case PathIterator.SEG_MOVETO:
        case PathIterator.SEG_LINETO:
        Polyline line = new Polyline(2);
        line.copyFrom(this);
        Point33 p1 = new Point33(coords[0], coords[1], 0);
        Point33 p2 = new Point33(p1);
        oldT.transformInPlace(p1);
        newT.transformInPlace(p2);
        line.addPoint(p1);
        line.addPoint(p2);
        result.addChild(line);
        break;
      }
      pit.next();
    }
    return result;
  }

  @Override
  public final void render(ColorStyleBase style, StateStack gfxTarget, EntityAttributes attrs)
  {
    if(!isVisibleFor(style.getVisibilityMode(), style, attrs.getLayer())) return;
    DxfLAYER layer = attrs.resolveLayer(this);
    Color col = style.resolveColor(attrs.resolveColor(style.getVisibilityMode(), this), layer);
    double lw = style.getScaled(attrs.resolveLineweight(this));
    gfxTarget.drawShape(shape, col, lw);
  }

  @Override
  public final boolean isDrawable(ColorStyleBase style, DxfLAYER layer)
  {
    if(!isVisibleFor(style.getVisibilityMode(), style, layer)) return false;
    // Only filled shapes count as drawable, so an outline-only path reports false even when
    // visible.
    return shape.getClip().isFilled();
  }

  @Override
  public final int collectPoints(ColorStyleBase style, CurveSink bounds, Transform2 transform, DxfLAYER parentLayer, boolean layerCheck)
  {
    if(layerCheck && !isVisibleFor(style.getVisibilityMode(), style, parentLayer)) return 0;
    // The corners of the untransformed bounding rectangle are mapped through the caller's
    // transform concatenated with the shape's own, reusing one point object for all four.
    transform = transform.concatenate(shape.getTransform());
    Rectangle2D r = shape.getShape().getBounds2D();
    Point33 p = new Point33(r.getX(), r.getY(), 0);
    transform.transformInPlace(p);
    bounds.addPoint(p);
    p.setXYZ(r.getX() + r.getWidth(), r.getY(), 0);
    transform.transformInPlace(p);
    bounds.addPoint(p);
    p.setXYZ(r.getX() + r.getWidth(), r.getY() + r.getHeight(), 0);
    transform.transformInPlace(p);
    bounds.addPoint(p);
    p.setXYZ(r.getX(), r.getY()  + r.getHeight(), 0);
    transform.transformInPlace(p);
    bounds.addPoint(p);
    // Returns the segment count. The cast requires the shape to be a LinePath.
    return ((LinePath) shape.getShape()).countSegments();
  }

  @Override
  public final SpatialNode resolve(Transform2 parent, DxfLAYER parentLayer, LineTypeStyle parentLT, SpatialCache cache)
  {
    // A solid LinePath resolves to null and is removed from the resolved tree; other shapes
    // resolve through the base class.
    if(((LinePath) shape.getShape()).isSolid()) return null;
    return super.resolve(parent, parentLayer, parentLT, cache);
  }

  @Override
  protected final boolean usesClipping()
  {
    return true;
  }
}
