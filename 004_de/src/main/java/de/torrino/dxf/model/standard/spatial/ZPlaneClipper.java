/*
 * Clips a polygon in one pass against the owner's z planes. The lower plane at phaseRatio is
 * tested only when the owner is enabled, and the plane at -1 only when it is reversed, matching
 * what ClipRegion.clipSegment does for single segments.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Vector3;

/**
 * Clip operations
 */
final class ZPlaneClipper extends TransformedVertices {
  private ClipRegion owner;

  public ZPlaneClipper(final ClipRegion owner, final Vector3[] vertices, final int count) {
    super(owner, vertices, count);
    this.owner = owner;
  }

  /**
   * Clips the polygon against the z planes of the owner.
   *
   * @return this.
   */
  public final ZPlaneClipper clipPolygon() {
    // With neither plane active, the vertices and count stay as given.
    if (!owner.enabled && !owner.reversed) {
      return this;
    }
    ClipRange range = new ClipRange();
    List result = CollectionUtils.listRange(vertices, 0, count);
    boolean changed = false;
    if (result.isEmpty()) {
      // do nothing
    } else {
      List t = new LinkedList();
      Vector3 v = (Vector3)result.get(result.size() - 1);
      for (final Iterator it = result.iterator(); it.hasNext();) {
        final Vector3 w = (Vector3)it.next();
        final double z = w.z - v.z;
        range.reset();
        // Both active tests narrow the same range, and a failed enabled test skips the reversed
        // one.
        if ((!owner.enabled || AbstractShapeRenderer.clipByEdge(-z, v.z - owner.phaseRatio, range))
            && (!owner.reversed || AbstractShapeRenderer.clipByEdge(z, -v.z - 1, range))) {
          if (range.enter > 0) {
            t.add(new Vector3(v.x + range.enter * (w.x - v.x), v.y + range.enter * (w.y - v.y), v.z + range.enter * z));
            changed = true;
          }
          if (range.exit < 1) {
            t.add(new Vector3(v.x + range.exit * (w.x - v.x), v.y + range.exit * (w.y - v.y), v.z + range.exit * z));
            changed = true;
          } else {
            t.add(w);
          }
        } else {
          // A dropped edge adds nothing but still marks a change, so a polygon that is clipped
          // away entirely ends with count 0.
          changed = true;
        }
        v = w;
      }
      result = t;
    }

    if (changed) {
      vertices = (Vector3[])result.toArray(new Vector3[result.size()]);
      count = result.size();
    }
    return this;
  }

}
