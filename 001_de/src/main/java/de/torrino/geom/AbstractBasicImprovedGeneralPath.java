/*
 * Stores a 2D path as two parallel growable arrays: one type code per segment and a flat run of x,
 * y doubles holding two for a moveto or lineto, four for a quad, six for a cubic and none for a
 * close. Each append method checks that a moveto came first, grows the arrays, writes the segment
 * and widens the cached bounds at once. PathSegmentIterator reads the arrays through the
 * coordCountOf table, so a new segment type needs an entry there too. Transforms, a repeated
 * moveto and fixPoints change points in place; only the first two recompute the bounds.
 */
package de.torrino.geom;

import de.torrino.trafo.Point3D;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Path made of line, quadratic and cubic segments.
 * <p>
 * It is a 2D implementation of the GeneralShape interface.
 */
public abstract class AbstractBasicImprovedGeneralPath implements GeneralShape {
  private static final int INIT_SIZE = 64;

  /**
   * Flat x, y pairs; only the first coordCount entries are valid and the rest is spare capacity.
   */
  double[] coords;

  /**
   * Segment type codes, one per segment; only the first typeCount entries are valid.
   */
  byte[] types;

  protected int typeCount;

  private int coordCount;
  /**
   * Set by quadTo and curveTo and cleared only by reset; decides whether the flattening iterator
   * is needed.
   */
  private boolean nonStraight;

  /**
   * Box of every stored point, control points included; null while the path is empty.
   */
  private Rectangle2D bounds;

  private int windingRule;

  private final class PathSegmentIterator implements PathIterator {
    private int typeIndex;
    private int coordIndex;
    private final AffineTransform transform;
    /**
     * Reads the outer path's arrays live, so changing the path while iterating shows up mid-walk.
     */
    private AbstractBasicImprovedGeneralPath parent;

    public PathSegmentIterator(AffineTransform transform) {
      this.parent = AbstractBasicImprovedGeneralPath.this;
      this.transform = transform;
    }

    public final int getWindingRule() {
      return parent.getWindingRule();
    }

    /**
     * Codes 0 to 4 match the PathIterator constants SEG_MOVETO to SEG_CLOSE; the value is how many
     * doubles the segment occupies.
     */
    private static int coordCountOf(byte type) {
      switch (type) {
      case 0:
      case 1:
        return 2;
      case 2:
        return 4;
      case 3:
        return 6;
      case 4:
        return 0;
      default:
        return 0;
      }
    }

    public final void next() {
      // The coordinate cursor must move by the size of the segment just left, so the type index is
      // read before it is incremented.
      int doubles = coordCountOf(parent.types[typeIndex++]);
      coordIndex += doubles;
    }

    public final boolean isDone() {
      return typeIndex >= parent.typeCount;
    }

    public final int currentSegment(double[] coords) {
      byte type = parent.types[typeIndex];
      int doubles = coordCountOf(type);
      if (transform != null) {
        // The count given is in points, not doubles, hence the halving; a cubic passes three
        // points.
        transform.transform(parent.coords, coordIndex, coords, 0, doubles / 2);
      } else {
        System.arraycopy(parent.coords, coordIndex, coords, 0, doubles);
      }
      return type;
    }

    public final int currentSegment(float[] coords) {
      byte type = parent.types[typeIndex];
      int doubles = coordCountOf(type);
      if (transform != null) {
        transform.transform(parent.coords, coordIndex, coords, 0, doubles / 2);
      } else {
        for (int i = 0; i < doubles; i++) {
          coords[i] = (float) parent.coords[coordIndex + i];
        }
      }
      return type;
    }
  }

  public AbstractBasicImprovedGeneralPath() {
    this(PathIterator.WIND_NON_ZERO, INIT_SIZE);
  }

  public AbstractBasicImprovedGeneralPath(int rule) {
    this(rule, INIT_SIZE);
  }

  public AbstractBasicImprovedGeneralPath(int rule, int initialTypes) {
    switch (rule) {
    case PathIterator.WIND_EVEN_ODD:
    case PathIterator.WIND_NON_ZERO:
      windingRule = rule;
      break;
    default:
      throw new IllegalArgumentException("Invalid winding rule!");
    }
    if (initialTypes <= 0) {
      throw new IllegalArgumentException("initialCapacity is not positive");
    }
    // Room for one point per type to start; a path with curves grows the coordinate array later.
    coords = new double[initialTypes * 2];
    types = new byte[initialTypes];
  }

  public AbstractBasicImprovedGeneralPath(Shape shape) {
    this(PathIterator.WIND_NON_ZERO, INIT_SIZE);
    // The shape's own winding rule replaces the default set above before its segments are copied
    // in.
    PathIterator iter = shape.getPathIterator(null);
    setWindingRule(iter.getWindingRule());
    append(iter, false);
  }

  /**
   * Copy constructor.
   *
   * @param other other path shape
   */
  public AbstractBasicImprovedGeneralPath(AbstractBasicImprovedGeneralPath other) {
    // The copies are sized exactly to the used part, so the first append on a copy always grows
    // the arrays.
    this.types = new byte[this.typeCount = other.typeCount];
    System.arraycopy(other.types, 0, types, 0, typeCount);
    this.coords = new double[this.coordCount = other.coordCount];
    System.arraycopy(other.coords, 0, this.coords, 0, coordCount);
    if (other.bounds != null) {
      // A fresh rectangle, so widening the copy's bounds leaves the other path's bounds unchanged.
      bounds = new Rectangle2D.Double(other.bounds.getX(), other.bounds.getY(), other.bounds.getWidth(), other.bounds.getHeight());
    }
    this.nonStraight = other.nonStraight;
    this.windingRule = other.windingRule;
  }

  /**
   * Looks for a moveto, lineto, moveto sequence and, if the two
   * points of that moveto, lineto pair coincide, offsets the second one by a small amount
   * relative to the diagonal of the bounds.
   */
  public void fixPoints() {
    Rectangle2D rr = getBounds2D();
    // For bounds 3 wide and 4 high the diagonal is 5 and the offset 0.0005; a path whose points
    // all coincide has a zero diagonal and gets the fixed 0.0001.
    double diag = Math.sqrt(rr.getWidth() * rr.getWidth() + rr.getHeight() * rr.getHeight());
    double offset;
    if (diag == 0) {
      offset = 0.0001;
    } else {
      offset = diag * 0.0001;
    }
    // Index into coords of the point of segment i, advanced in step with the loop.
    int ci = 0;
    for (int i = 0; i < typeCount - 2; i++) {
      if (types[i] == 0 && types[i + 1] == 1 && types[i + 2] == 0) {
        // The points of the matched moveto, lineto pair are compared and moved.
        if (coords[ci] == coords[ci + 2] && coords[ci + 1] == coords[ci + 3]) {
          coords[ci + 2] += offset;
          coords[ci + 3] += offset;
        }
      }
      ci += PathSegmentIterator.coordCountOf(types[i]);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  //  GeneralPath methods
  //
  ////////////////////////////////////////////////////////////////////////////


  public int getWindingRule() {
    return windingRule;
  }

  public void setWindingRule(int rule) {
    switch (rule) {
    case PathIterator.WIND_EVEN_ODD:
    case PathIterator.WIND_NON_ZERO:
      windingRule = rule;
      return;
    }
    throw new IllegalArgumentException("Invalid winding rule!");
  }

  private void ensureCapacity(int coordinates) {
    if (typeCount + 1 > types.length) {
      // Doubling keeps appends cheap on average; a type array of length 0, as a copy of an empty
      // path has, grows to 1.
      byte[] newTypes = new byte[Math.max(typeCount + 1, 2 * types.length)];
      System.arraycopy(types, 0, newTypes, 0, typeCount);
      types = newTypes;
    }
    if (coordCount + coordinates > coords.length) {
      // Grows by at least the needed count, so a zero-length coordinate array still gets room for
      // the new segment.
      double[] newCoords = new double[Math.max(coords.length + coordinates, 2 * coords.length)];
      System.arraycopy(coords, 0, newCoords, 0, coordCount);
      coords = newCoords;
    }
  }

  private void extendBounds(double x, double y) {
    if (bounds == null) {
      bounds = new Rectangle2D.Double(x, y, 0, 0);
    } else {
      bounds.add(x, y);
    }
  }

  private void recomputeBounds() {
    this.bounds = null;
    // Rebuilt from every stored pair; this is needed when a point is overwritten or moved, since a
    // rectangle can only grow by adding.
    for (int i = coordCount - 2; i >= 0; i -= 2) {
      extendBounds(coords[i], coords[i + 1]);
    }
  }

  public void moveTo(double x, double y) {
    // Two movetos in a row collapse into one: the earlier point is overwritten and, as it may have
    // set the bounds, they are rebuilt.
    if (typeCount > 0 && types[typeCount - 1] == PathIterator.SEG_MOVETO) {
      coords[coordCount - 2] = x;
      coords[coordCount - 1] = y;
      recomputeBounds();
      return;
    }
    ensureCapacity(2);
    types[typeCount++] = PathIterator.SEG_MOVETO;
    coords[coordCount++] = x;
    coords[coordCount++] = y;
    extendBounds(x, y);
  }

  public void moveTo(Point2D p) {
    moveTo(p.getX(), p.getY());
  }

  public void moveTo(de.torrino.trafo.Point2D p) {
    moveTo(p.x, p.y);
  }

  public void moveTo(Point3D p) {
    moveTo(p.x, p.y);
  }

  private void requireMoveTo() {
    // Only moveTo may add to an empty path, so every non-empty path starts with a moveto.
    if (typeCount == 0) {
      throw new IllegalPathStateException("missing initial moveto in path definition");
    }
  }

  public void lineTo(double x, double y) {
    requireMoveTo();
    ensureCapacity(2);
    types[typeCount++] = PathIterator.SEG_LINETO;
    coords[coordCount++] = x;
    coords[coordCount++] = y;
    extendBounds(x, y);
  }

  public void lineTo(Point2D p) {
    lineTo(p.getX(), p.getY());
  }

  public void lineTo(de.torrino.trafo.Point2D p) {
    lineTo(p.x, p.y);
  }

  public void lineTo(Point3D p) {
    lineTo(p.x, p.y);
  }

  public void quadTo(double cx, double cy, double x, double y) {
    requireMoveTo();
    ensureCapacity(4);
    types[typeCount++] = PathIterator.SEG_QUADTO;
    coords[coordCount++] = cx;
    coords[coordCount++] = cy;
    coords[coordCount++] = x;
    coords[coordCount++] = y;
    extendBounds(cx, cy);
    extendBounds(x, y);
    // Control points widen the bounds too, so the bounds may exceed the drawn curve.
    nonStraight = true;
  }

  public void quadTo(Point2D p1, Point2D p2) {
    quadTo(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  public void quadTo(de.torrino.trafo.Point2D p1, de.torrino.trafo.Point2D p2) {
    quadTo(p1.x, p1.y, p2.x, p2.y);
  }

  public void quadTo(Point3D p1, Point3D p2) {
    quadTo(p1.x, p1.y, p2.x, p2.y);
  }

  public void curveTo(double cx1, double cy1, double cx2, double cy2, double x, double y) {
    requireMoveTo();
    ensureCapacity(6);
    types[typeCount++] = PathIterator.SEG_CUBICTO;
    coords[coordCount++] = cx1;
    coords[coordCount++] = cy1;
    coords[coordCount++] = cx2;
    coords[coordCount++] = cy2;
    coords[coordCount++] = x;
    coords[coordCount++] = y;
    extendBounds(cx1, cy1);
    extendBounds(cx2, cy2);
    extendBounds(x, y);
    nonStraight = true;
  }

  public void curveTo(Point2D p1, Point2D p2, Point2D p3) {
    curveTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
  }

  public void curveTo(de.torrino.trafo.Point2D p1, de.torrino.trafo.Point2D p2, de.torrino.trafo.Point2D p3) {
    curveTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
  }

  public void curveTo(Point3D p1, Point3D p2, Point3D p3) {
    curveTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
  }

  public void closePath() {
    requireMoveTo();
    // A second close directly after one is ignored; ensureCapacity(0) only grows the type array.
    if (types[typeCount - 1] != PathIterator.SEG_CLOSE) {
      ensureCapacity(0);
      types[typeCount++] = PathIterator.SEG_CLOSE;
    }
  }

  public void append(Shape iter, boolean connect) {
    append(iter.getPathIterator(null), connect);
  }

  public void append(PathIterator iter, boolean connect) {
    double[] coords = new double[6];
    while (!iter.isDone()) {
      switch (iter.currentSegment(coords)) {
      case PathIterator.SEG_MOVETO:
        // The connect flag acts only on the first segment: when this path already has segments, a
        // leading moveto of the other path becomes a lineto, joining the two.
        if (!connect || typeCount == 0) {
          moveTo(coords[0], coords[1]);
          break;
        }
        lineTo(coords[0], coords[1]);
        break;
      case PathIterator.SEG_LINETO:
        lineTo(coords[0], coords[1]);
        break;
      case PathIterator.SEG_QUADTO:
        quadTo(coords[0], coords[1], coords[2], coords[3]);
        break;
      case PathIterator.SEG_CUBICTO:
        curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
        break;
      case PathIterator.SEG_CLOSE:
        closePath();
        break;
      }
      iter.next();
      // Cleared after the first segment so later movetos of the appended path stay movetos.
      connect = false;
    }
  }

  public Point2D getCurrentPoint() {
    if (typeCount == 0) {
      return null;
    }
    int index = coordCount;
    // After a close the current point is the start of that subpath, so the loop walks back from
    // the end, taking each segment's size off the index until the moveto is reached.
    if (types[typeCount - 1] == PathIterator.SEG_CLOSE) {
      for (int i = typeCount - 2; i >= 0; i--) {
        switch (types[i]) {
        case PathIterator.SEG_MOVETO:
          // For moveto(0,0), lineto(1,1), close, the index starts at 4, drops to 2 at the lineto
          // and the moveto yields coords[0] and coords[1], the point (0,0).
          return new Point2D.Double(coords[index - 2], coords[index - 1]);
        case PathIterator.SEG_LINETO:
          index -= 2;
          break;
        case PathIterator.SEG_QUADTO:
          index -= 4;
          break;
        case PathIterator.SEG_CUBICTO:
          index -= 6;
          break;
        case PathIterator.SEG_CLOSE:
          break;
        }
      }
      // The loop always returns, because the first segment of any non-empty path is a moveto.
      throw new InternalError("should never reach this");
    }
    return new Point2D.Double(coords[coordCount - 2], coords[coordCount - 1]);
  }

  public void reset() {
    // The arrays and the winding rule are kept, so refilling needs no new allocation.
    coordCount = 0;
    typeCount = 0;
    bounds = null;
    nonStraight = false;
  }

  public boolean hasNonStraightSegments() {
    return nonStraight;
  }

  public void adjustSize() {
    // Trims spare capacity to the used length; the next append grows the arrays again.
    if (types.length > typeCount) {
      byte[] newTypes = new byte[typeCount];
      System.arraycopy(types, 0, newTypes, 0, typeCount);
      types = newTypes;
    }
    if (coords.length > coordCount) {
      double[] newCoords = new double[coordCount];
      System.arraycopy(coords, 0, newCoords, 0, coordCount);
      coords = newCoords;
    }
  }

  public void transform(AffineTransform trafo) {
    // Control points are transformed like end points, which maps the curves exactly under an
    // affine transform.
    trafo.transform(coords, 0, coords, 0, coordCount / 2);
    recomputeBounds();
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  //  Shape methods
  //
  ////////////////////////////////////////////////////////////////////////////

  public Rectangle getBounds() {
    // An empty path yields an empty rectangle at the origin.
    return bounds == null ? new Rectangle() : bounds.getBounds();
  }

  public boolean contains(Point2D p) {
    return contains(p.getX(), p.getY());
  }

  public Rectangle2D getBounds2D() {
    // A fresh copy, so callers cannot change the cached bounds.
    return bounds == null ? new Rectangle2D.Double() : new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
  }

  public boolean contains(Rectangle2D r) {
    return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public boolean intersects(Rectangle2D r) {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public PathIterator getPathIterator(AffineTransform trafo) {
    return new PathSegmentIterator(trafo);
  }

  public PathIterator getPathIterator(AffineTransform trafo, double flatness) {
    // Without curves the path is already flat, so the plain iterator is returned and no flattening
    // wrapper is made.
    return hasNonStraightSegments() ? (PathIterator) new FlatteningPathIterator(getPathIterator(trafo), flatness) : getPathIterator(trafo);
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  //  de.torrino.geom.GeneralShape methods
  //
  ////////////////////////////////////////////////////////////////////////////


  public boolean isEmpty() {
    return typeCount == 0;
  }

  public int getNumberDefinitionPoints() {
    // Each definition point is one stored x, y pair, control points included; closes add none.
    return this.coordCount / 2;
  }

  /**
   * @return the number of path segments, movetos and closes included
   */
  public int getNumSegments() {
    return typeCount;
  }
}
