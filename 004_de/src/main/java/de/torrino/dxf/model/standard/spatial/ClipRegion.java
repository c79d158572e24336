package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipMath;
import unnamed.ClipResult;
import unnamed.Drawing;
import unnamed.DrawMode2;
import unnamed.Entity;
import unnamed.Interval;
import unnamed.Model;
import unnamed.Vector3;

/**
 * This is a ClippedPlanarSpace which clips to a single
 * region.
 */
public final class ClipRegion extends ClippedPlanarSpace {
  /**
   * Creates a new ClipRegion with the given parent and bounds.
   *
   * @param parent The parent clipped space.
   * @param bounds The bounds of the clip space.
   * @param width  the clip width.
   * @param lineTransform The line transform.
   */
  public ClipRegion(final ClippedSpace parent, final Rectangle2D bounds, final double width, final Model lineTransform) {
    super(parent, bounds, width, lineTransform);
  }

  /**
   * Creates a new ClipSpace based on the given clip bounds
   *
   * @param clipBounds    the clip bounds.
   * @param width         the clip width.
   * @param lineTransform The line transform.
   */
  public ClipRegion(final Rectangle2D clipBounds, final double width, final  Model lineTransform) {
    super(clipBounds, width, lineTransform);
  }

  /**
   * Clips a segment.
   *
   * @param v the initial point, will be updated.
   * @param w the final point, will be updated.
   * @return true, if the segment is at least partially in the clipped region.
   */
  @Override
  protected final boolean clipSegment(Vector3 v, Vector3 w) {
    // With neither plane active the points are left as they are and the segment counts as visible.
    if (!enabled && !reversed) {
      return true; // nothing to do
    }

    double x, y, z;
    clipRange.reset();

    x = w.x - v.x;
    y = w.y - v.y;
    z = w.z - v.z;

    // Both tests narrow the one clipRange, so what remains is the part of the segment inside every
    // active plane.
    if ((enabled && !clipByEdge(-z, v.z - phaseRatio, clipRange))
        || (reversed && !clipByEdge(z, -v.z - 1, clipRange))) {
      // can't be visible
      return false;
    }

    // update the points and return

    if (clipRange.exit < 1) {
      // w is moved first because it is computed from the unmoved v; moving v first would shift the
      // end point as well. Example: v.x 0, w.x 10, exit 0.5 and enter 0.2 give w.x 5 and v.x 2.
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
  protected final boolean fillPolygon(final Vector3[] vertices, final int count, final Color color) {
    // Only the clipper's resulting vertices and count are transformed and drawn; an empty result
    // draws nothing and reports the polygon invisible.
    final ZPlaneClipper clip = new ZPlaneClipper(this, vertices, count);
    clip.clipPolygon();
    final Vector3[] vx = clip.getVertices();
    final int cnt = clip.getCount();
    if (cnt > 0) {
      final Model t = getLineTransform();
      for (int i = 0; i < cnt; ++i) {
        t.transform(vx[i]);
      }
      renderer.drawPolygon(vx, cnt, color, Double.NEGATIVE_INFINITY, DrawMode2.DrawFilled);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Fills the shape.
   *
   * @param entity the entity.
   * @param color  the color.
   * @return True, if the shape was not completely invisible.
   */
  @Override
  protected final boolean fillShape(final Entity entity, final Color color) {
    final PathClipper clip = new PathClipper(this, entity);
    clip.prepare();
    if (clip.hasResult()) {
      renderer.drawShape(clip.toEntity(getLineTransform()), color, Double.NEGATIVE_INFINITY);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Calculates the ClipResult for a Drawing.
   *
   * @param drawing the drawing
   * @param transform the transform to be applied
   * @return the result
   */
  @Override
  public final ClipResult classify(Drawing drawing, Model transform) {
    // An invalid drawing is rejected before the empty check, so it is never reported as unclipped.
    if (!drawing.isValid()) {
      return ClipMath.CLIPPED_AWAY;
    } else if (isEmpty()) {
      return ClipMath.UNCLIPPED;
    }

    drawing = ClipMath.intersect(getShape().multiply(transform), drawing);

    Interval lower = drawing.getMinimum();
    Interval upper = drawing.getMaximum();
    // Only the depth range is compared with the planes, as clipSegment cuts at depth alone.
    if ((enabled && lower.getDepth() > phaseRatio)
        || (reversed && upper.getDepth() < -1)) {
      return ClipMath.CLIPPED_AWAY;
    } else if ((enabled && !(upper.getDepth() <= phaseRatio))
        || (reversed && !(lower.getDepth() >= -1))) {
      return ClipMath.CLIPPED;
    } else {
      return ClipMath.UNCLIPPED;
    }
  }

  /**
   * Returns a copy of this ClipRegion.
   */
  @Override
  public final Object clone() {
    return super.clone(); // nothing to be done
  }
}
