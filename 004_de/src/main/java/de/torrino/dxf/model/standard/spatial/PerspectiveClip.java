package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClipMath;
import unnamed.ClipResult;
import unnamed.Drawing;
import unnamed.DrawMode2;
import unnamed.Entity;
import unnamed.Interval;
import unnamed.Matrix;
import unnamed.Model;
import unnamed.Path;
import unnamed.PathBuilder;
import unnamed.Transforms;
import unnamed.Vector3;

/**
 * Clip space with a perspective projection.
 */
public class PerspectiveClip extends AbstractShapeRenderer {
  /**
   * Radians; used until a constructor assigns angle.
   */
  private static double DEFAULT_ANGLE = Math.toRadians(45);

  private double angle = DEFAULT_ANGLE;
  private Matrix matrix = new Matrix();

  /**
   * Clips to the left side.
   */
  protected static List clipLeft(List segments) {
    // Each segment is treated as a closed ring of Nodes. Crossings record where an edge enters or
    // leaves the side. Segments with no crossing that lost an edge are removed from the passed
    // list, and the rest are rebuilt by joinSegments.
    ClipRange range = new ClipRange();
    List result = new LinkedList();
    for (Iterator segIt = segments.iterator(); segIt.hasNext();) {
      List segment = (List)segIt.next();
      boolean changed = false;
      int first = result.size();
      if (!segment.isEmpty()) {
        double x, z;
        // cur is the index of the edge's start node. The first edge runs from the last node to
        // node 0, so its crossing position is size - 1 + t. Example: with 4 nodes, enter 0.25 on
        // that edge gives 3.25.
        int cur = segment.size() - 1;
        Node u = (Node)segment.get(cur);
        for (Iterator it = segment.iterator(); it.hasNext(); cur = (cur + 1) % segment.size()) {
          Node v = (Node)it.next();
          x = ((Vector3)v.point).x - ((Vector3)u.point).x;
          z = ((Vector3)v.point).z - ((Vector3)u.point).z;
          range.reset();
          if (clipByEdge(-x - z, ((Vector3)u.point).x + ((Vector3)u.point).z, range)) {
            // Only one crossing per edge is recorded: the entry if there is one, otherwise the
            // exit.
            if (range.enter > 0) {
              result.add(new Crossing(segment, cur + range.enter, true, Node.interpolate(u, v, range.enter)));
            } else if (range.exit < 1) {
              result.add(new Crossing(segment, cur + range.exit, false, Node.interpolate(u, v, range.exit)));
            }
          } else {
            changed = true;
          }
          u = v;
        }
      }
      if (changed) {
        // A ring that lost an edge but produced no crossing lies outside and is removed from the
        // caller's list.
        if (result.size() == first) {
          segIt.remove();
        } // else we have to do the insert later.
      }
    }
    if (!result.isEmpty()) {
      segments = joinSegments(segments, result);
    }
    return segments;
  }

  /**
   * Clips to the right side.
   */
  protected static List clipRight(List segments) {
    ClipRange range = new ClipRange();
    List result = new LinkedList();
    for (Iterator segIt = segments.iterator(); segIt.hasNext();) {
      List segment = (List)segIt.next();
      boolean changed = false;
      int first = result.size();
      if (!segment.isEmpty()) {
        double x, z;
        int cur = segment.size() - 1;
        Node u = (Node)segment.get(cur);
        for (Iterator it = segment.iterator(); it.hasNext(); cur = (cur + 1) % segment.size()) {
          Node v = (Node)it.next();
          x = ((Vector3)v.point).x - ((Vector3)u.point).x;
          z = ((Vector3)v.point).z - ((Vector3)u.point).z;
          range.reset();
          // Same scheme as clipLeft, using the second side test of clipSegment.
          if (clipByEdge(x - z, -((Vector3)u.point).x + ((Vector3)u.point).z, range)) {
            if (range.enter > 0) {
              result.add(new Crossing(segment, cur + range.enter, true, Node.interpolate(u, v, range.enter)));
            } else if (range.exit < 1) {
              result.add(new Crossing(segment, cur + range.exit, false, Node.interpolate(u, v, range.exit)));
            }
          } else {
            changed = true;
          }
          u = v;
        }
      }
      if (changed) {
        if (result.size() == first) {
          segIt.remove();
        } // else we have to do the insert later.
      }
    }
    if (!result.isEmpty()) {
      segments = joinSegments(segments, result);
    }
    return segments;
  }

  /**
   * Clips to the bottom side.
   */
  protected static List clipBottom(List segments) {
    ClipRange range = new ClipRange();
    List result = new LinkedList();
    for (Iterator segIt = segments.iterator(); segIt.hasNext();) {
      List segment = (List)segIt.next();
      boolean changed = false;
      int first = result.size();
      if (!segment.isEmpty()) {
        double y, z;
        int cur = segment.size() - 1;
        Node u = (Node)segment.get(cur);
        for (Iterator it = segment.iterator(); it.hasNext(); cur = (cur + 1) % segment.size()) {
          Node v = (Node)it.next();
          y = ((Vector3)v.point).y - ((Vector3)u.point).y;
          z = ((Vector3)v.point).z - ((Vector3)u.point).z;
          range.reset();
          // Same scheme as clipLeft, using the third side test of clipSegment.
          if (clipByEdge(y - z, -((Vector3)u.point).y + ((Vector3)u.point).z, range)) {
            if (range.enter > 0) {
              result.add(new Crossing(segment, cur + range.enter, true, Node.interpolate(u, v, range.enter)));
            } else if (range.exit < 1) {
              result.add(new Crossing(segment, cur + range.exit, false, Node.interpolate(u, v, range.exit)));
            }
          } else {
            changed = true;
          }
          u = v;
        }
      }
      if (changed) {
        if (result.size() == first) {
          segIt.remove();
        } // else we have to do the insert later.
      }
    }
    if (!result.isEmpty()) {
      segments = joinSegments(segments, result);
    }
    return segments;
  }

  /**
   * Clips to the top side.
   */
  protected static List clipTop(List segments) {
    ClipRange range = new ClipRange();
    List result = new LinkedList();
    for (Iterator segIt = segments.iterator(); segIt.hasNext();) {
      List segment = (List)segIt.next();
      boolean changed = false;
      int first = result.size();
      if (!segment.isEmpty()) {
        double y, z;
        int cur = segment.size() - 1;
        Node u = (Node)segment.get(cur);
        for (Iterator it = segment.iterator(); it.hasNext(); cur = (cur + 1) % segment.size()) {
          Node v = (Node)it.next();
          y = ((Vector3)v.point).y - ((Vector3)u.point).y;
          z = ((Vector3)v.point).z - ((Vector3)u.point).z;
          range.reset();
          // Same scheme as clipLeft, using the fourth side test of clipSegment.
          if (clipByEdge(-y - z, ((Vector3)u.point).y + ((Vector3)u.point).z, range)) {
            if (range.enter > 0) {
              result.add(new Crossing(segment, cur + range.enter, true, Node.interpolate(u, v, range.enter)));
            } else if (range.exit < 1) {
              result.add(new Crossing(segment, cur + range.exit, false, Node.interpolate(u, v, range.exit)));
            }
          } else {
            changed = true;
          }
          u = v;
        }
      }
      if (changed) {
        if (result.size() == first) {
          segIt.remove();
        } // else we have to do the insert later.
      }
    }
    if (!result.isEmpty()) {
      segments = joinSegments(segments, result);
    }
    return segments;
  }

  /**
   * Clips to the given z-Plane
   *
   * @param phaseRatio the z-value.
   */
  protected static List clipToZPlane(List segments, final double phaseRatio) {
    // The parameter phaseRatio hides the field of the same name; the plane used is the argument.
    ClipRange range = new ClipRange();
    List result = new LinkedList();
    for (Iterator segIt = segments.iterator(); segIt.hasNext();) {
      List segment = (List)segIt.next();
      boolean changed = false;
      int first = result.size();
      if (!segment.isEmpty()) {
        double z;
        int cur = segment.size() - 1;
        Node u = (Node)segment.get(cur);
        for (Iterator it = segment.iterator(); it.hasNext(); cur = (cur + 1) % segment.size()) {
          Node v = (Node)it.next();
          z = ((Vector3)v.point).z - ((Vector3)u.point).z;
          range.reset();
          if (clipByEdge(-z, ((Vector3)u.point).z - phaseRatio, range)) {
            if (range.enter > 0) {
              result.add(new Crossing(segment, cur + range.enter, true, Node.interpolate(u, v, range.enter)));
            } else if (range.exit < 1) {
              result.add(new Crossing(segment, cur + range.exit, false, Node.interpolate(u, v, range.exit)));
            }
          } else {
            changed = true;
          }
          u = v;
        }
      }
      if (changed) {
        if (result.size() == first) {
          segIt.remove();
        } // else we have to do the insert later.
      }
    }
    if (!result.isEmpty()) {
      segments = joinSegments(segments, result);
    }
    return segments;
  }

  /**
   * Clips to the front side.
   */
  protected static List clipFront(List segments) {
    ClipRange range = new ClipRange();
    List result = new LinkedList();
    for (Iterator segIt = segments.iterator(); segIt.hasNext();) {
      List segment = (List)segIt.next();
      boolean changed = false;
      int first = result.size();
      if (!segment.isEmpty()) {
        double z;
        int cur = segment.size() - 1;
        Node u = (Node)segment.get(cur);
        for (Iterator it = segment.iterator(); it.hasNext(); cur = (cur + 1) % segment.size()) {
          Node v = (Node)it.next();
          z = ((Vector3)v.point).z - ((Vector3)u.point).z;
          range.reset();
          // A fixed plane, matching the last test in clipSegment.
          if (clipByEdge(z, -((Vector3)u.point).z - 1, range)) {
            if (range.enter > 0) {
              result.add(new Crossing(segment, cur + range.enter, true, Node.interpolate(u, v, range.enter)));
            } else if (range.exit < 1) {
              result.add(new Crossing(segment, cur + range.exit, false, Node.interpolate(u, v, range.exit)));
            }
          } else {
            changed = true;
          }
          u = v;
        }
      }
      if (changed) {
        if (result.size() == first) {
          segIt.remove();
        } // else we have to do the insert later.
      }
    }
    if (!result.isEmpty()) {
      segments = joinSegments(segments, result);
    }
    return segments;
  }

  /**
   * Creates a new ClipSpace based on the given clip bounds
   *
   * @param parent     the parent clip space.
   * @param clipBounds the clip bounds.
   * @param spaceTransform the transform defining the space
   * @param angle the angle of perspective.
   */
  public PerspectiveClip(final ClippedSpace parent, final Rectangle2D clipBounds, Model spaceTransform, double angle) {
    super(parent, clipBounds, spaceTransform);
    // angle must be set before recalculate() reads it.
    this.angle = angle;
    recalculate();
  }

  /**
   * Creates a new ClipSpace based on the given clip bounds
   *
   * @param clipBounds     the clip bounds.
   * @param spaceTransform the transform defining the space
   * @param angle the angle of perspective.
   */
  public PerspectiveClip(final Rectangle2D clipBounds, Model spaceTransform, double angle) {
    super(clipBounds, spaceTransform);
    this.angle = angle;
    recalculate();
  }

  /**
   * Returns the line transform to be used.
   */
  @Override
  protected final Model getLineTransform() {
    return matrix;
  }

  /**
   * Recalculates internal members after a change.
   */
  @Override
  protected final void recalculate() {
    super.recalculate();
    // h is height over width. w is tan of half the complement of angle, that is cot(angle / 2); an
    // angle of 90 degrees gives w = 1.
    double h = bounds.getHeight() / bounds.getWidth();
    double w = Math.tan(0.5 * (Math.PI - angle));

    // calculate the space
    double a = getPeriod();
    // With a = period and p = phase, the depth entries become (p + a) / (p - a) and 2pa / (p - a);
    // for example, p 3 and a 1 give 2 and 3. getPhase() must differ from getPeriod(), or b is 0.
    double b = getPhase() - a;
    double c = getPhase() + a;
    double temp = 2 * getPhase() * a;

    double h2 = unitScale * h;
    // A negated y scale flips y when isClosed().
    if (isClosed()) {
      h2 = -h2;
    }
    this.matrix = new Matrix(
        unitScale, 0, 0, 0,
        0, h2, 0, 0,
        0, 0, c / b, temp / b,
        0, 0, -1, 0);

    // Moves the origin to the centre of bounds.
    matrix.setTranslation(Transforms.translation(
        bounds.getX() + 0.5 * bounds.getWidth(),
        bounds.getY() + 0.5 * bounds.getHeight(),
        0));

    final Model rotation = getRotationTransform();
    // x is scaled by w / a and y by w / (a * h), which offsets the height-to-width ratio of
    // bounds; z is scaled by 1 / a.
    setDirection(Transforms.scaling(w / a, w / (a * h), 1 / a).multiply(
        rotation.inverse()).multiply(
        Transforms.fromLineStyle(lineStyle)).multiply(transform));
    Debug.standard(getCombinedTransform());
  }

  /**
   * Clips a segment.
   *
   * @param v the initial point, will be updated.
   * @param w the final point, will be updated.
   * @return true, if the segment <tt>(v,w)</tt> or some part of it is not
   *         completely outside the clipped space.
   */
  @Override
  protected boolean clipSegment(final Vector3 v, final Vector3 w) {
    double x = w.x - v.x;
    double y;
    double z = w.z - v.z;
    clipRange.reset();
    // The first four tests match clipLeft, clipRight, clipBottom and clipTop. The fifth matches
    // clipToZPlane(phaseRatio), and the last matches clipFront, applied only when reversed. All of
    // them narrow clipRange. y is assigned inside the third test, and the code after the if runs
    // only when every test passed, so y is set there.
    if (!clipByEdge(-x - z, v.x + v.z, clipRange)
        || !clipByEdge(x - z, -v.x + v.z, clipRange)
        || !clipByEdge((y = w.y - v.y) - z, -v.y + v.z, clipRange)
        || !clipByEdge(-y - z, v.y + v.z, clipRange)
        || !clipByEdge(-z, v.z - phaseRatio, clipRange)
        || (reversed && !clipByEdge(z, -v.z - 1, clipRange))
    ) {
      // can't be visible
      return false;
    }

    // update the points and return

    if (clipRange.exit < 1) {
      // w is computed from the unmoved v, so it must be updated before v.
      w.x = v.x + clipRange.exit * x;
      w.y = v.y + clipRange.exit * y;
      w.z = v.z + clipRange.exit * z;
    }
    if (clipRange.enter > 0) {
      v.x += clipRange.enter * x;
      v.y += clipRange.enter * y;
      v.z += clipRange.enter * z;
    }
    return true;
  }

  /**
   * Fills the polygon.
   *
   * @param vertices the vertices.
   * @param count    the number of vertices to use.
   * @param color    the color.
   * @return True, if the polygon was not completely invisible.
   */
  @Override
  protected boolean fillPolygon(final Vector3[] vertices, final int count, final Color color) {
    PolylineClipper3D clip = new PolylineClipper3D(this, vertices, count);
    clip.clipToBox();
    final int cnt = clip.getCount();
    // An empty clip result draws nothing and reports the polygon invisible.
    if (cnt > 0) {
      final Model t = getLineTransform();
      final Vector3[] vx = clip.getVertices();
      for (int i = cnt - 1; i >= 0; --i) {
        t.transform(vx[i]);
      }
      renderer.drawPolygon(vx, cnt, color, Double.NEGATIVE_INFINITY, DrawMode2.DrawFilled);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Draws the given shape.
   *
   * @param entity The shape to draw.
   * @param color  The color of the shape to draw.
   * @param range  The range of the color.
   */
  @Override
  protected final boolean drawShape(final Entity entity, final Color color, final double range) {
    // An empty clip space draws the entity unclipped with the combined transform.
    if (isEmpty()) {
      renderer.drawShape(entity.transform(getCombinedTransform()), color, range);
      return true;
    } else {
      final ClipResult clip = classify(ClipMath.fromBounds(entity.getShape().getBounds2D()), entity.getModel());
      switch (clip) {
        case Unclipped:
          renderer.drawShape(entity.transform(getCombinedTransform()), color, range);
          return true;
        case Clipped:
          // If fillShape rejects a simple entity, the code falls to break and returns false.
          if (entity.isSimple()) {
            // fill the entity
            if (fillShape(entity, color)) {
              return true;
            }
          } else {
            // decompose the shape
            final Path[] paths = PathBuilder.build(entity.getShape());
            // With no paths the code falls through to return false.
            if (paths.length > 0) {
              final Model t = entity.getModel();
              for (final Path path : paths) {
                final Vector3[] vx = new Vector3[path.getPointCount()];
                for (int i = vx.length - 1; i >= 0; --i) {
                  final Point2D p = path.getPoint(i);
                  t.transform(vx[i] = new Vector3(p.getX(), p.getY(), 0));
                }
                drawPolygon(vx, vx.length, color, range,
                    path.isClosed() ? DrawMode2.DrawClosed : DrawMode2.DrawOpen);
              }
              return true;
            }
          }
          break;
        // Clipped-away entities are only logged, and false is returned.
        case ClippedAway:
          Debug.standard("Clipped away: %0", entity.getDescription());
      } // switch
    }
    return false;
  }

  /**
   * Fills the shape.
   *
   * @param entity the entity.
   * @param color  the color.
   * @return True, if the shape was not completely invisible.
   */
  @Override
  protected boolean fillShape(final Entity entity, final Color color) {
    ClipFilter3D clip = new ClipFilter3D(this, entity);
    clip.applyFilters();
    if (clip.hasResult()) {
      renderer.drawShape(clip.toEntity(matrix), color, Double.NEGATIVE_INFINITY);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Draws a primitive.
   *
   * @param p the primitive to draw
   * @return true, if the primitive was at least partially visible.
   */
  @Override
  protected final boolean drawPrimitive(final Primitive p) {
    if (isEmpty()) {
      renderer.draw(p.transform(getCombinedTransform()));
      return true;
    } else {
      final ClipResult clip = classify(ClipMath.fromBounds(p.getBounds()), p.getModel());
      switch (clip) {
        case Unclipped:
          renderer.draw(p.transform(getCombinedTransform()));
          return true;
        case Clipped:
          // A clipped primitive is rebuilt from the filtered entity with the identity model; its
          // own model is applied again through the combined transform.
          final ClipFilter3D clipFilter = new ClipFilter3D(this, p.getEntity());
          clipFilter.applyFilters();
          if (clipFilter.hasResult()) {
            final Entity entity = clipFilter.toEntity(Model.IDENTITY);
            renderer.draw(new Primitive(p.getAttributes(), entity.getShape(), getCombinedTransform().multiply(p.getModel())));
            return true;
          }
          // ClippedAway, and a filter with no result, both end in return false.
          break;
      }; // switch
    }

    return false;
  }

  /**
   * Calculates the ClipResult for a Drawing.
   *
   * @param drawing   the drawing
   * @param transform the transform to be applied
   * @return the result
   */
  @Override
  public ClipResult classify(Drawing drawing, final Model transform) {
    // Invalid drawings are rejected before the empty check.
    if (!drawing.isValid()) {
      return ClipMath.CLIPPED_AWAY;
    } else if (isEmpty()) {
      return ClipMath.UNCLIPPED;
    }

    drawing = ClipMath.intersect(getShape().multiply(transform), drawing);

    Interval xRange = drawing.getXRange();
    Interval yRange = drawing.getYRange();
    // x holds the centre of the y range and y the centre of the x range; the tests below use these
    // names as set here.
    double x = yRange.getCenter();
    double y = xRange.getCenter();
    if (xRange.getMax() >= x
        && -yRange.getMax() >= x
        && xRange.getMin() >= x
        && -yRange.getMin() >= x
        && x <= phaseRatio
        && (!reversed || y >= -1)
    ) {
      return ClipMath.UNCLIPPED;
    } else if (!(yRange.getMax() < y)
        && !(-xRange.getMax() < y)
        && !(yRange.getMin() < y)
        && !(-xRange.getMin() < y)
        && (!(y > phaseRatio) || (reversed && !(x < -1)))) {
      return ClipMath.CLIPPED;
    } else {
      return ClipMath.CLIPPED_AWAY;
    }
  }

  /**
   * Returns the combined transform.
   */
  @Override
  public final Model getCombinedTransform() {
    return matrix.multiply(getShape());
  }

  /**
   * Returns <tt>2 * scale * tan(0.5 * angle)</tt>.
   */
  @Override
  public final double getLength() {
    // Example: scale 1 and an angle of 90 degrees give 2 * tan(45°) = 2.
    return 2 * getScale() * Math.tan(0.5 * angle);
  }

  /**
   * Returns a copy of this clip space with its own matrix.
   */
  @Override
  public Object clone() {
    final PerspectiveClip copy = (PerspectiveClip)super.clone();
    // getLineTransform returns this Matrix, so without the copy a change made through one instance
    // would reach the other.
    copy.matrix = new Matrix(matrix);
    return copy;
  }
}
