/*
 * Static helpers that build 2D Transform and 3D Transform2 objects, compare points exactly and
 * derive points such as a centroid. Most builders return the shared IDENTITY constant when the
 * arguments would change nothing. Otherwise they create an AffineMatrix2D, AffineMatrix3D or
 * AffineTransform3D. rotationAroundAxis builds an orthonormal basis around a given axis, and its
 * transposed form reuses that basis as the inverse.
 */
package unnamed;

import java.util.Collection;

public final class GeometryFactory {

  static {
    final Coordinate[] axes2 = {Coordinate.X, Coordinate.Y};
    final Coordinate[] axes3 = {Coordinate.X, Coordinate.Y, Coordinate.Z};
    final Coordinate[] axes4 = {Coordinate.X, Coordinate.Y, Coordinate.Z, Coordinate.W};
    new TransformFunction();
    new VectorFunction();
  }

  /**
   * An angle of 0, scale factors of exactly 1 and offsets of exactly 0 yield IDENTITY. The
   * comparisons are exact, so even a tiny nonzero value still builds a matrix.
   */
  public static final Transform rotationOf(final double angle) {
    return angle == 0 ? Transform.IDENTITY : AffineMatrix2D.createRotation(angle);
  }

  public static final Transform scale2D(final double sx, final double sy) {
    return sx == 1 && sy == 1 ? Transform.IDENTITY : AffineMatrix2D.createScale(sx, sy);
  }

  public static final Transform uniformScale(final double p) {
    return p == 1 ? Transform.IDENTITY : AffineMatrix2D.createScale(p, p);
  }

  public static final Transform translation2D(final double x, final double y) {
    return x == 0 && y == 0 ? Transform.IDENTITY : AffineMatrix2D.createTranslation(x, y);
  }

  /**
   * Returns a translation by pos itself, or identity when equal2D finds pos equal to Vector2.ZERO.
   */
  public static final Transform negationOf(final ReadablePoint2D pos) {
    return equal2D(pos, Vector2.ZERO) ? Transform.IDENTITY : AffineMatrix2D.createTranslation(pos);
  }

  /**
   * Only the X and Y of loc are used, and Z is dropped.
   */
  public static final Transform translation2DOf(final ReadablePoint3D loc) {
    return translation2D(loc.getX(), loc.getY());
  }

  public static final Transform negativeTranslation2D(final ReadablePoint2D pos) {
    return translation2D(-pos.getX(), -pos.getY());
  }

  public static final Transform negativeTranslation2D(final ReadablePoint3D pos) {
    return translation2D(-pos.getX(), -pos.getY());
  }

  public static final Transform2 scale3D(final double sx, final double sy, final double sz) {
    return sx == 1 && sy == 1 && sz == 1 ? Transform2.IDENTITY : AffineMatrix3D.createScale(sx, sy, sz);
  }

  public static final Transform2 scaleOf(final double p) {
    return p == 1 ? Transform2.IDENTITY : AffineMatrix3D.createScale(p, p, p);
  }

  public static final Transform2 rotationZOf(final double p) {
    return p == 0 ? Transform2.IDENTITY : AffineMatrix3D.createRotationZ(p);
  }

  /**
   * The angle is compared with Angle.ZERO through equals, so whether identity is returned depends
   * on Angle's equality.
   */
  public static final Transform2 matrixOf(final Angle angle) {
    return Angle.ZERO.equals(angle) ? Transform2.IDENTITY : AffineMatrix3D.createRotationZ(angle);
  }

  public static final Transform2 translation3D(final double x, final double y, final double z) {
    return x == 0 && y == 0 && z == 0 ? Transform2.IDENTITY : AffineTransform3D.translation(x, y, z);
  }

  /**
   * The point lies in the XY plane, so the Z offset of the translation is 0.
   */
  public static final Transform2 translation2(final ReadablePoint2D tXeY) {
    return equal2D(tXeY, Vector2.ZERO) ? Transform2.IDENTITY : AffineTransform3D.translation(tXeY.getX(), tXeY.getY(),
        0);
  }

  public static final Transform2 translation3Of(final ReadablePoint3D loc) {
    return equal3D(loc, Vector3.ZERO) ? Transform2.IDENTITY : AffineTransform3D.translationOf(loc);
  }

  public static final Transform2 negativeTranslation3Of(final ReadablePoint3D pos) {
    return translation3D(-pos.getX(), -pos.getY(), -pos.getZ());
  }

  /**
   * Two nulls count as equal and a single null does not. Coordinates are compared with ==, so 0.0
   * equals -0.0 and NaN never matches.
   */
  public static final boolean equal2D(final ReadablePoint2D p, final ReadablePoint2D p2) {
    if (p == null)
      if (p2 == null)
        return true;
      else
        return false;
    else
      return p2 != null && p.getX() == p2.getX() && p.getY() == p2.getY();
  }

  public static final boolean equal3D(final ReadablePoint3D p, final ReadablePoint3D p2) {
    if (p == null)
      if (p2 == null)
        return true;
      else
        return false;
    else
      return p2 != null && p.getX() == p2.getX() && p.getY() == p2.getY() && p.getZ() == p2.getZ();
  }

  public static final Transform2 matrixFromTransform(final Transform transform) {
    return new AffineTransform2(transform);
  }

  public static final Transform transformFromMatrix(final Transform2 matrix) {
    return new AffineMatrix2D(matrix);
  }

  /**
   * Creates a new coordinate system with the given axis as its third axis.
   *
   * @param rotV the axis
   * @param scales distance along the axis by which the result is moved, 0 for none
   * @return the matrix describing the coordinate system
   */
  public static final Transform2 rotationAroundAxis(final Vector3 rotV, final double scales) {
    // normalize the axis
    final Vector3 normRotV = rotV.normalize();
    final double scale = scales;

    final double vX = normRotV.getX();
    final double vY = normRotV.getY();
    final double vZ = normRotV.getZ();
    Vector3 vN;
    // When the axis lies almost along Z, (-vY, vX, 0) would be near zero, so (vZ, 0, -vX) is used
    // instead, and both are perpendicular to the axis. Example: the axis (0,0,1) gives u = (1,0,0)
    // and w = (0,1,0), so the columns form the identity.
    if (Math.abs(vX) < 0.015625 && Math.abs(vY) < 0.015625)
      vN = new Vector32(vZ, 0, -vX);
    else
      vN = new Vector32(-vY, vX, 0);
    final Vector3 u = vN.normalize();
    final Vector3 w = normRotV.cross(u);

    // The columns are u, w and the axis. A nonzero scale adds a translation of scale times the
    // unit axis.
    if (scale == 0)
      return new AffineMatrix3D(//
          u.getX(), w.getX(), vX, //
          u.getY(), w.getY(), vY, //
          u.getZ(), w.getZ(), vZ//
      );
    else
      return new AffineTransform3D(//
          u.getX(), w.getX(), vX, scale * vX, //
          u.getY(), w.getY(), vY, scale * vY, //
          u.getZ(), w.getZ(), vZ, scale * vZ//
      );
  }

  public static final Transform2 rotationAroundAxisTransposed(final Vector3 rotV) {
    // The columns are orthonormal, so the transpose is the inverse rotation.
    return new AffineMatrix3D(rotationAroundAxis(rotV, 0)).transposed();
  }

  public static final Point3 centroid(final Point3... points) {
    final Collection<Point3> list = CollectionUtils.listOf(points);
    // An empty input yields Point3.INVALID instead of dividing by zero. Example: (0,0,0) and
    // (2,4,6) give f = 0.5 and the centroid (1,2,3).
    if (list.isEmpty())
      return Point3.INVALID;
    final double f = 1.0 / list.size();
    final Point33 sum = new Point33();
    for (final Point3 point3 : list)
      sum.translateBy(point3);
    return new Point32(f * sum.getX(), f * sum.getY(), f * sum.getZ());
  }

  public static final Point3 point3FromPoint2(final Point2 p) {
    return new Point32(p);
  }

  public static final Vector3 vector3FromVector2(final Vector2 v) {
    return new Vector32(v);
  }
}
