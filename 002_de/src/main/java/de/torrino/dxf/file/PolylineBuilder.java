package de.torrino.dxf.file;

import unnamed.GeometryFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AffineTransform3;
import unnamed.CollectionUtils;
import unnamed.ClipTolerance;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Pair;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Vector22;
import unnamed.Vector32;

/**
 * Builder for a POLYLINE object.
 */
public class PolylineBuilder {
  /**
   * For a unit radius, 1 - cos(a) is the gap between an arc of angle 2a and its chord at its
   * middle, so this bounds flattening error relative to the radius.
   */
  public static final ClipTolerance TOLERANCE = new ClipTolerance(1 - Math.cos(0.08726646259971647), false);
  private static final Shape2[] EMPTY_STYLES = new Shape2[0];

  /**
   * Set once any vertex has a non-zero start or end width; it then selects the width-aware chain
   * and dash code.
   */
  private boolean curved = false;
  private boolean closed = false;
  private boolean built = false;
  private VertexChain[] chains;
  private Shape2[] styles;
  private CurveVertex lastVertex = null;

  private double totalLength = 0;
  /**
   * Holds CurveVertex entries only; neighbouring entries never coincide, because appendVertex
   * drops zero-length steps.
   */
  private final List vertices;

  /**
   * Creates an empty PolylineBuilder.
   */
  public PolylineBuilder() {
    vertices = new LinkedList();
  }

  /**
   * Creates an empty PolylineBuilder.
   * @param capacity  the expected number of vertices.
   */
  public PolylineBuilder(int capacity) {
    vertices = new ArrayList(capacity);
  }

  /**
   * Adds a vertex.
   * @param vertex  the vertex.
   */
  public final void addVertex(Point3 vertex) {
    addPoint(vertex.getX(), vertex.getY(), vertex.getZ());
  }

  /**
   * Adds a point with start- and end-width as well as a reference center point.
   * @param p   the point.
   * @param c   the start-width
   * @param d   the end-width
   * @param e   the center point
   */
  private void addBulgeVertex(Point3 p, double c, double d, Point22 e) {
    appendVertex(new CurveVertex(p.getX(), p.getY(), p.getZ(), c, d, e));
  }

  /**
   * Adds a point.
   * @param x the x coordinate of the point.
   * @param y the y coordinate of the point.
   * @param z the z coordinate of the point.
   */
  public final void addPoint(double x, double y, double z) {
    appendVertex(new CurveVertex(x, y, z));
  }

  /**
   * Appends a new vertex.
   * If this vertex is identical to the last added vertex, it will be ignored.
   * @param n   the new vertex
   * @throws RuntimeException if the polyline is closed.
   */
  private void appendVertex(CurveVertex n) {
    // Closing links the last vertex back to the first, and a later vertex would sit outside that
    // link.
    if (closed)
      throw new RuntimeException("Not allowed to add vertex to closed line.");

    if (n.startParam != 0 || n.endParam != 0)
      curved = true;

    if (lastVertex != null) {
      final Vector32 toNewVec = n.toVector3(lastVertex);
      final double length = toNewVec.length();
      // A vertex at the same position as the previous one is dropped, so no zero-length step is
      // ever stored.
      if (length == 0)
        return;
      totalLength += length;
      // Each neighbour pair shares one vector: outgoing of the previous vertex and incoming of the
      // new one.
      lastVertex.setNextSegment(toNewVec);
      n.setPrevSegment(toNewVec);
    }
    vertices.add(lastVertex = n);
  }

  /**
   * Closes the polyline.
   */
  public final void close() {
    if (!closed) {
      closed = true;
      // With zero or one vertex only the flag changes and no links are set.
      if (vertices.size() > 1) {
        // check if the first and last vertex are identical
        CurveVertex first = (CurveVertex) vertices.get(0);
        Vector32 toFirstVec = first.toVector3(lastVertex);
        totalLength += toFirstVec.length();
        // A repeated start point at the end is removed, so the closing link runs from the true
        // last vertex.
        if (toFirstVec.length() == 0) {
          // yes, they are identical, remove the last vertex
          vertices.remove(vertices.size() - 1);
          lastVertex = (CurveVertex) vertices.get(vertices.size() - 1);
          toFirstVec = first.toVector3(lastVertex);
        }
        lastVertex.setNextSegment(toFirstVec);
        first.setPrevSegment(toFirstVec);
      }
    }
  }

  /**
   * Build the polyline data.
   * No dash calculation will be performed.
   * @param lt  the line style.
   */
  public final void build(LineType lt) {
    buildChains(null, null, false);
  }

  /**
   * Build the polyline data.
   * @param lt  the line style of the polyline.
   * @param m   the transformation matrix (for the calculation of dash lengths).
   * @param prepareLineGeneration switch whether to build line segments for
   *        generation or for display.
   * @see #getChains()
   * @see #getStyles()
   */
  public final void buildChains(LineType lt, Transform2 m, boolean prepareLineGeneration) {
    // Reset on every call, so styles from an earlier build never remain.
    styles = EMPTY_STYLES;
    if (vertices.size() > 1) {
      // Whole-line path: no type, a continuous type, or display mode. Otherwise dashes restart at
      // every real vertex.
      if (lt == null || lt.isContinuous() || !prepareLineGeneration) {
        final List segments = createSegments(new AffineTransform3(m));
        final double totalLength = totalLength(segments);
        // The pattern is fitted to the summed length of the transformed segments.
        final Fitting dashes = lt == null ? null : lt.fit(totalLength, closed);
        if (dashes == null || lt.isContinuous()) {
          built = false;
          if (curved)
            chains = buildChainsNoDashes(segments);
          else {
            chains = new VertexChain[1];
            // A closed line repeats its first point at the end, so n vertices give n + 1 points.
            Point33[] points = new Point33[closed ? vertices.size() + 1 : vertices.size()];
            int idx = 0;
            for (Iterator i = vertices.iterator(); i.hasNext(); ) {
              points[idx++] = (Point33) i.next();
            }
            if (closed && !vertices.isEmpty())
              points[idx] = (Point33) vertices.get(0);
            chains[0] = new VertexChain(points, false, closed);
          }
        } else {
          built = true;
          // Lines with width go through clipDashesOpen, which builds each dash with its widths.
          final Pair data = curved ? clipDashesOpen(dashes, segments) : clipDashes(dashes, segments);
          chains = (VertexChain[]) data.key;
          styles = (Shape2[]) data.value;
        }
      } else {
        // calculate the line segments / dashes independently for each piece between real vertices
        Collection pieces = new LinkedList();
        PolylineBuilder piece = null;
        for (Iterator i = vertices.iterator(); i.hasNext(); ) {
          CurveVertex v = (CurveVertex) i.next();
          if (piece == null)
            (piece = new PolylineBuilder()).addBulgeVertex(v, v.getStartWidth(), v.getEndWidth(), v.getBound());
          else {
            piece.addBulgeVertex(v, v.getStartWidth(), v.getEndWidth(), v.getBound());
            if (!v.isVisited()) {
              pieces.add(piece);
              (piece = new PolylineBuilder()).addBulgeVertex(v, v.getStartWidth(), v.getEndWidth(), v.getBound());
            }
          }
        }
        // Closing appends the first vertex to the last piece, giving the wrap-around span its own
        // dashes.
        if (closed && piece != null) {
          CurveVertex v = (CurveVertex) vertices.get(0);
          piece.addBulgeVertex(v, v.getStartWidth(), v.getEndWidth(), v.getBound());
          pieces.add(piece);
        }
        Collection chainList = new LinkedList();
        Collection styleList = new LinkedList();
        Iterator i = pieces.iterator();
        while (i.hasNext()) {
          PolylineBuilder p = (PolylineBuilder) i.next();
          // Each piece is built with prepareLineGeneration false, so it takes the whole-line path
          // and never splits again.
          p.buildChains(lt, m, false);
          chainList.addAll(java.util.Arrays.asList(p.chains));
          styleList.addAll(java.util.Arrays.asList(p.styles));
        }
        built = true;
        chains = (VertexChain[]) chainList.toArray(new VertexChain[chainList.size()]);
        // styles stays EMPTY_STYLES when no piece produced a chain.
        if (!chainList.isEmpty())
          styles = (Shape2[]) styleList.toArray(new Shape2[styleList.size()]);
      }
    } else if (!vertices.isEmpty()) {
      // A single vertex yields one collapsed one-point chain.
      chains = new VertexChain[1];
      chains[0] = new VertexChain(new Point33[] {(Point33) vertices.get(0)}, false, false);
    } else
      chains = new VertexChain[0];
  }

  /**
   * Calculates the total length of a collection of {@link EdgeSampler}s.
   * @param segments the collection of segments, never <code>null</code>.
   * @return the total length of all given segments.
   */
  private static double totalLength(Collection segments) {
    double totalLength = 0;
    for (Iterator i = segments.iterator(); i.hasNext(); ) {
      EdgeSampler s = (EdgeSampler) i.next();
      totalLength += s.getLength();
    }
    return totalLength;
  }

  /**
   * Calculates the connection chains without taking dashes into account.
   * @param segments  the list of segments, never <code>null</code>.
   * @return the connection chains.
   */
  private VertexChain[] buildChainsNoDashes(List segments) {
    Collection chains = new LinkedList();
    // Each joint adds at most four points and each open end two, so n segments need at most 4 * n
    // slots.
    Point33[] points = new Point33[segments.size() * 4];
    Point33[] rect1 = new Point33[4];
    Point33[] rect2 = new Point33[4];
    int idx = 0;
    // On a closed line the first joint lies between the final and the first segment, so the final
    // one is the starting predecessor.
    EdgeSampler lastSegment = closed ? (EdgeSampler) segments.get(segments.size() - 1) : null;
    Point33[] startCycle = null;
    if (!closed) {
      // Open lines start with the left and right start points of the first segment.
      Point33[] ed = ((EdgeSampler) segments.get(0)).startSidePoints();
      points[idx++] = ed[0];
      points[idx++] = ed[1];
    }
    boolean saveCycle = closed;
    for (Iterator i = segments.iterator(); i.hasNext(); ) {
      EdgeSampler segment = (EdgeSampler) i.next();
      if (lastSegment != null) {
        final Point33[] lastD = lastSegment.startSidePoints();
        final Point33[] lastS = lastSegment.endSidePoints();
        final Point33[] d = segment.startSidePoints();
        final Point33[] s = segment.endSidePoints();
        // rect1 holds the two left edge lines (index 0) and rect2 the two right edge lines (index
        // 1), each as start/end pairs.
        rect1[0] = lastD[0]; rect1[1] = lastS[0];
        rect1[2] = d[0];     rect1[3] = s[0];
        rect2[0] = lastD[1]; rect2[1] = lastS[1];
        rect2[2] = d[1];     rect2[3] = s[1];

        // Only smooth joins are mitred; corners and sharper turns break the chain.
        boolean isTangent = !lastSegment.isCorner() && lastSegment.getDirection().dot(segment.getDirection()) >= DxfPOLYLINE.SMOOTH_ANGLE_COS;
        Point33 left = isTangent ? intersect(rect1) : null;
        Point33 right = isTangent ? intersect(rect2) : null;

        // Parallel edges give null from intersect, which also forces a break.
        if (left == null || right == null) {
          saveCycle = false;

          points[idx++] = rect1[1];
          points[idx++] = rect2[1];

          // On a closed line the part before the first break is kept aside and appended at the
          // end, so the chain crossing the start vertex stays in one piece.
          if (closed && startCycle == null) {
            startCycle = new Point33[idx];
            System.arraycopy(points, 0, startCycle, 0, idx);
          } else
            chains.add(new VertexChain(points, idx, true, false));
          idx = 0;

          // The new chain starts at this segment's own start edges.
          points[idx++] = rect1[2];
          points[idx++] = rect2[2];
        } else {
          points[idx++] = left;
          points[idx++] = right;
        }
      }
      lastSegment = segment;
    }
    if (!closed) {
      final Point33[] ed = ((EdgeSampler) segments.get(segments.size() - 1)).endSidePoints();
      points[idx++] = ed[0];
      points[idx++] = ed[1];
    } else if (startCycle != null) {
      for (int j = 0; j < startCycle.length; j++) {
        Point33 p = startCycle[j];
        points[idx++] = p;
      }
    }
    // The chain is marked closed only when a closed line had no break at all.
    chains.add(new VertexChain(points, idx, true, saveCycle));
    return (VertexChain[]) chains.toArray(new VertexChain[chains.size()]);
  }

  /**
   * Returns the intersection point of the lines between edges 0-1 and 2-3.
   * @param irs an array of 4 points [edge0, edge1, edge2, edge3].
   * @return the intersection point, or <code>null</code> if the lines are parallel.
   */
  private static Point33 intersect(Point33[] irs) {
    // Edges that already meet in x/y return their shared point directly.
    if (irs[1].x == irs[2].x && irs[1].y == irs[2].y)
      return new Point33(irs[1].x, irs[1].y, irs[1].z);
    Vector32 i1 = irs[1].toVector3(irs[0]);
    Vector32 i2 = irs[3].toVector3(irs[2]);
    final Vector32 dx = irs[2].toVector3(irs[0]);
    // 2D cross product; zero means parallel lines. Example: (0,0)-(1,0) and (2,1)-(2,2) give d =
    // 1, s = 2 and the point (2,0).
    final double d = i1.x * i2.y - i1.y * i2.x;
    if (d == 0)
      return null;
    final double s = (dx.x * i2.y - dx.y * i2.x) / d;
    // z is taken from the first line's start point.
    return new Point33(irs[0].x + s * i1.x, irs[0].y + s * i1.y, irs[0].z);
  }

  /**
   * Calculate the line dashes.
   * @param dashes    the dashes to split to.
   * @param segments  the elementary segments of the polyline.
   * @return a pair of dash chains (first) and dash styles (second).
   */
  private Pair clipDashes(Fitting dashes, List segments) {
    List chains = new ArrayList(vertices.size());
    List ds = new LinkedList();
    List points = null;
    Iterator es = segments.iterator();
    // Segments are never empty here, as buildChains only gets this far with at least two vertices.
    EdgeSampler edge = (EdgeSampler) es.next();
    double edgeDist = 0;
    while (dashes.hasNext() && edge != null) {
      ScaleSpec dash = dashes.next();
      // Positive lengths are dashes, zero is a dash point and negative is a space.
      double len = dash.getScale();
      double scale = edge.getScale();
      if (len == 0) {
        // the case of a dash point.
        chains.add(new VertexChain(new Point33[] { edge.pointAt(edgeDist) }, false, false));
        // Dash points and dashes continue the loop, so only spaces reach the shape placement
        // below.
        continue;
      } else if (len > 0) {
        // the case of a real dash
        if (points == null)
          points = new LinkedList();
        // A dash longer than the rest of this segment takes this segment's remaining start point
        // and carries on into the next one.
        while ((edge.getLength() - edgeDist) < len) {
          points.add(edge.pointAt(edgeDist));
          len -= (edge.getLength() - edgeDist);
          edgeDist = 0;
          if (es.hasNext()) {
            edge = (EdgeSampler) es.next();
            scale = edge.getScale();
          } else {
            // At the end of the line the dash is cut at the last segment's end and emitted.
            points.add(edge.pointAt(edge.getLength()));
            chains.add(new VertexChain((Point33[]) points.toArray(new Point33[points.size()]), false, false));
            points = null;
            edge = null;
            break;
          }
        }

        if (len > 0 && edge != null) {
          // The dash ends inside this segment, so its start and end points are added and edgeDist
          // moves on.
          points.add(edge.pointAt(edgeDist));
          edgeDist += len;
          points.add(edge.pointAt(edgeDist));
        }
        continue;
      } else {
        // the case of a space

        len = -len;
        // finish eventually started dash
        if (points != null) {
          chains.add(new VertexChain((Point33[]) points.toArray(new Point33[points.size()]), false, false));
          points = null;
        }
        // Spaces only advance the position, skipping whole segments as needed.
        while ((edge.getLength() - edgeDist) < len) {
          len -= (edge.getLength() - edgeDist);
          edgeDist = 0;
          if (es.hasNext())
            edge = (EdgeSampler) es.next();
          else {
            edge = null;
            break;
          }
        }

        if (len > 0 && edge != null)
          edgeDist += len;
      }

      Shape2 shape = dash.getUnit();
      if (shape != null) {
        Point33 startPoint;
        Vector22 orient;
        // Past the end, the shape sits at the last segment's end in that segment's direction.
        if (edge == null) {
          final EdgeSampler lastEdge = (EdgeSampler) segments.get(segments.size() - 1);
          startPoint = lastEdge.end;
          orient = lastEdge.getDirection();
        } else {
          startPoint = edge.pointAt(edgeDist);
          orient = edge.getDirection();
        }
        // The shape is rotated to the segment direction, scaled, then moved to the current
        // position.
        ds.add(shape.transformed(GeometryFactory.translation3Of(startPoint).concatenate(GeometryFactory.scaleOf(scale).concatenate(GeometryFactory.rotationZOf(Math.atan2(orient.y, orient.x))))));
      }
    }
    // A dash still open when the pattern runs out is emitted as it stands.
    if (points != null)
      chains.add(new VertexChain((Point33[]) points.toArray(new Point33[points.size()]), false, false));
    return Pair.of(
            chains.toArray(new VertexChain[chains.size()]),
            ds.isEmpty() ? EMPTY_STYLES : (Shape2[]) ds.toArray(new Shape2[ds.size()]));
  }

  /**
   * Creates a list of segments for dash generation.
   * @param m the transformation matrix.
   * @return the list of segments.
   */
  private List createSegments(AffineTransform3 m) {
    int size = vertices.size();
    // n vertices give n - 1 segments, plus one closing segment when closed.
    List segments = new ArrayList(size + 1);
    CurveVertex[] vs = (CurveVertex[]) vertices.toArray(new CurveVertex[size]);
    for (int i = 0; i < vs.length - 1; i++) {
      segments.add(new EdgeSampler(vs[i], vs[i + 1], m));
    }
    if (closed && !vs[vs.length - 1].equals(vs[0])) {
      segments.add(new EdgeSampler(vs[vs.length - 1], vs[0], m));
    }
    return segments;
  }

  /**
   * Calculate the line dashes for a polyline with width.
   * @param dashes    the dashes to split to.
   * @param segments  the elementary segments of the polyline.
   * @return a pair of dash chains (first) and dash styles (second).
   */
  private Pair clipDashesOpen(Fitting dashes, List segments) {
    List chains = new ArrayList(vertices.size());
    List ds = new LinkedList();
    boolean saveCycle = closed;
    // points collects the current dash; cycle holds the dash started before the first space on a
    // closed line.
    PolylineBuilder points = null;
    PolylineBuilder cycle = null;
    Iterator es = segments.iterator();
    EdgeSampler edge = (EdgeSampler) es.next();
    double edgeDist = 0;
    while (dashes.hasNext() && edge != null) {
      ScaleSpec dash = dashes.next();
      double len = dash.getScale();
      double scale = edge.getScale();
      if (len == 0) {
        // the case of a dash point.
        chains.add(new VertexChain(edge.getPointsAt(edgeDist), true, false));
      } else if (len > 0) {
        // the case of a real dash
        final PolylineBuilder dashLine;
        // Until the first space on a closed line, dashes go into cycle so the piece at the start
        // can later join the last dash.
        if (saveCycle) {
          dashLine = new PolylineBuilder();
          cycle = dashLine;
        } else if (points == null) {
          dashLine = new PolylineBuilder();
          points = dashLine;
        } else
          dashLine = points;
        while ((edge.getLength() - edgeDist) < len) {
          // appendVertex drops a point equal to the previous one, so shared segment ends are not
          // doubled.
          dashLine.appendVertex(edge.getVertexAt(edgeDist));
          len -= (edge.getLength() - edgeDist);
          edgeDist = 0;
          if (es.hasNext()) {
            edge = (EdgeSampler) es.next();
          } else {
            dashLine.appendVertex(edge.getVertexAt(edge.getLength()));
            if (points != null) {
              // Finished dashes are built without a line type; expand turns collapsed chains into
              // the paired layout of width chains.
              points.build(null);
              for (int j = 0; j < points.chains.length; j++) {
                VertexChain chain = points.chains[j];
                chain.expand();
                chains.add(chain);
              }
            }
            points = null;
            edge = null;
            break;
          }
        }

        if (len > 0 && edge != null) {
          final CurveVertex[] ee = edge.getVerticesBetween(edgeDist, edgeDist + len);
          edgeDist += len;
          dashLine.appendVertex(ee[0]);
          dashLine.appendVertex(ee[1]);
        }
      } else {
        // the case of a space

        saveCycle = false;
        // finish eventually started dash
        if (points != null) {
          points.build(null);
          for (int j = 0; j < points.chains.length; j++) {
            VertexChain chain = points.chains[j];
            chain.expand();
            chains.add(chain);
          }
          points = null;
        }

        len = -len;
        while ((edge.getLength() - edgeDist) < len) {
          len -= (edge.getLength() - edgeDist);
          edgeDist = 0;
          if (es.hasNext()) {
            edge = (EdgeSampler) es.next();
          } else {
            edge = null;
            break;
          }
        }

        if (len > 0 && edge != null)
          edgeDist += len;
      }

      Shape2 shape = dash.getUnit();
      if (shape != null) {
        Point33 startPoint;
        Vector22 orient;
        if (edge == null) {
          final EdgeSampler lastEdge = (EdgeSampler) segments.get(segments.size() - 1);
          startPoint = lastEdge.end;
          orient = lastEdge.getDirection();
        } else {
          startPoint = edge.pointAt(edgeDist);
          orient = edge.getDirection();
        }
        ds.add(shape.transformed(GeometryFactory.translation3Of(startPoint).concatenate(GeometryFactory.scaleOf(scale)).concatenate(GeometryFactory.rotationZOf(Math.atan2(orient.y, orient.x)))));
      }
    }
    // The held-back start dash is joined onto the last dash, so a dash crossing the start of a
    // closed line comes out as one chain.
    if (points == null) {
      points = cycle;
    } else if (cycle != null){
      for (Iterator i = cycle.vertices.iterator(); i.hasNext(); ) {
        CurveVertex v = (CurveVertex) i.next();
        points.appendVertex(v);
      }
    }
    if (points != null && !points.vertices.isEmpty()) {
      points.build(null);
      for (int j = 0; j < points.chains.length; j++) {
        VertexChain chain = points.chains[j];
        chain.expand();
        chains.add(chain);
      }
    }
    // A dash point left as the next element is placed at the line's end.
    if (dashes.hasNext()) {
      final ScaleSpec finalDash = dashes.next();
      final double finalLen = finalDash.getScale();
      if (finalLen == 0)
        chains.add(new VertexChain(((EdgeSampler) segments.get(segments.size() - 1)).endSidePoints(), true, false));
    }
    return Pair.of(
            chains.toArray(new VertexChain[chains.size()]),
            ds.isEmpty() ? EMPTY_STYLES : (Shape2[]) ds.toArray(new Shape2[ds.size()]));
  }

  /**
   * Returns <code>true</code> if this polyline is closed.
   * @return <code>true</code> if this polyline is closed.
   */
  public final boolean isClosed() {
    return closed;
  }

  /**
   * Returns <code>true</code> if this polyline contains some vertices with non-zero width.
   * @return <code>true</code> if this polyline contains some vertices with non-zero width.
   */
  public final boolean isCurved() {
    return curved;
  }

  /**
   * Returns <code>true</code> if dashes were applied when this polyline was built.
   * @return <code>true</code> if dashes were applied.
   */
  public final boolean isBuilt() {
    return built;
  }

  /**
   * Returns the chains of connection points of this builder.
   * @return the chains of this builder or <code>null</code> if the polyline was not built yet.
   * @see #build(LineType)
   * @see #isBuilt()
   */
  public final VertexChain[] getChains() {
    return chains;
  }

  /**
   * Returns the dash shapes of this polyline.
   * @return the dash shapes of this polyline or <code>null</code>
   * if the polyline was not built yet.
   * @see #build(LineType)
   * @see #isBuilt()
   */
  public final Shape2[] getStyles() {
    return styles;
  }

  /**
   * Creates a polyline from a given array of poly vertices.
   * @param pv  the polyvertices.
   * @param closed  a flag indicating whether the polyline is closed.
   * @param elevation the elevation of the polyline.
   * @return the built polyline.
   */
  public static PolylineBuilder fromPolyVertices(Dimensional[] pv, boolean closed, double elevation) {
    PolylineBuilder polyline = new PolylineBuilder();
    for (int i = 0; i < pv.length; i++) {
      Dimensional p1 = pv[i];
      // The last vertex has no following vertex unless closed, when it arcs back to the first.
      Dimensional p2 = i < pv.length - 1 ? pv[i + 1] : closed ? pv[0] : null;
      double bulge = pv[i].getBulge();
      // Zero bulge, or no next vertex, adds the vertex as a plain point.
      if (bulge == 0 || p2 == null)
        polyline.appendVertex(new CurveVertex(p1));
      else {
        final double[] baseDir = new double[2];
        final Point22 center = new Point22();

        Point33 ap1 = p1.getPosition();
        Point33 ap2 = p2.getPosition();
        // The bulge is the tangent of a quarter of the included angle. Example: bulge 1 gives beta
        // = pi, a half circle.
        final double beta = 4 * Math.atan(p1.getBulge());

        baseDir[0] = ap2.x - ap1.x;
        baseDir[1] = ap2.y - ap1.y;
        final double len = Math.sqrt(baseDir[0] * baseDir[0] + baseDir[1] * baseDir[1]);
        // Coincident ends give no arc and add no vertex at all.
        if (len != 0) {
          baseDir[0] /= len;
          baseDir[1] /= len;
          // Signed radius; for bulge 1, r = len / 2 and the center lands on the chord midpoint.
          final double r = len / (2 * Math.sin(beta / 2));
          center.x = (ap1.x + ap2.x) / 2 - (r - p1.getBulge() * len / 2) * baseDir[1];
          center.y = (ap1.y + ap2.y) / 2 + (r - p1.getBulge() * len / 2) * baseDir[0];

          // At most pi/36 of arc per step; a half circle gives 36 steps.
          int j = (int) Math.ceil(36 * Math.abs(beta) / Math.PI);
          double alpha = Math.atan2(ap1.y - center.y, ap1.x - center.x);
          double betaIt = beta / j;
          final double radius = r < 0 ? -r : r;

          final double cStart = p1.getStartWidth();
          final double cEnd = p1.getEndWidth();
          final double elevStep = (ap2.z - ap1.z) / j;
          final double widthStep = (cEnd - cStart) / j;
          // Only the j start points are added; the arc's end point comes from the next vertex or
          // from close.
          for (int aj = 0; aj < j; aj++, alpha += betaIt) {
            final CurveVertex p = new CurveVertex(
                    center.x + radius * Math.cos(alpha),
                    center.y + radius * Math.sin(alpha),
                    ap1.z + aj * elevStep,
                    cStart + aj * widthStep,
                    cStart + (aj + 1) * widthStep,
                    center);
            // The first arc point is the real vertex; later ones are marked so buildChains keeps
            // them inside one piece.
            if (aj > 0)
              p.markVisited();
            polyline.appendVertex(p);
          }
        }
      }
    }

    if (closed)
      polyline.close();
    return polyline;
  }

  /**
   * Returns the vertices of this polyline.
   * @return an unmodifiable view of the vertices.
   */
  public final Collection getVertices() {
    return Collections.unmodifiableCollection(vertices);
  }

  /**
   * Returns copies of the vertices of this polyline as mutable points.
   * @return the vertex copies.
   */
  public final Point22[] getVertexArray() {
    Point22[] vs = new Point22[vertices.size()];
    int idx = 0;
    for (Iterator i = vertices.iterator(); i.hasNext(); ) {
      CurveVertex vertex = (CurveVertex) i.next();
      vs[idx++] = new Point22(vertex);
    }
    return vs;
  }

  /**
   * Returns the number of vertices in this polyline.
   * @return the number of vertices in this polyline.
   */
  public final int size() {
    return vertices.size();
  }
}
