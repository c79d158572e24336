/*
 * Draws, measures and orients an outline taken from a StringText provider, placed by a transform
 * that applyTransform can change. Each path first asks the provider for an outline; when it is
 * null, the path does nothing or returns Bounds.EMPTY. The placement is the entity's transform,
 * preceded by a global transform where one is given, then passed through the provider's
 * mapTransform.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Shape;

import unnamed.Painter;
import unnamed.TextRange;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.AffineTransform2;
import unnamed.Vector32;
import unnamed.Quaternion;
import unnamed.LinePath;
import unnamed.Areas;
import unnamed.Shape2;

/**
 * Entity drawn from the outline of a shape provider, placed by a transformation.
 */
public final class ShapeEntity2 implements SpatialEntityAccess {

  private Transform2 transform;
  private final StringText shapeProvider;

  public ShapeEntity2(final Transform2 transform, final StringText shapeProvider) {
    this.transform = transform;
    this.shapeProvider = shapeProvider;
  }

  @Override
  public final String getText() {
    return shapeProvider.getShape();
  }

  @Override
  public final void paint(final Painter painter, final Transform globalTransform, final TextRange values, final Color edgeColor, final Color fillColor) {
    final Transform2 fullTransform = shapeProvider
      .mapTransform(new AffineTransform2(globalTransform).concatenate(transform));
    final Shape shape;
    if ((shape = shapeProvider.getOutline(values)) != null) {
      final LinePath path = Areas.newPath(shape, fullTransform);
      painter.paintShape(path, edgeColor, true);
      // The same path goes to paintShape twice, first with true and then with false, both times in
      // the edge color.
      painter.paintShape(path, edgeColor, false);
      painter.begin();
      // The finally makes sure end runs even if drawOutline throws, so begin and end stay paired.
      try {
        shapeProvider.drawOutline(painter, fullTransform, values, fillColor);
      }
      finally {
        painter.end();
      }
    }
  }

  @Override
  public final void paintRange(final TransformingVisitor visitor, final TextRange values, final Color edgeColor, final Color fillColor) {
    final Shape shape;
    if ((shape = shapeProvider.getOutline(values)) != null) {
      // Only the entity's own transform is pushed, because the visitor's stack supplies the outer
      // placement. The outer finally pops it on every exit, which keeps pushes and pops balanced.
      visitor.pushTransform(shapeProvider.mapTransform(transform));
      try {
        visitor.drawShape(new Shape2(shape, false), edgeColor, Double.NEGATIVE_INFINITY);
        visitor.drawShape(new Shape2(shape, true), edgeColor, Double.NEGATIVE_INFINITY);
        visitor.beginDrawing();
        try {
          shapeProvider.paintOutline(visitor, values, fillColor);
        }
        finally {
          visitor.endDrawing();
        }
      }
      finally {
        visitor.popTransform();
      }
    }
  }

  @Override
  public final Bounds layout(final Transform globalTransform, final TextRange values) {
    final Shape shape;
    if ((shape = shapeProvider.getOutline(values)) != null) {
      final Transform2 fullTransform = new AffineTransform2(globalTransform).concatenate(transform);
      final LinePath temp = Areas.newPath(
        shape,
        shapeProvider.mapTransform(fullTransform)
      );
      return new BoundingBox(temp.getBounds2D());
    }
    return Bounds.EMPTY;
  }

  @Override
  public final Bounds createPainter(final TransformingVisitor visitor, final TextRange values) {
    final Shape shape;
    if ((shape = shapeProvider.getOutline(values)) != null) {
      final Transform2 fullTransform = resolvedTransform();
      // A shape that the visitor reports as clipped away yields Bounds.EMPTY. Otherwise the box is
      // measured under the visitor's effective transform.
      if (visitor.getTextExtent(Areas.boundingBox(shape), fullTransform) != Areas.CLIPPED_AWAY) {
        final Shape temp = Areas.newPath(
          shape,
          visitor.getEffectiveTransform().concatenate(fullTransform)
        );
        return new BoundingBox(temp.getBounds2D());
      }
    }
    return Bounds.EMPTY;
  }

  private Transform2 resolvedTransform() {
    return shapeProvider.mapTransform(transform);
  }

  @Override
  public final void applyTransform(final Transform2 t) {
    // Repeated calls accumulate: applyTransform(a) then applyTransform(b) leaves
    // b.concatenate(a.concatenate(original)).
    this.transform = t.concatenate(this.transform);
  }

  @Override
  public final Quaternion getFontInfo() {
    // The rotation is read from where the resolved transform sends the x and z unit axes, and y is
    // rebuilt as the normalized cross product z × x.
    final Vector32 x = new Vector32(1,0,0);
    this.resolvedTransform().transformInPlace(x);
    x.normalizeInPlace();
    final Vector32 z = new Vector32(0,0,1);
    this.resolvedTransform().transformInPlace(z);
    z.normalizeInPlace();
    final Vector32 y = z.cross(x);
    y.normalizeInPlace();

    // rotation matrix with columns x, y, z converted to a quaternion
    final double w = .5 * Math.sqrt(Math.max(0, 1 + x.x + y.y + z.z));
    // Math.max(0, ...) keeps rounding from producing a negative square-root argument. For the
    // identity transform, w is .5*sqrt(4)=1 and xx, yy and zz are 0, giving (0,0,0,1).
    final double xx = .5 * Math.sqrt(Math.max(0, 1 + x.x - y.y - z.z));
    final double yy = .5 * Math.sqrt(Math.max(0, 1 - x.x + y.y - z.z));
    final double zz = .5 * Math.sqrt(Math.max(0, 1 - x.x - y.y + z.z));

    double fx = copySign(xx, z.y - y.z);
    double fy = copySign(yy, x.z - z.x);
    double fz = copySign(zz, y.x - x.y);

    return new Quaternion(fx, fy, fz, w);
  }

  /**
   * Returns the magnitude with the sign of the second argument.
   * @param magnitude  the magnitude
   * @param sign       the value providing the sign
   */
  private static double copySign(final double magnitude, final double sign) {
    // Takes the sign bit of sign and the magnitude bits with their sign cleared. For example,
    // copySign(0.5, -0.0) gives -0.5, because -0.0 has its sign bit set.
    final long m1 = Double.doubleToLongBits(sign) & 0x8000000000000000L;
    final long m2 = Double.doubleToRawLongBits(magnitude) & 0x7fffffffffffffffL;
    return Double.longBitsToDouble((m1!=0) ? (m2 | 0x8000000000000000L) : (m2 & 0x7fffffffffffffffL));
  }


}
