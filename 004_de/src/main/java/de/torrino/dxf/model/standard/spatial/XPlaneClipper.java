/*
 * Clips a polygon given as a vertex array in two passes: each edge against a pair of x planes,
 * then the remaining outline against a pair of y planes. The inherited vertices and count are
 * replaced only when a vertex was cut, added or dropped.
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
final class XPlaneClipper extends TransformedVertices {
  public XPlaneClipper(SimpleClippedSpace space, Vector3[] vertices, final int count) {
    super(space, vertices, count);
  }

  /**
   * Clips the polygon.
   *
   * @return this
   */
  public final XPlaneClipper clipPolygon() {
    final ClipRange range = new ClipRange();
    final List result;
    boolean changed = false;

    List s = CollectionUtils.listRange(vertices, 0, count);
    List t = new LinkedList();
    // Edges run from the previous vertex to the current one, starting with the closing edge from
    // the last vertex, so count must be at least 1.
    Vector3 u = this.vertices[count - 1];
    for (final Iterator it = s.iterator(); it.hasNext();) {
      final Vector3 v = (Vector3)it.next();
      final double x = v.x - u.x;
      final double z = v.z - u.z;
      range.reset();
      // Both calls narrow the one range reset above, so either side can reject the whole edge.
      if (AbstractShapeRenderer.clipByEdge(-x, u.x - 1, range)) {
        if (!AbstractShapeRenderer.clipByEdge(x, -u.x - 1, range)) {
          changed = true;
        } else {
          // An edge cut at its start adds the entry point. For example, enter 0.25 with an x step
          // of 4 gives u.x + 1, with y and z moved a quarter of their steps.
          if (range.enter > 0) {
            t.add(new Vector3(u.x + range.enter * x, u.y + range.enter * (v.y - u.y), u.z + range.enter * z));
            changed = true;
          }
          if (range.exit < 1) {
            t.add(new Vector3(u.x + range.exit * x, u.y + range.exit * (v.y - u.y), u.z + range.exit * z));
            changed = true;
          } else {
            // An edge that reaches its end uncut adds only its end vertex, because the previous
            // edge already added its start.
            t.add(v);
          }
        }
      } else {
        changed = true;
      }
      u = v;
    }
    result = t;

    // If every edge was dropped, the y pass is skipped and the empty list is written back, giving
    // count 0.
    if (result.isEmpty()) {
      // do nothing
    } else {
      t = new LinkedList();
      Vector3 v = (Vector3)result.get(result.size() - 1);
      for (final Iterator it = result.iterator(); it.hasNext();) {
        final Vector3 w = (Vector3)it.next();
        final double y = w.y - v.y;
        final double z = w.z - v.z;
        range.reset();
        if (AbstractShapeRenderer.clipByEdge(y, -v.y - 1, range)) {
          if (!AbstractShapeRenderer.clipByEdge(-y, v.y - 1, range)) {
            changed = true;
          } else {
            if (range.enter > 0) {
              t.add(new Vector3(v.x + range.enter * (w.x - v.x), v.y + range.enter * y, v.z + range.enter * z));
              changed = true;
            }
            if (range.exit < 1) {
              t.add(new Vector3(v.x + range.exit * (w.x - v.x), v.y + range.exit * y, v.z + range.exit * z));
              changed = true;
            } else {
              t.add(w);
            }
          }
        } else {
          changed = true;
        }
        v = w;
      }
    }

    if (changed) {
      vertices = (Vector3[])t.toArray(new Vector3[t.size()]);
      count = t.size();
    }
    return this;
  }
}
