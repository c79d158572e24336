package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.ObjectCache;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.ClipState;
import unnamed.ColorStyleBase;
import unnamed.Coordinate;
import unnamed.DxfRenderer;
import unnamed.EntityAttributes;
import unnamed.HatchShapeBuilder;
import unnamed.Matrix4;
import unnamed.Point3D;
import unnamed.ShapeData;
import unnamed.Vector3;

/**
* A path entity for 3D, drawing a 2D shape under a transform.
*/
public final class PathEntity extends SpatialBase
{
  private ShapeData shape;

  public PathEntity(Shape shape, boolean filled)
  {
    this.shape = new ShapeData(
      ClipState.fromShape(shape),
      filled
    );
  }

  public PathEntity(ShapeData data)
  {
    this.shape = data;
  }

  @Override
  public final void applyTransform(Matrix4 parent)
  {
    shape = shape.transformed(parent);
  }

  @Override
  public final SpatialNode offset(double distance, Vector3 dx)
  {
    if(distance == 0) return this;
    Rectangle2D r = shape.getShape().getBounds2D();
    // The radius is the bounds diagonal: a 3 by 4 box gives 5 and a flatness of 0.05.
    double radius = Math.sqrt(r.getWidth() * r.getWidth() + r.getHeight() * r.getHeight());
    // The negated comparison returns early for empty bounds and for NaN.
    if(!(radius > 0)) return this;
    EntityGroup result = new EntityGroup();
    PathEntity other = new PathEntity(shape);
    other.applyTransform(ObjectCache.of((Coordinate)dx.divide(distance)));
    other.copyFrom(this);
    result.addChild(this);
    result.addChild(other);
    PathIterator pit = shape.getShape().getPathIterator(null, radius / 100); // flatness relative to the shape's size
    double[] coords = new double[6];
    Matrix4 oldT = shape.getTransform();
    Matrix4 newT = other.shape.getTransform();
    // With a flatness given, the iterator yields only move, line and close segments. Each move or
    // line vertex gets a connector from its original to its shifted position, and close segments
    // add nothing.
    while(!pit.isDone())
    {
      switch(pit.currentSegment(coords))
      {
        case PathIterator.SEG_MOVETO:
        case PathIterator.SEG_LINETO:
        Polyline line = new Polyline(2);
        line.copyFrom(this);
        Point3D p1 = new Point3D(coords[0], coords[1], 0);
        // p2 is copied before p1 is transformed, so each starts from the same vertex and gets only
        // its own matrix.
        Point3D p2 = new Point3D(p1);
        oldT.transformPointInPlace(p1);
        newT.transformPointInPlace(p2);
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
    // Only filled shapes count as drawable.
    return shape.getClip().isFilled();
  }

  @Override
  public final int collectPoints(ColorStyleBase style, DxfRenderer bounds, Matrix4 transform, DxfLAYER parentLayer, boolean layerCheck)
  {
    if(layerCheck && !isVisibleFor(style.getVisibilityMode(), style, parentLayer)) return 0;
    // The shape's own transform applies to the points first, then the given one.
    transform = transform.multiply(shape.getTransform());
    Rectangle2D r = shape.getShape().getBounds2D();
    // The four corners of the 2D bounds at z = 0 are transformed. For an affine transform their
    // images enclose the transformed shape.
    Point3D p = new Point3D(r.getX(), r.getY(), 0);
    transform.transformPointInPlace(p);
    bounds.addPoint(p);
    p.set(r.getX() + r.getWidth(), r.getY(), 0);
    transform.transformPointInPlace(p);
    bounds.addPoint(p);
    p.set(r.getX() + r.getWidth(), r.getY() + r.getHeight(), 0);
    transform.transformPointInPlace(p);
    bounds.addPoint(p);
    p.set(r.getX(), r.getY()  + r.getHeight(), 0);
    transform.transformPointInPlace(p);
    bounds.addPoint(p);
    // Returns the segment count. The cast requires the shape to be a HatchShapeBuilder.
    return ((HatchShapeBuilder) shape.getShape()).countSegments();
  }

  @Override
  public final SpatialNode resolve(Matrix4 parent, DxfLAYER parentLayer, LineTypeStyle parentLT, SpatialCache cache)
  {
    // Solid shapes resolve to null and so drop out of the resolved tree.
    if(((HatchShapeBuilder) shape.getShape()).isSolid()) return null;
    return super.resolve(parent, parentLayer, parentLT, cache);
  }

  @Override
  protected final boolean usesClipping()
  {
    return true;
  }
}
